package com.synevik.library.messaging.sender

import java.util.UUID

/**
 * A message the customer sends. Without a chat id it opens a new chat; code tells the sent message
 * apart until the server has given it an id.
 */
internal class Message2 {
    var chatId: Int = 0
    var text: String? = null
    var timestamp: Long = 0
    var senderType: String? = null
    var code: String = UUID.randomUUID().toString()
    var isRetry: Boolean = false
    var file: MessageFile? = null
    var agentId: Int? = null
    var isNewChat: Boolean = false
    var isBroadcastReply: Boolean = false

    class Builder {
        var chatId: Int? = null
        var text: String? = null
        var timestamp: Long = 0
        var senderType: String? = null
        var code: String? = null
        var isRetry: Boolean = false
        var file: MessageFile? = null
        var agentId: Int? = null
    }

    /**
     * A file the message carries, once uploaded.
     */
    class MessageFile {
        var cdnName: String? = null
        var format: String? = null
        var originalName: String? = null
        var size: Long = 0
        @Transient
        var path: String? = null
        var mimeType: String? = null

        companion object {
            /**
             * Null when the file has no stored name yet.
             */
            fun build(block: MessageFile.() -> Unit): MessageFile? =
                MessageFile().apply(block).takeIf { it.cdnName != null }
        }
    }

    companion object {
        fun build(block: Builder.() -> Unit): Message2 {
            val builder = Builder().apply(block)
            return Message2().apply {
                chatId = builder.chatId ?: 0
                isNewChat = builder.chatId == null
                text = builder.text
                timestamp = builder.timestamp
                senderType = builder.senderType
                builder.code?.let { code = it }
                isRetry = builder.isRetry
                file = builder.file
                agentId = builder.agentId
            }
        }
    }
}
