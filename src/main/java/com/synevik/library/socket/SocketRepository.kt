package com.synevik.library.socket

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.synevik.library.config.ServerConfig
import com.synevik.library.api.batch.ReadMessagesBatcher
import com.synevik.library.log.Logger
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

/**
 * Turns socket room events into typed callbacks for every registered SocketListener. It is also
 * the batch listener for read marks, which come back through sendReadMessages.
 */
internal class SocketRepository(private val gson: Gson) : ReadMessagesBatcher.BatchListener {

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface SocketListener {
        fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {}
        fun onChatAdded(chat: NChatData) {}
        fun onChatDeleted(data: NChatData) {}
        fun onTypingUpdated(typingItem: TypingUser) {}
        fun onMessageEdited(changed: MessageSocketEdit) {}
        fun onMessagesDeleted(deleted: MessagesSocketDeleted) {}
        fun onChatChanged(changed: SChatChanged) {}
        fun onChatSettingsChanged(settings: SSettings) {}
        fun onUnreadChatsCountChanged(data: SUnreadChatsCount) {}
        fun onUnreadMessagesCountChanged(data: SUnreadMessagesCount) {}
        fun onApplicationSettingsChanged(message: SApplicationSettings) {}
        fun onCustomerChanged(userChangedData: SUserChanged) {}
        fun onLogout() {}
        fun onMessageAdded(message: NMessage) {}
        fun onTeamOnlineChanged(settings: SSettings) {}
        fun onAgentChanged(userChangedData: SUserChanged) {}
    }

    /**
     * Room names embed domain and userId as text; before connect and setUserId they read "null"
     * and "-1".
     */
    private var domain: String? = null
    private var secret: String? = null
    private var isInitialized = false
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null
    private var onlinerSocket: Socket? = null

    private var initCount = 0

    /**
     * -1 marks an id that has not been set yet.
     */
    private var applicationId = -1
    private var userId: Int = -1

    /**
     * A set, so adding the same listener twice still gives one callback per event.
     */
    private val listeners = mutableSetOf<SocketListener>()

    private val socketHelper = ReadMessagesBatcher(listener = this)

