/*
 * Brings the SDK's server calls and its stored session state together in one class. Suspending
 * methods switch to Dispatchers.IO and wrap requests in RetryHelper.retry, then copy results into
 * the options, user, token and memory stores. Chat detail, message paging, rating and response
 * loading go to helper classes that get this repository. A stored user id marks a logged-in user,
 * and a device id of -1 marks no device. Without the registration data that applyInitModel saves,
 * getDepartments returns an empty list and loadApplicationData throws.
 */
package com.synevik.library.api

import com.synevik.library.auth.TokenStorage
import com.synevik.library.device.prefs.options.OptionsFlag
import com.synevik.library.device.prefs.options.OptionsStore
import com.synevik.library.device.prefs.token.TokenStore
import com.synevik.library.device.prefs.user.UserStore
import com.synevik.library.api2.ApiService
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.device.session.MemoryRepository
import com.synevik.library.socket.SocketRepository
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.state.ChatDelta
import com.synevik.library.chat.state.ChatState
import com.synevik.library.departments.model.DepartmentItem
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.form.model.FormField
import com.synevik.library.extensions.RetryHelper
import com.synevik.library.extensions.currentTimeMillis as getCurrentTimeMillis
import com.synevik.library.extensions.toSecondsWithMillis
import com.synevik.library.log.Logger
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URISyntaxException
import kotlinx.coroutines.coroutineScope

/**
 * apiDevice serves calls for a device already registered, and apiProduct serves first
 * registration, departments and application settings.
 */
