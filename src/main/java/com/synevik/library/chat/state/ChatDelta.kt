package com.synevik.library.chat.state

import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged

internal class ChatDelta() {
    var chatId: Int = 0
    var timestamp: Long = 0
        private set
    private var pendingStatus: Int? = null
    var message: ChatMessage? = null
    /**
     * -1 marks position as unset, and merge ignores negative positions.
     */
    var position: Int = -1
    var owner: ChatAgent? = null
        private set
    private var pinned: Boolean = false
    var closed: Boolean = false
        private set
    var unreadCount: Int? = null
        private set
    var resetPosition: Boolean = false
    var advancePosition: Boolean = false
    var lastSeen: Int? = null
        private set
    var archived: Boolean = false
        private set
    val userIds: MutableSet<Int> = mutableSetOf()

    constructor(message: NMessage, currentCustomerRole: String = "customer") : this() {
        // When chatId is 0, the broadcast chat id is used instead.
        this.chatId = if (message.chatId == 0) message.broadcastChatId else message.chatId
        this.message = ChatMessage(message)
        this.timestamp = message.createdAt.timestamp

        message.userId?.let { userId ->
            userIds.add(userId.toInt())
        }
    }

    constructor(chat: NChatData) : this() {
        this.chatId = chat.id
        this.unreadCount = chat.lastCommunicatedAgentId

        this.timestamp =
            (chat.lastMessageAt?.timestamp ?: chat.heardFrom?.timestamp) ?: chat.createdAt.timestamp

        this.owner = ChatAgent(chat.customer)

        this.message = chat.lastMessage?.let { ChatMessage(it) }

        this.pinned = chat.customer.pinned ?: false

        this.position = chat.unreadMessagesCount ?: 0
        this.closed = chat.status == 5
        this.lastSeen = chat.broadcastChatId
        this.archived = chat.isBroadcastChat
        chat.communicatedAgents?.let { userIds.addAll(it) }
    }

    constructor(chat: SChatChanged) : this() {
        this.chatId = chat.chatId
        this.timestamp = chat.updatedAt.timestamp
        chat.status?.let {
            this.closed = it == 5
            this.pendingStatus = it
        }
        this.unreadCount?.let {
            this.unreadCount = chat.lastCommunicatedAgentId
        }
        chat.agentId?.let {
            this.unreadCount = it.toInt()
        }

    }

    override fun equals(other: Any?): Boolean {
        (other as? ChatDelta)?.let {
            return this.owner == it.owner && this.position == it.position && this.pinned == it.pinned && this.message == it.message
                    && this.pendingStatus == it.unreadCount && this.timestamp == it.timestamp
        }
        return false
    }

    /**
     * Folds the incoming delta into this one in place and returns this. Incoming fields override
     * only when set: a non-null status, unreadCount or message, a positive timestamp, or a
     * non-negative position.
     */
    fun merge(chat: ChatDelta): ChatDelta {
        if (chat.pendingStatus != null) {
            this.pendingStatus = chat.pendingStatus
            this.closed = chat.closed
        }

        // userIds is replaced, not unioned, so an incoming delta with no ids clears the set.
        this.userIds.clear()
        this.userIds.addAll(chat.userIds)

        chat.unreadCount?.run {
            this@ChatDelta.unreadCount = this
        }
        if (chat.timestamp > 0) {
            this.timestamp = chat.timestamp
        }
        if (chat.position >= 0) {
            this.position = chat.position
        }

        // Order matters: the reset runs after the position copy and overrides it. The advance then
        // turns 0 into 1, so both flags together give position 1.
        if (chat.resetPosition) {
            this.position = 0
        }

        if (chat.advancePosition) {
            if (this.position == 0) {
                this.position += 1
            }
        }

        chat.message?.let {
            this.message = ChatMessage(it)
        }

        return this
    }

    companion object
}
