/*
 * Holds the state of one chat: its id, status, rating, owner agent, flag, a position value and the
 * set of user ids who took part. It starts with defaults, or is filled from an NChatData by the
 * secondary constructor.
 */
package com.synevik.library.chat.state

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData

internal class ChatState() {
    var chatId: Int = 0
        private set
    var chatOwner: ChatAgent = ChatAgent()
        private set
    var position: Int? = null
        private set
    var status: Int = 0
    val userIds: MutableSet<Int> = mutableSetOf()
    var flagged: Boolean = false
        private set
    var rating: Int? = null
        private set

    constructor(chat: NChatData) : this() {
        this.chatId = chat.id
        this.status = chat.status
        this.rating = chat.rating

        this.chatOwner = ChatAgent(chat.customer)
        // position takes the chat's unread message count.
        this.position = chat.unreadMessagesCount
        // A null pinned value on the customer counts as not flagged.
        this.flagged = chat.customer.pinned ?: false
        // A null agent list leaves userIds empty, and duplicate ids collapse because it is a set.
        chat.communicatedAgents?.let { userIds.addAll(it) }
    }
}