    fun setSecret(secret: String?) {
        this.secret = secret
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    /**
     * Called by the batcher with one chat id and the read message ids collected for it.
     */
    override fun sendReadMessages(chatId: Int, messagesIds: List<Int>) {
        listeners.forEach { it.onMessagesRead(chatId, messagesIds) }
    }

    /**
     * A null domain leaves the earlier domain, id and sockets untouched. Only the typing and
     * onliner sockets are opened here; the messaging socket waits for initialize, which should
     * come after this so room names contain the domain.
     */
    fun connect(domain: String?, id: Int) {
        if (domain == null) return
        this.domain = domain
        this.applicationId = id
        connectTypingSocket()
        connectOnlinerSocket()
    }

    /**
     * Every call counts, including skipped ones, so isFirstInit is true only for the first call
     * after construction or disconnect. The call is skipped when already initialized with both
     * sockets reporting connected, or when no user id is set; forceInit overrides both, so it also
     * proceeds with userId -1.
     */
    fun initialize(forceInit: Boolean = false) {
        initCount++

        if ((isInitialized && isConnected()) || userId == -1) {
            if (!forceInit) {
                Logger.debug(TAG, "Initializing: skip init. Initializations count: $initCount")
                return
            }
        }

        connectMessagingSocket()
        // Customer events ride on the typing socket, which only connect creates; without an
        // earlier connect this subscribes nothing.
        subscribeCustomerEvents()
        Logger.debug(TAG, "Initializing: \ndomain: $domain\nuserId: $userId\napplicationId: $applicationId")
        isInitialized = true
    }

    fun addListener(listener: SocketListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SocketListener) {
        listeners.remove(listener)
    }

    // Both the messaging and the typing socket have to be connected
    fun isConnected() = (messagingSocket?.connected() == true)
            .also {
                Logger.debug(
                    TAG, "init count: $initCount\n" +
                            "isInitialized: $isInitialized\n" +
                            "messagingSocket connected: ${messagingSocket?.connected()}\n" +
                            "typingSocket connected: ${typingSocket?.connected()}"
                )
            } && (typingSocket?.connected() == true)

    /**
     * Only the messaging socket is torn down; the typing and onliner sockets opened by connect
     * stay. Customer events are unsubscribed here, before any new user id is set.
     */
    fun disconnect() {
        val socket = messagingSocket
        messagingSocket = null
        socket?.disconnect()
        unsubscribeCustomerEvents()
        initCount = 0
        isInitialized = false
    }

    /**
     * True only when exactly one initialize call has been made since construction or the last
     * disconnect.
     */
    fun isFirstInit() = initCount == 1

    fun subscribeTyping(
        chatId: Int,
    ) {
        val roomId = "typingInsight[$domain][$chatId]"
        typingSocket?.apply {
            // Handlers already on this room are removed first, so subscribing to the same chat
            // again does not stack a second dispatch.
            if (hasListeners(roomId)) {
                listeners(roomId).forEach {
                    off(roomId, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId))
            on(roomId) {
                // Only the first socket argument is read; an event with no arguments is logged and
                // dropped.
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId: $item")

                // Only payloads that carry a "user" object are handled
                if ("user" != null) {
                    // A payload that is not valid JSON makes parseString throw, and one that is
                    // not a JSON object makes asJsonObject throw; both escape this callback.
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has("user")) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SocketTyping = gson.fromJson(item, object : TypeToken<SocketTyping>() {}.type)
                    // A typing event without a user reaches no listener.
                    result.user?.let { user ->
                        listeners.forEach {
                            it.onTypingUpdated(user)
                        }
                    }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId")
        }
    }

    /**
     * The room name is built from the current domain and must match the one used in
     * subscribeTyping; if the domain changes in between, the old handlers stay attached.
     */
    fun unsubscribeTyping(chatId: Int) {
        val roomId = "typingInsight[$domain][$chatId]"
        typingSocket?.apply {
            removeEventListeners(this, roomId)
        }
    }

    /**
     * Two messages go out: the typing state for the chat, then a domain-wide change naming only
     * the chat. For domain "demo" and chat 42 the rooms are "typingInsight[demo][42]" and
     * "typingInsight[demo].changed".
     */
    fun notifyTyping(
        chatId: Int,
        name: String?,
        customerId: Int,
        avatar: String?,
        messageText: String?,
    ) {
        emitTypingMessage(
            chatId = chatId,
            customerId = customerId,
            customerName = name,
            avatar = avatar,
            messageText = messageText
        )
        emitTypingChanged(
            chatId = chatId
        )
    }

    /**
     * Only the "removeChat" event is handled; others are ignored. Listeners get an NChatData
     * carrying just the chat id.
     */
    fun handleRemoveChat(event: String, chatId: Int) {
        when (event) {
            "removeChat" -> {
                val data = NChatData(chatId)
                listeners.forEach { it.onChatDeleted(data) }
            }
        }
    }

    private fun emitTypingMessage(
        chatId: Int,
        customerId: Int,
        customerName: String?,
        avatar: String?,
        messageText: String?,
    ) {
        val roomId = "typingInsight[$domain][$chatId]"
        // Resulting shape: {"event_id": room, "event_data": {"user": {"type": "customer", "id",
        // "name", "avatar"}, "messageText": text}}.
        val payload = mapOf("event_id" to roomId,
            "event_data" to mapOf("user" to
                    mapOf("type" to "customer",
                        "id" to customerId,
                        "name" to customerName,
                        "avatar" to avatar),
                "messageText" to messageText))
        typingSocket?.emit("message", JSONObject(payload))
        Logger.debug(TAG, "you are typing: $payload")
    }

    private fun emitTypingChanged(chatId: Int) {
        val roomId = "typingInsight[$domain].changed"
        val payload = mapOf("event_id" to roomId, "event_data" to mapOf("chat" to chatId))
        typingSocket?.emit("message", JSONObject(payload))
    }

    private fun connectMessagingSocket() {
        val previous = messagingSocket
        messagingSocket = null
        previous?.disconnect()
        val socket = IO.socket(ServerConfig.host(domain), createMessagingOptions())
        // Both "connect" and "reconnect" resubscribe; each subscription first removes the room's
        // existing handlers, so repeated events do not duplicate dispatch.
        socket.on("connect") {
            subscribeMessagingEvents()
        }
        // A reconnect also registers again through emitOnline.
        socket.on("reconnect") {
            socket.connect()
            emitOnline()
            subscribeMessagingEvents()
            Logger.debug(TAG, "messaging reconnected")
        }
        socket.on("disconnect") {
            Logger.debug(TAG, "messaging disconnected")
            if (messagingSocket === socket) socket.connect()
        }
        socket.connect()
        messagingSocket = socket
    }

    private fun connectOnlinerSocket() {
        onlinerSocket?.let { onlinerSocket = null; it.disconnect() }
        val socket = IO.socket(ServerConfig.host(domain), createOnlinerOptions())
        socket.on("connect") {
            subscribeOnlinerEvents()
        }
        socket.on("reconnect") {
            socket.connect()
            emitOnline()
            subscribeOnlinerEvents()
            Logger.debug(TAG, "onliner reconnected")
        }
        socket.on("disconnect") {
            Logger.debug(TAG, "onliner disconnected")
            if (onlinerSocket === socket) socket.connect()
        }
        socket.connect()
        onlinerSocket = socket
    }

    private fun connectTypingSocket() {
        typingSocket?.let { typingSocket = null; it.disconnect() }
        val socket = IO.socket(ServerConfig.host(domain), createTypingOptions())
        socket.on("connect") {
            subscribeOrganizationEvents()
        }
        // Unlike the other two sockets, a typing reconnect does not call emitOnline.
        socket.on("reconnect") {
            socket.connect()
            subscribeOrganizationEvents()
            Logger.debug(TAG, "typing reconnected")
        }
        socket.on("disconnect") {
            if (typingSocket === socket) socket.connect()
            Logger.debug(TAG, "typing disconnected")
        }
        socket.connect()
        typingSocket = socket
    }

    /**
     * All rooms here are keyed by domain and userId except the agent room, which is keyed by
     * domain alone. Broadcast rooms feed the same callbacks as the per-user ones.
     */
    private fun subscribeMessagingEvents() {
        messagingSocket?.apply {
            val roomId = "chat[$domain][$userId].unreadMessagesCount"
            if (hasListeners(roomId)) {
                listeners(roomId).forEach {
                    off(roomId, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId))
            on(roomId) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    // A payload that does not match the model makes fromJson throw inside this
                    // socket callback; the same holds for every handler here.
                    val result: SUnreadMessagesCount = gson.fromJson(item, object : TypeToken<SUnreadMessagesCount>() {}.type)
                    listeners.forEach { it.onUnreadMessagesCountChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId")

            val roomId1 = "navCounters[$domain][$userId].changed"
            if (hasListeners(roomId1)) {
                listeners(roomId1).forEach {
                    off(roomId1, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId1))
            on(roomId1) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId1: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId1: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SUnreadChatsCount = gson.fromJson(item, object : TypeToken<SUnreadChatsCount>() {}.type)
                    listeners.forEach { it.onUnreadChatsCountChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId1")

            val roomId2 = "message[$domain][$userId].added"
            if (hasListeners(roomId2)) {
                listeners(roomId2).forEach {
                    off(roomId2, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId2))
            on(roomId2) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId2: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId2: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: NMessage = gson.fromJson(item, object : TypeToken<NMessage>() {}.type)
                    listeners.forEach { it.onMessageAdded(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId2")

            val roomId3 = "message[$domain][$userId].changed"
            if (hasListeners(roomId3)) {
                listeners(roomId3).forEach {
                    off(roomId3, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId3))
            on(roomId3) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId3: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId3: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: MessageSocketEdit = gson.fromJson(item, object : TypeToken<MessageSocketEdit>() {}.type)
                    // Read marks are batched instead of being passed on as edits
                    if (result.isRead()) {
                        socketHelper.addReadId(result.chatId(), result.messageId())
                    } else listeners.forEach { it.onMessageEdited(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId3")

            val roomId4 = "message[$domain][$userId].deleted"
            if (hasListeners(roomId4)) {
                listeners(roomId4).forEach {
                    off(roomId4, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId4))
            on(roomId4) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId4: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId4: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: MessagesSocketDeleted = gson.fromJson(item, object : TypeToken<MessagesSocketDeleted>() {}.type)
                    listeners.forEach { it.onMessagesDeleted(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId4")

            val roomId5 = "chat[$domain][$userId].added"
            if (hasListeners(roomId5)) {
                listeners(roomId5).forEach {
                    off(roomId5, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId5))
            on(roomId5) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId5: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId5: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: NChatData = gson.fromJson(item, object : TypeToken<NChatData>() {}.type)
                    listeners.forEach { it.onChatAdded(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId5")

            val roomId6 = "chat[$domain][$userId].changed"
            if (hasListeners(roomId6)) {
                listeners(roomId6).forEach {
                    off(roomId6, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId6))
            on(roomId6) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId6: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId6: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SChatChanged = gson.fromJson(item, object : TypeToken<SChatChanged>() {}.type)
                    listeners.forEach { it.onChatChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId6")

            val roomId7 = "chat[$domain][$userId].deleted"
            if (hasListeners(roomId7)) {
                listeners(roomId7).forEach {
                    off(roomId7, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId7))
            on(roomId7) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId7: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId7: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: NChatData = gson.fromJson(item, object : TypeToken<NChatData>() {}.type)
                    listeners.forEach { it.onChatDeleted(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId7")

            val roomId8 = "broadcastMessage[$domain][$userId].added"
            if (hasListeners(roomId8)) {
                listeners(roomId8).forEach {
                    off(roomId8, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId8))
            on(roomId8) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId8: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId8: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: NMessage = gson.fromJson(item, object : TypeToken<NMessage>() {}.type)
                    listeners.forEach { it.onMessageAdded(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId8")

            val roomId9 = "broadcastChat[$domain][$userId].changed"
            if (hasListeners(roomId9)) {
                listeners(roomId9).forEach {
                    off(roomId9, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId9))
            on(roomId9) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId9: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId9: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SChatChanged = gson.fromJson(item, object : TypeToken<SChatChanged>() {}.type)
                    listeners.forEach { it.onChatChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId9")

            val roomId10 = "broadcastChat[$domain][$userId].added"
            if (hasListeners(roomId10)) {
                listeners(roomId10).forEach {
                    off(roomId10, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId10))
            on(roomId10) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId10: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId10: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: NChatData = gson.fromJson(item, object : TypeToken<NChatData>() {}.type)
                    listeners.forEach { it.onChatAdded(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId10")

            val roomId11 = "broadcastChat[$domain][$userId].deleted"
            if (hasListeners(roomId11)) {
                listeners(roomId11).forEach {
                    off(roomId11, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId11))
            on(roomId11) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId11: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId11: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                // The payload must still parse without throwing, though no listener is called.
                if (item != null) {
                    // Parsed but not passed on to the listeners
                    gson.fromJson<Any>(item, object : TypeToken<Any>() {}.type)
                }
            }

            Logger.debug(TAG, "subscribed: $roomId11")

            val roomId12 = "agent[$domain].changed"
            if (hasListeners(roomId12)) {
                listeners(roomId12).forEach {
                    off(roomId12, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId12))
            on(roomId12) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId12: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId12: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SUserChanged = gson.fromJson(item, object : TypeToken<SUserChanged>() {}.type)
                    listeners.forEach { it.onAgentChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId12")
        }
    }

    private fun subscribeOnlinerEvents() {
        onlinerSocket?.apply {
            // The same room is also subscribed on the messaging socket, and both handlers call
            // onAgentChanged, so a listener can see one change once per socket that delivers it.
            val roomId12 = "agent[$domain].changed"
            if (hasListeners(roomId12)) {
                listeners(roomId12).forEach {
                    off(roomId12, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId12))
            on(roomId12) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId12: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId12: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SUserChanged = gson.fromJson(item, object : TypeToken<SUserChanged>() {}.type)
                    listeners.forEach { it.onAgentChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId12")

        }
    }

    private fun subscribeOrganizationEvents() {
        typingSocket?.apply {
            // Handled through onTeamOnlineChanged, while the team_online room below goes through
            // onChatSettingsChanged; both carry SSettings.
            val roomId = "organization[$domain].chat_enabled.changed"
            if (hasListeners(roomId)) {
                listeners(roomId).forEach {
                    off(roomId, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId))
            on(roomId) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SSettings = gson.fromJson(item, object : TypeToken<SSettings>() {}.type)
                    listeners.forEach { it.onTeamOnlineChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId")

            val roomId1 = "organization[$domain].team_online.changed"
            if (hasListeners(roomId1)) {
                listeners(roomId1).forEach {
                    off(roomId1, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId1))
            on(roomId1) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId1: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId1: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SSettings = gson.fromJson(item, object : TypeToken<SSettings>() {}.type)
                    listeners.forEach { it.onChatSettingsChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId1")

            // Keyed by application id as well; for domain "demo" and id 7 the room is
            // "application[demo][android][7].changed". Before connect the id is -1.
            val roomId2 = "application[$domain][android][$applicationId].changed"
            if (hasListeners(roomId2)) {
                listeners(roomId2).forEach {
                    off(roomId2, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId2))
            on(roomId2) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId2: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId2: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SApplicationSettings = gson.fromJson(item, object : TypeToken<SApplicationSettings>() {}.type)
                    listeners.forEach { it.onApplicationSettingsChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId2")

        }
    }

    /**
     * Both customer rooms are on the typing socket and keyed by userId, which must not change
     * until unsubscribeCustomerEvents has run.
     */
    private fun subscribeCustomerEvents() {
        typingSocket?.apply {
            val roomId = "customer[$domain][$userId].changed"
            if (hasListeners(roomId)) {
                listeners(roomId).forEach {
                    off(roomId, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId))
            on(roomId) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SUserChanged = gson.fromJson(item, object : TypeToken<SUserChanged>() {}.type)
                    listeners.forEach { it.onCustomerChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId")

            val roomId1 = "customer[$domain][$userId].logout"
            if (hasListeners(roomId1)) {
                listeners(roomId1).forEach {
                    off(roomId1, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId1))
            on(roomId1) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId1: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId1: $item")

                if (null != null) {
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has(null)) {
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    // The parsed value is dropped; any non-empty payload that parses triggers
                    // onLogout, which takes no data.
                    gson.fromJson<SUserChanged>(item, object : TypeToken<SUserChanged>() {}.type)
                    listeners.forEach { it.onLogout() }
                }
            }

            Logger.debug(TAG, "subscribed: $roomId1")

        }
    }

    /**
     * These room names are rebuilt from the current domain and userId, so this must run before
     * setUserId changes the id; with a different id the names no longer match the subscribed rooms
     * and nothing is removed.
     */
    private fun unsubscribeCustomerEvents() {
        typingSocket?.apply {
            removeEventListeners(this, "customer[$domain][$userId].changed")
            removeEventListeners(this, "customer[$domain][$userId].logout")
        }
    }

    /**
     * Each handler is removed, then the event as a whole. Only local handlers go; no message is
     * sent to the server for the room.
     */
    private fun removeEventListeners(socket: Socket, roomId: String) {
        if (socket.hasListeners(roomId)) {
            socket.listeners(roomId).forEach {
                socket.off(roomId, it)
            }
        }
        socket.off(roomId)
    }

    /**
     * This registration always goes out on the typing socket, even when the messaging or onliner
     * socket triggered it. Fields still unset go out as their defaults: a null domain or secret,
     * or a userId of -1.
     */
    private fun emitOnline() {
        val payload = hashMapOf<String, Any?>()
        payload["organization"] = domain
        payload["id"] = userId
        payload["secret"] = secret
        payload["type"] = "users"
        typingSocket?.emit("register", JSONObject(payload))
        Logger.debug(TAG, "emitOnline")
    }

    private companion object {
        const val TAG = "HCSocketRepository"
    }

    /**
     * Each socket gets its own path and uses only the websocket transport.
     */
    private fun createTypingOptions(): IO.Options {
        val options = IO.Options().apply {
            path = "/socket.io"
            forceNew = true
            transports = arrayOf("websocket")
        }
        return options
    }

    private fun createMessagingOptions(): IO.Options {
        val options = IO.Options().apply {
            forceNew = true
            path = "/service-socket.io"
            transports = arrayOf("websocket")
        }
        return options
    }

    private fun createOnlinerOptions(): IO.Options {
        val options = IO.Options().apply {
            forceNew = true
            path = "/onliner"
            transports = arrayOf("websocket")
        }
        return options
    }

    /**
     * Body of every "subscribe" emit: {"event_id": eventId}.
     */
    private fun buildEventPayload(eventId: String) =
        JSONObject(hashMapOf("event_id" to eventId))

}
