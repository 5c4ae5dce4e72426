package com.synevik.library.chat.menu

import com.synevik.library.repository.models.remote.messages.NMessage

/**
 * A message as the chat shows it.
 */
internal data class ChatMessage(
    val id: Int,
    val chatId: Int,
    val text: String?,
    val timestamp: Long,
    val senderType: String?
) {
    constructor(message: NMessage) : this(
        message.id,
        if (message.chatId == 0) message.broadcastChatId else message.chatId,
        message.text,
        message.createdAt.timestamp,
        message.type
    )

    constructor(message: ChatMessage) : this(
        message.id, message.chatId, message.text, message.timestamp, message.senderType
    )
}
