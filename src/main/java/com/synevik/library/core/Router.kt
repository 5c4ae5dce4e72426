package com.synevik.library.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.api.MainRepository
import com.synevik.library.chat.conversation.ChatFragment
import com.synevik.library.base.BaseViewModel
import com.synevik.library.config.ServerConfig
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.sendState
import com.synevik.library.log.Logger
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.notification.NotificationHelper
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Carries out SyneVik's public calls. Work runs on the main thread and suspends for the network;
 * callbacks come on the main thread. Calls made while initialize is still running wait for it.
 */
internal class Router(private val context: Context) : CoroutineScope, MessageSender.MessageListener {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    private val repository: MainRepository by lazy {
        SyneVik.koinApp.koin.get<MainRepository>().also { it.messagesSender.addListener(this) }
    }

    private var initJob: Job? = null
    private var initialized = false
    private var state: SyneVik.State = SyneVik.State.IDLE

    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any>?,
        options: HCOptions?
    ) {
        initialized = false
        setState(SyneVik.State.LOADING)
        initJob = launch {
            try {
                repository.applyInitModel(InitModel(organization, appId, secret))
                options?.let { repository.setOptions(it) }
                val customer = register(user ?: repository.user)
                repository.loadApplicationData()
                repository.connectSocket()
                repository.updateSocketConfig()
                initialized = true
                setState(if (customer.blocked == true) SyneVik.State.ERROR_BLOCKED_USER else SyneVik.State.READY)
                callback?.onSuccess(customer)
            } catch (e: Exception) {
                Logger.debug(TAG, "initialization failed: $e")
                setState(SyneVik.State.ERROR_INITIALIZATION)
                callback?.onError(e.message ?: e.toString())
            }
        }
    }

    fun isInitialized(): Boolean = initialized

    fun showChatScreen(options: HCOptions?, callback: Callback<Any>?) {
        whenInitialized(callback) {
            options?.let { repository.setOptions(it) }
            // With chats the screen opens on their list, else on a new chat.
            repository.refreshUnreadFlag()
            try {
                context.startActivity(SyneVikMainActivity.createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                callback?.onSuccess(Unit)
            } catch (e: ActivityNotFoundException) {
                callback?.onError(e.message ?: e.toString())
            }
        }
    }

    /**
     * Registers the user's details, custom data included, for this device.
     */
    fun updateUser(user: HCUser, callback: Callback<HCUser>?) {
        whenInitialized(callback) {
            val customer = register(user)
            repository.updateSocketConfig()
            callback?.onSuccess(customer)
        }
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        whenInitialized(callback) {
            callback.onSuccess(repository.getUnreadChatsCount())
        }
    }

    fun getUser(): HCUser? = repository.user

    fun getChatUrl(): String? = repository.domainRepository.getToken()?.let { ServerConfig.host(it) }

    fun getTheme(): HCTheme? = if (initialized) repository.options.theme else null

    fun isChatVisible(): Boolean = isScreenShown("HcChatFragment")

    fun isChatsListVisible(): Boolean = isScreenShown("HCChatsListFragment")

    /**
     * Tells the chat screen and the host that the chat is to be hidden.
     */
    fun closeChat() {
        setState(SyneVik.State.HIDDEN)
    }

    fun trackEvent(name: String, data: Map<String, Any>, callback: Callback<Any>?) {
        whenInitialized(callback) {
            callback?.onSuccess(repository.createEvent(name, data))
        }
    }

    fun addNotification(remoteMessage: RemoteMessage) = showNotification(remoteMessage)

    /**
     * Shows a chat push, unless that chat is on screen.
     */
    fun showNotification(message: RemoteMessage) {
        val push = HCPushDataModel(message)
        if (push.chatId != ChatFragment.currentChatId || !ChatFragment.isActive) {
            SyneVik.koinApp.koin.get<NotificationHelper>().showNotification(push)
        }
    }

    fun getState(): SyneVik.State? = state

    /**
     * Sends to the last chat, or opens a new chat with the text.
     */
    fun sendMessage(text: String, forceNewChat: Boolean) {
        whenInitialized<Any>(null) {
            repository.messagesSender.sendTextMessage(if (forceNewChat) null else repository.userId, text)
        }
    }

    fun logout(callback: Callback<Any>?) {
        whenInitialized(callback) {
            callback?.onSuccess(repository.logout().code())
        }
    }

    /**
     * A chat that a sent message opened becomes the last chat.
     */
    override fun onChatUpdated(chat: NChatData) {
        repository.saveCustomerId(chat.id, chat.isBroadcastChat)
    }

    private suspend fun register(user: HCUser?): HCUser {
        val device = Session(context, repository).deviceOut(user)
        return repository.createCustomer(device, false)
            ?: throw IllegalStateException("The server registered no customer")
    }

    private fun isScreenShown(tag: String) =
        initialized && repository.memoryRepository.isActive() && repository.customerRepository.getChatScreen() == tag

    /**
     * Runs the work once a running initialize has ended; without a successful one the callback
     * gets "SDK is not initialized". A failure of the work goes to the callback.
     */
    private fun <T> whenInitialized(callback: Callback<T>?, work: suspend () -> Unit) {
        launch {
            initJob?.join()
            if (!initialized) {
                callback?.onError("SDK is not initialized")
                return@launch
            }
            try {
                work()
            } catch (e: Exception) {
                Logger.debug(TAG, "failed: $e")
                callback?.onError(e.message ?: e.toString())
            }
        }
    }

    private fun setState(value: SyneVik.State) {
        state = value
        context.sendState(value)
    }

    /**
     * The device's registration body, built the way the view models build it.
     */
    private class Session(context: Context, repository: MainRepository) : BaseViewModel(context, repository) {
        fun deviceOut(user: HCUser?) = buildSessionResult(user).data
    }

    private companion object {
        const val TAG = "HCRouter"
    }
}
