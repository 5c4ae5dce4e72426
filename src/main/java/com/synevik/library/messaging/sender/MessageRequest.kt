package com.synevik.library.messaging.sender

import com.google.gson.annotations.SerializedName

/**
 * The body of a sent message: {"text", "code", "type", "agentId", "file": {...}}.
 */
internal class MessageRequest(message: Message2) {
    @SerializedName("text")
    val text: String? = message.text
    @SerializedName("code")
    val code: String = message.code
    @SerializedName("type")
    val type: String? = message.senderType
    @SerializedName("agentId")
    val agentId: Int? = message.agentId
    @SerializedName("file")
    val file: Message2.MessageFile? = message.file
}

/**
 * The body that opens a chat with its first message: {"message": {...}}.
 */
internal class ChatRequest(
    @SerializedName("message")
    val message: MessageRequest
)