internal class MainRepository(
    val apiDevice: ApiService,
    val apiProduct: ApiService,
    val domainRepository: TokenStore,
    val secureRepository: TokenStorage,
    val customerRepository: UserStore,
    val settingsRepository: OptionsStore,
    val advancedSettingsRepository: OptionsFlag,
    val socketRepository: SocketRepository,
    val memoryRepository: MemoryRepository,
    val messagesSender: MessageSender,
) {
    /**
     * Refuses to switch users silently. With no user model id stored, it clears the last user
     * token and saves the new id; with a different id stored, it throws until logout. It then
     * updates the stored device or registers a new one, saves the returned device id, and maps the
     * response to HCUser with CustomerUserMapper.
     */
    private suspend fun registerDevice(
        out: NDeviceOut,
        updateSDK: Boolean
    ): HCUser? = coroutineScope {
        val newUserId = out.userId
        val userId = customerRepository.getUserModelId()
        if (userId.isNullOrBlank()) {
            // any case when the current user has no user model id stored
            secureRepository.clearLastUserToken()
            // The id is saved before the network call, so it stays stored even if registration
            // then fails.
            customerRepository.setUserModelId(newUserId)
        } else {
            // if user_id already assigned it's forbidden to update it to another value
            if (userId != newUserId) throw RuntimeException("Forbidden to update the user_id field. Call logout first")
        }
        RetryHelper.retry {
            // Example: a stored user id with updateSDK false updates the device under the stored
            // device id. No stored user id, or updateSDK true (as createCustomer passes for
            // unverified), registers anew through apiProduct.
            return@retry if (isLoggedIn() && !updateSDK) {
                apiDevice.updateDevice(customerRepository.getDeviceId(), out)
            } else {
                apiProduct.registerDevice(out)
            }
        }.run { customerRepository.setDeviceId(data.id); CustomerUserMapper(this@MainRepository)(this) }
    }

    /**
     * SharedPrefsUserStore returns null for a missing or negative id, so either counts as logged
     * out.
     */
    fun isLoggedIn(): Boolean {
        return customerRepository.getUserId() != null
    }

    val user: HCUser?
        get() = customerRepository.getUser()

    val isPreChatEnabled: Boolean
        get() = settingsRepository.isPreChatEnabled()

    val isOfflineFormEnabled: Boolean
        get() = settingsRepository.isOfflineFormEnabled()

    val isRatingEnabled: Boolean
        get() = settingsRepository.isChatRating()

    val isUserFlagged: Boolean
        get() = customerRepository.getLastChatBroadcast()

    val isUnreadBadgeEnabled: Boolean
        get() = memoryRepository.isUnreadBadgeEnabled()

    val isMultiChatEnabled: Boolean
        get() = memoryRepository.isMultiChatEnabled()

    val isRecentUsersShown: Boolean
        get() = memoryRepository.isRecentUsersShown()

    val isCacheEnabled: Boolean
        get() = memoryRepository.isCacheEnabled()

    fun getCurrentUser(): ChatAgent? {
        return customerRepository.getUser()?.let(::ChatAgent)
    }

    val isAttributesLoaded: Boolean
        get() = memoryRepository.isAttributesLoaded()

    val isFeatureEnabled: Boolean
        get() = memoryRepository.isFeatureEnabled()

    /**
     * Returns the last chat id from saveCustomerId, or null after clearCustomer resets it.
     */
    val userId: Int?
        get() = customerRepository.getLastChatId()

    val customerId: String?
        get() = customerRepository.getChatScreen()

    val supportTeamName: String?
        get() = settingsRepository.getAppAttributes()?.teamName

    val cachedAgents: List<ChatAgent>
        get() = memoryRepository.getCachedAgents()

    /**
     * Needs both a user id and a device id other than -1; refreshUnreadFlag sends nothing without
     * them.
     */
    fun hasActiveSession(): Boolean {
        return customerRepository.getUserId() != null &&
            customerRepository.getDeviceId() != -1
    }

    /**
     * A missing registration record passes -1 as the push app id.
     */
    @Throws(URISyntaxException::class)
    fun connectSocket() {
        socketRepository.connect(
            domainRepository.getToken(),
            secureRepository.getRegistrationData()?.getPushAppId() ?: -1
        )
    }

    /**
     * The secret and user id are set before initialize runs. A missing token gives a null secret,
     * and a missing user id gives -1.
     */
    fun updateSocketConfig() {
        socketRepository.setSecret(secureRepository.getToken()?.token)
        socketRepository.setUserId(customerRepository.getUserId() ?: -1)
        socketRepository.initialize()
    }

    fun disconnectSocket() {
        socketRepository.disconnect()
    }

    /**
     * This no-argument overload only pings. With a negative device id it sends nothing, and any
     * ping failure is swallowed.
     */
    suspend fun registerDevice() {
        withContext(Dispatchers.IO) {
            if (customerRepository.getDeviceId() < 0) return@withContext
            try {
                apiDevice.ping()
            } catch (e: Exception) {
                // a failed ping is ignored
            }
        }
    }

    /**
     * Disconnects the socket before the logout request. The finally block clears local data
     * whether the request returns or throws, so a failed logout still ends the local session while
     * its exception reaches the caller. Secure and user store data are cleared only when a token
     * is stored; the memory store is cleared in every case.
     */
    suspend fun logout(): Response<Unit> {
        return withContext(Dispatchers.IO) {
            disconnectSocket()
            try {
                val response = RetryHelper.retry(2) {
                    apiDevice.logout()
                }

                response
            } finally {
                val token = domainRepository.getToken()

                if (token != null) {
                    secureRepository.clearUserData(token)
                    // With clearAll left false, this removes the user keys but keeps device_id.
                    customerRepository.clear()
                }

                memoryRepository.clear()

                Logger.debug("logout", "data cleared")
            }
        }
    }

    fun clearCustomer() {
        customerRepository.clearLastChatId()
    }

    fun addTag(tag: String) {
        customerRepository.setChatScreen(tag)
    }

    /**
     * Patches the chat's status field to 5 and returns the raw response.
     */
    suspend fun updateChatStatus(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry {
            apiDevice.patchChat(chatId, hashMapOf("status" to 5))
        }
    }

    /**
     * Sends markAutoMessageReplied for the chat, passing 2 to RetryHelper.retry as the other mark
     * calls below do, and returns the raw response.
     */
    suspend fun getCustomer(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markAutoMessageReplied(chatId)
        }
    }

    suspend fun resetCustomer(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markManualMessageOpened(chatId)
        }
    }

    /**
     * Returns an empty list when no registration data is stored. Otherwise it loads departments
     * for the push app id, takes the multichat list when multi-chat is enabled or else the main
     * list, and wraps each entry in DepartmentItem.
     */
    suspend fun getDepartments(): List<DepartmentItem> {
        return withContext(Dispatchers.IO) {
            val app = secureRepository.getRegistrationData() ?: return@withContext emptyList()

            val appId = app.getPushAppId()

            val response = RetryHelper.retry {
                apiProduct.getDepartments(appId)
            }

            val shouldShowChatsPreview = isMultiChatEnabled

            return@withContext if (shouldShowChatsPreview) {
                response.getData().getMultichat()
            } else {
                response.getData().getMain()
            }.map { DepartmentItem(it) }
        }
    }

    val deviceToken: String
        get() = memoryRepository.getDeviceToken()

    /**
     * Throws IOException when no registration data is stored. It then copies the application
     * response into the stores: pre-chat, offline form, rating and attributes into the options
     * store, and agent list, previews, sound, vibration, agents and device token into the memory
     * store. Sound and vibration default to true when omitted, and the agent map stays unchanged
     * when the response has no data.
     */
    suspend fun loadApplicationData(): Unit = withContext(Dispatchers.IO) {
        val app = secureRepository.getRegistrationData()
            ?: throw IOException("Application id not found")

        val appId = app.getPushAppId()

        val response = RetryHelper.retry {
            apiProduct.getApplication(appId)
        }

        // Maps agents by id; if two share an id, toMap keeps the later one.
        val agentList = response.getData()
            ?.agents
            ?.values
            ?.map { it.id to ChatAgent(it) }
            ?.toMap()

        settingsRepository.setPreChatEnabled(response.getPreChatEnabled())
        settingsRepository.setOfflineFormEnabled(response.getOfflineFormEnabled())
        settingsRepository.setChatRating(response.getRatingEnabled())
        memoryRepository.setAgentListShown(response.getAgentListShown())
        memoryRepository.setChatsPreviewShown(response.getChatsPreviewShown())
        setSoundEnabled(response.getSoundEnabled() ?: true)
        setVibrationEnabled((response.getVibrationEnabled() ?: true))
        if (agentList != null) {
            memoryRepository.setAgents(agentList)
        }
        // Null attributes make SharedPrefsOptionsStore remove its stored application data.
        settingsRepository.setAppAttributes(response.getData()?.getAttributes())
        // A missing FCM sender id is stored as an empty string.
        memoryRepository.setDeviceToken(
            response.getData()?.getAttributes()?.getFcmSenderId().orEmpty()
        )
    }

    /**
     * Returns false with no request when there is no active session. Otherwise it fetches page 0
     * with page size 1 under the default unread ordering, and sets the unread flag to whether any
     * chat came back.
     */
    suspend fun refreshUnreadFlag(): Any = withContext(Dispatchers.IO) {
        if (!hasActiveSession()) return@withContext false
        memoryRepository.setUnreadFlag(
            fetchChats(page = 0, pageSize = 1).isNotEmpty()
        )
    }

    /**
     * Starts from options.preChatData. When a user is stored and has an attributes map, custom
     * data is merged over it (custom keys win), and only required fields whose value is missing or
     * blank are kept. Example: with a required name and an optional phone, name stored as spaces
     * leaves only name, and name stored as abc leaves nothing. No stored user, or a null
     * attributes map, returns every pre-chat field.
     */
    val preChatFields: List<FormField>
        get() = options.preChatData.let { preChatFields ->
            user?.let { currentUser ->
                currentUser.getAttributesMap()?.plus(currentUser.customData ?: emptyMap())
            }?.let { values ->
                preChatFields.filter { field ->
                    val value = values[field.key]

                    // toString lets non-string values count; null or whitespace-only text counts
                    // as empty.
                    val isValueEmpty = value?.toString().isNullOrBlank()

                    return@filter isValueEmpty && field.required
                }
            } ?: preChatFields
        } ?: emptyList()

    /**
     * When the stored registration data is not equal to the incoming model, including when none is
     * stored, it wipes the options store, the whole user store with its device id, and the secure
     * user data under the old domain. Either way it then saves the model and stores its domain in
     * the token store, the value logout passes to clearUserData.
     */
    suspend fun applyInitModel(model: InitModel): Unit = withContext(Dispatchers.IO) {
        val existingRegData = secureRepository.getRegistrationData()

        if (existingRegData != model) {
            settingsRepository.clear()
            customerRepository.clear(true)

            secureRepository.clearUserData(
                existingRegData?.getDomain()
            )
        }

        secureRepository.saveRegistrationData(model)
        domainRepository.setToken(model.getDomain())
    }

    suspend fun setOptions(settings: HCOptions): Unit = withContext(Dispatchers.IO) {
        settingsRepository.setOptions(settings)
    }

    suspend fun getChatHistory(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markManualMessageReplied(chatId)
        }
    }

    suspend fun getChatInfo(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markAutoMessageOpened(chatId)
        }
    }

    suspend fun deleteChat(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markManualMessageClicked(chatId)
        }
    }

    suspend fun markChatAsRead(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RetryHelper.retry(2) {
            apiDevice.markAutoMessageClicked(chatId)
        }
    }

    /**
     * Stores the chat id and its broadcast flag together; userId and isUserFlagged read them back.
     */
    fun saveCustomerId(chatId: Int, broadcast: Boolean) {
        customerRepository.setLastChatId(chatId)
        customerRepository.lastChatBroadcast(broadcast)
    }

    fun setVibrationEnabled(enabled: Boolean) {
        memoryRepository.setVibrationEnabled(enabled)
    }

    fun setFlagEnabled(enabled: Boolean) {
        memoryRepository.setUnreadFlag(enabled)
    }

    fun setSoundEnabled(enabled: Boolean) {
        memoryRepository.setSoundEnabled(enabled)
    }

    /**
     * Does nothing when no user is stored. Otherwise it sets the flag on the stored user, writes
     * that user back, and mirrors the value in the memory store.
     */
    fun setUserBlocked(value: Boolean) {
        user?.run {
            setBlocked(value)

            customerRepository.setUser(this)

            memoryRepository.setUserBlocked(value)
        }
    }

    fun trackEvent(event: String, number: Int) {
        socketRepository.handleRemoveChat(event, number)
    }

    /**
     * Falls back to HCOptions.createDefault() when nothing is stored or the stored JSON fails to
     * parse, since getOptions returns null in both cases.
     */
    val options: HCOptions
        get() = settingsRepository.getOptions() ?: HCOptions.createDefault()

    fun getAgent(id: Int): ChatAgent? {
        return memoryRepository.getAgent(id)
    }

    /**
     * Applies only the settings that are present, so a null field keeps the current value. The two
     * negative settings are inverted: pre-chat disabled true stores pre-chat false, and chats
     * preview hidden true stores previews shown false.
     */
    fun applySettings(settings: SApplicationSettings) {
        settings.getDeviceToken()?.let {
            memoryRepository.setDeviceToken(it)
        }

        settings.getOfflineFormEnabled()?.let {
            settingsRepository.setOfflineFormEnabled(it)
        }

        settings.getAgentListShown()?.let {
            memoryRepository.setAgentListShown(it)
        }

        settings.getPreChatDisabled()?.let {
            settingsRepository.setPreChatEnabled(!it)
        }

        settings.getChatsPreviewHidden()?.let {
            memoryRepository.setChatsPreviewShown(!it)
        }
    }

    /**
     * Sends one event for the stored device id, wrapped as a data array holding one attributes
     * map. That map has the name, created_at (the current time through toSecondsWithMillis) and
     * the params. The name is returned once the request finishes.
     */
    suspend fun createEvent(name: String, params: Map<String, Any>): String {
        withContext(Dispatchers.IO) {
            val deviceId = customerRepository.getDeviceId()
            val event = hashMapOf(
                "name" to name,
                "created_at" to getCurrentTimeMillis().toSecondsWithMillis(),
                "data" to params
            )
            RetryHelper.retry(2) {
                val body = hashMapOf<String, Any>("data" to arrayOf(hashMapOf(ATTRIBUTES to event)))

                apiDevice.sendDeviceEvents(deviceId, body)
            }
        }
        return name
    }

    suspend fun getUnreadChatsCount(): Int {
        return withContext(Dispatchers.IO) {
            RetryHelper.retry {
                apiDevice.getUnreadChatsCount()
            }.data.attributes.chats
        }
    }

    /**
     * Offset is pageSize times page, so page 2 at the default size of 100 starts at offset 200.
     * searchQuery is sent only when not blank, and assignee only when agentId is positive, so the
     * -1 default sets no agent filter.
     */
    suspend fun fetchChats(
        page: Int,
        pageSize: Int = 100,
        agentId: Int = -1,
        searchQuery: String? = null,
        sortingType: String = "unread",
    ): List<ChatDelta> {
        return withContext(Dispatchers.IO) {
            val params = hashMapOf<String, Any>()
            params["limit"] = pageSize
            params["offset"] = pageSize * page
            params["orderBy"] = sortingType

            if (!searchQuery.isNullOrBlank()) {
                params["searchQuery"] = searchQuery
            }

            if (agentId > 0) {
                params["assignee"] = agentId
            }

            val response = RetryHelper.retry(2) {
                apiDevice.getChats(params)
            }

            return@withContext response.getData().map(::ChatDelta)
        }
    }

    /**
     * Passes unverified as updateSDK, so an unverified call always registers anew through
     * apiProduct.
     */
    suspend fun createCustomer(device: NDeviceOut, unverified: Boolean): HCUser? =
        withContext(Dispatchers.IO) {
            return@withContext registerDevice(device, unverified)
        }

    /**
     * Each helper-backed method from here builds its loader with this repository and its
     * arguments, then runs it on IO.
     */
    suspend fun getChatDetails(
        chatId: Int,
        hasAccessToken: Boolean,
    ): ChatState {
        return withContext(Dispatchers.IO) {
            return@withContext ChatLoader(this@MainRepository, hasAccessToken, chatId).load()
        }
    }

    suspend fun getChatMessages(
        chatId: Int,
        limit: Int,
        offset: Int,
        beforeMessageId: Long?,
        hasAccessToken: Boolean,
    ): List<ChatMessage> {
        return withContext(Dispatchers.IO) {
            return@withContext MessagesPageLoader(
                this@MainRepository,
                beforeMessageId,
                limit,
                offset,
                hasAccessToken,
                chatId
            ).load()
        }
    }

    suspend fun updateChat(
        chatId: Int,
        grade: Int,
    ): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext RatingSubmitter(this@MainRepository, chatId, grade).submit()
    }

    suspend fun updateBlockedState(
        chatId: Int,
        hasAccessToken: Boolean,
    ): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext ResponseLoader(this@MainRepository, hasAccessToken, chatId).load()
    }

    companion object {
        /**
         * The key that wraps each event in the body createEvent sends.
         */
        private const val ATTRIBUTES = "attributes"
    }
}
