/*
 * Keeps three Socket.IO connections to the host of one domain (typing, onliner and messaging),
 * joins named rooms on each, and turns every room payload into a model object for each registered
 * SocketListener. To join a room, the code emits "subscribe" with an event_id, drops any old
 * handler for that event name and adds a new one. The handler reads the first argument as JSON
 * text, parses it with Gson and passes the result on. The calls must come in order:
 * connect(domain, id) stores the domain and application id and opens the typing and onliner
 * sockets, then initialize() opens the messaging socket and joins the customer rooms for the user
 * id given to setUserId. Room names include domain, userId and applicationId, so those fields must
 * be set before any subscription runs. Edits that mark a message as read go to
 * ReadMessagesBatcher, which reports back through sendReadMessages.
 */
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
 * Implements ReadMessagesBatcher.BatchListener so the batcher it creates (socketHelper) can hand
 * grouped read message ids back to this class, which then passes them on to its listeners.
 */
internal class SocketRepository(private val gson: Gson) : ReadMessagesBatcher.BatchListener {

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs. The callbacks are called from inside the socket event handlers, so they run on
     * whatever thread delivers socket events.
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
        /**
         * Triggered by the customer logout room. The payload is parsed but not forwarded, so this
         * callback receives no data.
         */
        fun onLogout() {}
        fun onMessageAdded(message: NMessage) {}
        /**
         * Fed by the organization chat_enabled room on the typing socket.
         */
        fun onTeamOnlineChanged(settings: SSettings) {}
        fun onAgentChanged(userChangedData: SUserChanged) {}
    }

    /**
     * Set only by connect. It is built into every room name and passed to ServerConfig.host when
     * each socket is created, so connect must run before any connect*Socket or subscribe* call.
     */
    private var domain: String? = null
    /**
     * Read only when emitOnline builds its "register" payload. A value set later is used from the
     * next reconnect on.
     */
    private var secret: String? = null
    /**
     * Set at the end of initialize and cleared by disconnect. Together with isConnected, it
     * decides whether a non-forced initialize can return early.
     */
    private var isInitialized = false
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null
    private var onlinerSocket: Socket? = null

    /**
     * Counts every initialize call, including calls that return early, and is reset to 0 by
     * disconnect. For example, after a disconnect the next initialize makes it 1 (isFirstInit is
     * true), and a second call makes it 2 (false).
     */
    private var initCount = 0

    /**
     * -1 means no application id has been passed to connect yet. Until then it appears as -1 in
     * the application room name.
     */
    private var applicationId = -1
    /**
     * -1 means no user is set. initialize returns early while it is -1 unless forceInit is true.
     */
    private var userId: Int = -1

    /**
     * A set, so adding the same listener twice has no effect and it is still notified once per
     * event.
     */
    private val listeners = mutableSetOf<SocketListener>()

    /**
     * Receives read ids from the message-changed handler and later calls sendReadMessages on this
     * class.
     */
    private val socketHelper = ReadMessagesBatcher(listener = this)

    /**
     * Stored only. It takes effect the next time emitOnline runs, which happens on reconnect of
     * the messaging or onliner socket.
     */
    fun setSecret(secret: String?) {
        this.secret = secret
    }

    /**
     * Must be called before initialize. The messaging and customer room names read userId when the
     * subscription runs, not when the socket is created.
     */
    fun setUserId(userId: Int) {
        this.userId = userId
    }

    /**
     * Called by ReadMessagesBatcher once it has grouped read ids for a chat. Passes them to every
     * listener as onMessagesRead.
     */
    override fun sendReadMessages(chatId: Int, messagesIds: List<Int>) {
        listeners.forEach { it.onMessagesRead(chatId, messagesIds) }
    }

    /**
     * A null domain returns at once and leaves the domain, the id and both sockets unchanged. A
     * second call replaces the typing and onliner sockets, because each connect*Socket disconnects
     * the socket it replaces.
     */
    fun connect(domain: String?, id: Int) {
        if (domain == null) return
        this.domain = domain
        this.applicationId = id
        connectTypingSocket()
        connectOnlinerSocket()
    }

    /**
     * Returns early when either of two things holds and forceInit is false: the repository is
     * already initialized with both sockets connected, or no user id is set. For example, with
     * isInitialized true, both sockets connected and forceInit false, it only increments
     * initCount. With forceInit true it goes ahead even when userId is -1, and the rooms are then
     * named with -1.
     */
    fun initialize(forceInit: Boolean = false) {
        // Incremented before the early-return check, so skipped calls also count toward
        // isFirstInit.
        initCount++

        if ((isInitialized && isConnected()) || userId == -1) {
            if (!forceInit) {
                Logger.debug(TAG, "Initializing: skip init. Initializations count: $initCount")
                return
            }
        }

        // The customer rooms are joined on typingSocket, not on the new messaging socket. If
        // connect was never called, typingSocket is null and subscribeCustomerEvents does nothing.
        connectMessagingSocket()
        subscribeCustomerEvents()
        Logger.debug(TAG, "Initializing: \ndomain: $domain\nuserId: $userId\napplicationId: $applicationId")
        // Set as soon as socket.connect() has been called, which only starts the connection. A
        // quick isConnected check right after initialize can therefore still be false.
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
                // The log runs on every call and reads both sockets. Because && short-circuits,
                // the typing socket affects the result only when the messaging socket is
                // connected.
                Logger.debug(
                    TAG, "init count: $initCount\n" +
                            "isInitialized: $isInitialized\n" +
                            "messagingSocket connected: ${messagingSocket?.connected()}\n" +
                            "typingSocket connected: ${typingSocket?.connected()}"
                )
            } && (typingSocket?.connected() == true)

    /**
     * Closes only the messaging socket and removes the customer room handlers. The typing and
     * onliner sockets stay open.
     */
    fun disconnect() {
        // The field is cleared before it.disconnect(), so the old socket's "disconnect" handler
        // sees a different current socket and does not reconnect.
        messagingSocket?.let { messagingSocket = null; it.disconnect() }
        // Builds the room names from the current domain and userId, so it removes the right
        // handlers only while those still hold the values used when the rooms were joined.
        unsubscribeCustomerEvents()
        initCount = 0
        isInitialized = false
    }

    /**
     * True only when initialize has been called exactly once since the repository was created or
     * since the last disconnect.
     */
    fun isFirstInit() = initCount == 1

    /**
     * Joins the typing room of one chat on the typing socket. For domain "acme" and chat 42, the
     * room is "typingInsight[acme][42]". Does nothing while typingSocket is null.
     */
    fun subscribeTyping(
        chatId: Int,
    ) {
        val roomId = "typingInsight[$domain][$chatId]"
        typingSocket?.apply {
            // Drops earlier handlers first, so calling this again for the same chat leaves exactly
            // one handler instead of delivering each event twice.
            if (hasListeners(roomId)) {
                listeners(roomId).forEach {
                    off(roomId, it)
                }
            }
            emit("subscribe", buildEventPayload(roomId))
            on(roomId) {
                // A room event with no arguments is logged and dropped.
                if (it.isEmpty()) {
                    Log.e(TAG, "$roomId: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$roomId: $item")

                // Only payloads that carry a "user" object are handled
                if ("user" != null) {
                    // parseString throws on malformed text, and asJsonObject throws when the
                    // payload is valid JSON but not an object. Either error leaves the handler
                    // before any listener is called.
                    val jsonElement: JsonElement? = JsonParser.parseString(item)
                    val json: JsonObject? = jsonElement?.asJsonObject
                    if (json != null && json.has("user")) {
                        // Writes the JsonObject back to text so the Gson call below parses the
                        // same content.
                        item = json.toString()
                    } else {
                        item = null
                    }
                }

                if (item != null) {
                    val result: SocketTyping = gson.fromJson(item, object : TypeToken<SocketTyping>() {}.type)
                    // A payload whose user field maps to null is parsed but reaches no listener.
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
     * Removes the local handlers for the chat's typing room. Nothing is sent to the server.
     */
    fun unsubscribeTyping(chatId: Int) {
        val roomId = "typingInsight[$domain][$chatId]"
        typingSocket?.apply {
            removeEventListeners(this, roomId)
        }
    }

    /**
     * Sends two messages in this order: the typing details in the chat's room, then a domain-wide
     * "changed" notice that carries the chat id.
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
     * Only the event string "removeChat" has an effect. Any other value is ignored. The NChatData
     * passed to listeners is built from the chat id alone.
     */
    fun handleRemoveChat(event: String, chatId: Int) {
        when (event) {
            "removeChat" -> {
                val data = NChatData(chatId)
                listeners.forEach { it.onChatDeleted(data) }
            }
        }
    }

    /**
     * Builds a payload like
     * {"event_id":"typingInsight[acme][42]","event_data":{"user":{"type":"customer","id":7,"name":…,"avatar":…},"messageText":…}}.
     */
    private fun emitTypingMessage(
        chatId: Int,
        customerId: Int,
        customerName: String?,
        avatar: String?,
        messageText: String?,
    ) {
        val roomId = "typingInsight[$domain][$chatId]"
        val payload = mapOf("event_id" to roomId,
            "event_data" to mapOf("user" to
                    mapOf("type" to "customer",
                        "id" to customerId,
                        "name" to customerName,
                        "avatar" to avatar),
                "messageText" to messageText))
        // Sent under the generic "message" event. The target room is named only inside the
        // payload's event_id.
        typingSocket?.emit("message", JSONObject(payload))
        Logger.debug(TAG, "you are typing: $payload")
    }

    /**
     * The room here is per domain, not per chat. For domain "acme" it is
     * "typingInsight[acme].changed", and the chat id goes in event_data.chat.
     */
    private fun emitTypingChanged(chatId: Int) {
        val roomId = "typingInsight[$domain].changed"
        val payload = mapOf("event_id" to roomId, "event_data" to mapOf("chat" to chatId))
        typingSocket?.emit("message", JSONObject(payload))
    }

    /**
     * Replaces any current messaging socket with a new one on the /service-socket.io path. Rooms
     * are joined on every "connect", and again on "reconnect" together with an online
     * registration. A "disconnect" starts a new connection only while this socket is still the
     * current one.
     */
    private fun connectMessagingSocket() {
        // The field is cleared before disconnecting, so the old socket's "disconnect" handler
        // fails its identity check and does not reconnect.
        messagingSocket?.let { messagingSocket = null; it.disconnect() }
        // forceNew makes the client create its own manager for this socket, so it does not share a
        // connection with the two other sockets on the same host.
        val socket = IO.socket(ServerConfig.host(domain), createMessagingOptions())
        socket.on("connect") {
            // Runs on every new connection, so the rooms are joined again after each reconnect.
            // Handlers do not pile up because each subscription first removes the old handler.
            subscribeMessagingEvents()
        }
        socket.on("reconnect") {
            socket.connect()
            // The registration goes out on typingSocket, not on this socket.
            emitOnline()
            subscribeMessagingEvents()
            Logger.debug(TAG, "messaging reconnected")
        }
        socket.on("disconnect") {
            Logger.debug(TAG, "messaging disconnected")
            // The identity check stops a socket that connect or disconnect has already replaced
            // from reconnecting itself.
            if (messagingSocket === socket) socket.connect()
        }
        socket.connect()
        messagingSocket = socket
    }

    /**
     * Same lifecycle as the messaging socket, but on the /onliner path, and only the agent room is
     * joined.
     */
    private fun connectOnlinerSocket() {
        onlinerSocket?.let { onlinerSocket = null; it.disconnect() }
        val socket = IO.socket(ServerConfig.host(domain), createOnlinerOptions())
        socket.on("connect") {
            subscribeOnlinerEvents()
        }
        socket.on("reconnect") {
            socket.connect()
            emitOnline()
            // Also sends emitOnline through typingSocket, so reconnecting either the messaging or
            // the onliner socket registers the user again.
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

    /**
     * Same lifecycle, on the /socket.io path. Its "connect" and "reconnect" handlers join only the
     * organization rooms. The customer rooms on this socket are joined by initialize, and typing
     * rooms by subscribeTyping. It does not call emitOnline.
     */
    private fun connectTypingSocket() {
        typingSocket?.let { typingSocket = null; it.disconnect() }
        val socket = IO.socket(ServerConfig.host(domain), createTypingOptions())
        socket.on("connect") {
            subscribeOrganizationEvents()
        }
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
     * Joins the per-user chat and message rooms, the broadcast rooms and the domain-wide agent
     * room on the messaging socket. Each room follows the same steps: drop old handlers, emit
     * "subscribe", add a handler that parses the first argument with Gson into the room's model
     * type and passes it on. A Gson parse error leaves the handler before listeners are called.
     */
    private fun subscribeMessagingEvents() {
        messagingSocket?.apply {
            // For domain "acme" and userId 7, this is "chat[acme][7].unreadMessagesCount".
            val unreadMessagesCountRoom = "chat[$domain][$userId].unreadMessagesCount"
            // Clearing before on() keeps one handler per room across the repeated calls from
            // "connect" and "reconnect".
            if (hasListeners(unreadMessagesCountRoom)) {
                listeners(unreadMessagesCountRoom).forEach {
                    off(unreadMessagesCountRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(unreadMessagesCountRoom))
            on(unreadMessagesCountRoom) {
                // Events that arrive with no arguments are logged and dropped.
                if (it.isEmpty()) {
                    Log.e(TAG, "$unreadMessagesCountRoom: can't retrieve message")
                    return@on
                }
                // The first argument is turned into text, which Gson then parses.
                var item: String? = it[0].toString()

                Log.i(TAG, "$unreadMessagesCountRoom: $item")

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
                    val result: SUnreadMessagesCount = gson.fromJson(item, object : TypeToken<SUnreadMessagesCount>() {}.type)
                    listeners.forEach { it.onUnreadMessagesCountChanged(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $unreadMessagesCountRoom")

            // The navigation counter room feeds onUnreadChatsCountChanged.
            val navCountersRoom = "navCounters[$domain][$userId].changed"
            if (hasListeners(navCountersRoom)) {
                listeners(navCountersRoom).forEach {
                    off(navCountersRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(navCountersRoom))
            on(navCountersRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$navCountersRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$navCountersRoom: $item")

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

            Logger.debug(TAG, "subscribed: $navCountersRoom")

            // New messages for this user are passed to onMessageAdded, the same callback the
            // broadcast message room uses.
            val messageAddedRoom = "message[$domain][$userId].added"
            if (hasListeners(messageAddedRoom)) {
                listeners(messageAddedRoom).forEach {
                    off(messageAddedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(messageAddedRoom))
            on(messageAddedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$messageAddedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$messageAddedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $messageAddedRoom")

            // Each parsed edit goes down exactly one path: read marks go to the batcher, and every
            // other edit goes to listeners at once.
            val messageChangedRoom = "message[$domain][$userId].changed"
            if (hasListeners(messageChangedRoom)) {
                listeners(messageChangedRoom).forEach {
                    off(messageChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(messageChangedRoom))
            on(messageChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$messageChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$messageChangedRoom: $item")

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
                        // Only collects the id. onMessagesRead reaches listeners only when the
                        // batcher calls sendReadMessages.
                        socketHelper.addReadId(result.chatId(), result.messageId())
                    } else listeners.forEach { it.onMessageEdited(result) }
                }
            }

            Logger.debug(TAG, "subscribed: $messageChangedRoom")

            // The parsed deletion is passed to onMessagesDeleted.
            val messageDeletedRoom = "message[$domain][$userId].deleted"
            if (hasListeners(messageDeletedRoom)) {
                listeners(messageDeletedRoom).forEach {
                    off(messageDeletedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(messageDeletedRoom))
            on(messageDeletedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$messageDeletedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$messageDeletedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $messageDeletedRoom")

            // Both this room and the broadcast chat-added room call onChatAdded, so listeners
            // cannot tell the two sources apart.
            val chatAddedRoom = "chat[$domain][$userId].added"
            if (hasListeners(chatAddedRoom)) {
                listeners(chatAddedRoom).forEach {
                    off(chatAddedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(chatAddedRoom))
            on(chatAddedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$chatAddedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$chatAddedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $chatAddedRoom")

            // Shares onChatChanged with the broadcast chat-changed room.
            val chatChangedRoom = "chat[$domain][$userId].changed"
            if (hasListeners(chatChangedRoom)) {
                listeners(chatChangedRoom).forEach {
                    off(chatChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(chatChangedRoom))
            on(chatChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$chatChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$chatChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $chatChangedRoom")

            // Passes the parsed NChatData to onChatDeleted, the same callback handleRemoveChat
            // uses.
            val chatDeletedRoom = "chat[$domain][$userId].deleted"
            if (hasListeners(chatDeletedRoom)) {
                listeners(chatDeletedRoom).forEach {
                    off(chatDeletedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(chatDeletedRoom))
            on(chatDeletedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$chatDeletedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$chatDeletedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $chatDeletedRoom")

            // Broadcast messages reach listeners through onMessageAdded, like this user's own new
            // messages.
            val broadcastMessageAddedRoom = "broadcastMessage[$domain][$userId].added"
            if (hasListeners(broadcastMessageAddedRoom)) {
                listeners(broadcastMessageAddedRoom).forEach {
                    off(broadcastMessageAddedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(broadcastMessageAddedRoom))
            on(broadcastMessageAddedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$broadcastMessageAddedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$broadcastMessageAddedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $broadcastMessageAddedRoom")

            // Broadcast chat changes reach listeners through onChatChanged, the same callback as
            // the per-user room.
            val broadcastChatChangedRoom = "broadcastChat[$domain][$userId].changed"
            if (hasListeners(broadcastChatChangedRoom)) {
                listeners(broadcastChatChangedRoom).forEach {
                    off(broadcastChatChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(broadcastChatChangedRoom))
            on(broadcastChatChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$broadcastChatChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$broadcastChatChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $broadcastChatChangedRoom")

            // Broadcast chat additions are parsed as NChatData and passed to onChatAdded.
            val broadcastChatAddedRoom = "broadcastChat[$domain][$userId].added"
            if (hasListeners(broadcastChatAddedRoom)) {
                listeners(broadcastChatAddedRoom).forEach {
                    off(broadcastChatAddedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(broadcastChatAddedRoom))
            on(broadcastChatAddedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$broadcastChatAddedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$broadcastChatAddedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $broadcastChatAddedRoom")

            // Broadcast deletions are joined and parsed like the other rooms.
            val broadcastChatDeletedRoom = "broadcastChat[$domain][$userId].deleted"
            if (hasListeners(broadcastChatDeletedRoom)) {
                listeners(broadcastChatDeletedRoom).forEach {
                    off(broadcastChatDeletedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(broadcastChatDeletedRoom))
            on(broadcastChatDeletedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$broadcastChatDeletedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$broadcastChatDeletedRoom: $item")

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
                    // Parsed but not passed on to the listeners
                    gson.fromJson<Any>(item, object : TypeToken<Any>() {}.type)
                }
            }

            Logger.debug(TAG, "subscribed: $broadcastChatDeletedRoom")

            // Domain-wide, with no userId in the name. The onliner socket joins the same room, so
            // each of the two sockets that delivers this event calls onAgentChanged.
            val agentChangedRoom = "agent[$domain].changed"
            if (hasListeners(agentChangedRoom)) {
                listeners(agentChangedRoom).forEach {
                    off(agentChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(agentChangedRoom))
            on(agentChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$agentChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$agentChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $agentChangedRoom")
        }
    }

    /**
     * Joins only the agent room, on the onliner socket. It is called from that socket's "connect"
     * and "reconnect" handlers.
     */
    private fun subscribeOnlinerEvents() {
        onlinerSocket?.apply {
            val agentChangedRoom = "agent[$domain].changed"
            if (hasListeners(agentChangedRoom)) {
                listeners(agentChangedRoom).forEach {
                    off(agentChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(agentChangedRoom))
            on(agentChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$agentChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$agentChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $agentChangedRoom")

        }
    }

    /**
     * Joins the domain's organization rooms and the application room on the typing socket. It runs
     * from that socket's "connect" and "reconnect" handlers, so applicationId must already be set
     * by connect.
     */
    private fun subscribeOrganizationEvents() {
        typingSocket?.apply {
            // Payloads from this chat_enabled room are parsed as SSettings and passed to
            // onTeamOnlineChanged.
            val chatEnabledRoom = "organization[$domain].chat_enabled.changed"
            if (hasListeners(chatEnabledRoom)) {
                listeners(chatEnabledRoom).forEach {
                    off(chatEnabledRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(chatEnabledRoom))
            on(chatEnabledRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$chatEnabledRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$chatEnabledRoom: $item")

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

            Logger.debug(TAG, "subscribed: $chatEnabledRoom")

            // Payloads from this team_online room are parsed as SSettings and passed to
            // onChatSettingsChanged.
            val teamOnlineRoom = "organization[$domain].team_online.changed"
            if (hasListeners(teamOnlineRoom)) {
                listeners(teamOnlineRoom).forEach {
                    off(teamOnlineRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(teamOnlineRoom))
            on(teamOnlineRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$teamOnlineRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$teamOnlineRoom: $item")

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

            Logger.debug(TAG, "subscribed: $teamOnlineRoom")

            // For domain "acme" and applicationId 5, this is
            // "application[acme][android][5].changed".
            val applicationChangedRoom = "application[$domain][android][$applicationId].changed"
            if (hasListeners(applicationChangedRoom)) {
                listeners(applicationChangedRoom).forEach {
                    off(applicationChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(applicationChangedRoom))
            on(applicationChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$applicationChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$applicationChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $applicationChangedRoom")

        }
    }

    /**
     * Joins the current user's customer rooms on the typing socket. It is called only from
     * initialize, so these rooms are joined again only when initialize runs again.
     */
    private fun subscribeCustomerEvents() {
        typingSocket?.apply {
            val customerChangedRoom = "customer[$domain][$userId].changed"
            if (hasListeners(customerChangedRoom)) {
                listeners(customerChangedRoom).forEach {
                    off(customerChangedRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(customerChangedRoom))
            on(customerChangedRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$customerChangedRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$customerChangedRoom: $item")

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

            Logger.debug(TAG, "subscribed: $customerChangedRoom")

            // The logout room. Any payload that can be parsed ends in onLogout.
            val customerLogoutRoom = "customer[$domain][$userId].logout"
            if (hasListeners(customerLogoutRoom)) {
                listeners(customerLogoutRoom).forEach {
                    off(customerLogoutRoom, it)
                }
            }
            emit("subscribe", buildEventPayload(customerLogoutRoom))
            on(customerLogoutRoom) {
                if (it.isEmpty()) {
                    Log.e(TAG, "$customerLogoutRoom: can't retrieve message")
                    return@on
                }
                var item: String? = it[0].toString()

                Log.i(TAG, "$customerLogoutRoom: $item")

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
                    // The parse result is discarded. The parse still runs first, so a malformed
                    // payload throws before onLogout is called.
                    gson.fromJson<SUserChanged>(item, object : TypeToken<SUserChanged>() {}.type)
                    listeners.forEach { it.onLogout() }
                }
            }

            Logger.debug(TAG, "subscribed: $customerLogoutRoom")

        }
    }

    /**
     * Removes only the local handlers for the two customer rooms, using the current domain and
     * userId. Nothing is sent to the server.
     */
    private fun unsubscribeCustomerEvents() {
        typingSocket?.apply {
            removeEventListeners(this, "customer[$domain][$userId].changed")
            removeEventListeners(this, "customer[$domain][$userId].logout")
        }
    }

    /**
     * Removes each registered handler, then calls off(roomId) with no handler, which removes all
     * handlers for that event. Either step on its own would leave no handlers.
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
     * Registers this user on the typing socket with organization, user id, secret and type
     * "users". It is called only from the "reconnect" handlers of the messaging and onliner
     * sockets.
     */
    private fun emitOnline() {
        val payload = hashMapOf<String, Any?>()
        payload["organization"] = domain
        payload["id"] = userId
        payload["secret"] = secret
        payload["type"] = "users"
        // Does nothing while typingSocket is null, for example before connect has been called.
        typingSocket?.emit("register", JSONObject(payload))
        Logger.debug(TAG, "emitOnline")
    }

    private companion object {
        /**
         * Log tag shared by the Android Log calls and Logger.
         */
        const val TAG = "HCSocketRepository"
    }

    /**
     * The typing socket uses the default /socket.io path and only the websocket transport, so
     * there is no polling fallback.
     */
    private fun createTypingOptions(): IO.Options {
        val options = IO.Options().apply {
            path = "/socket.io"
            forceNew = true
            transports = arrayOf("websocket")
        }
        return options
    }

    /**
     * Same host as the other sockets, told apart by the /service-socket.io path. forceNew gives
     * this socket its own connection.
     */
    private fun createMessagingOptions(): IO.Options {
        val options = IO.Options().apply {
            forceNew = true
            path = "/service-socket.io"
            transports = arrayOf("websocket")
        }
        return options
    }

    /**
     * The onliner socket is told apart by the /onliner path and also uses websocket only.
     */
    private fun createOnlinerOptions(): IO.Options {
        val options = IO.Options().apply {
            forceNew = true
            path = "/onliner"
            transports = arrayOf("websocket")
        }
        return options
    }

    /**
     * Wraps a room name as {"event_id": name}. This is the payload of every "subscribe" emit
     * above.
     */
    private fun buildEventPayload(eventId: String) =
        JSONObject(hashMapOf("event_id" to eventId))

}
