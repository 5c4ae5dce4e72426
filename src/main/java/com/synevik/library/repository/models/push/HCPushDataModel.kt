package com.synevik.library.repository.models.push

import com.google.firebase.messaging.RemoteMessage

/**
 * A chat push as the server sends it, in the message's data: chatId, the sender's name, avatarUrl
 * and avatarColor, the chat's name, the text (content), whether the chat is a broadcast, and how
 * many unread messages there are.
 */
internal class HCPushDataModel(message: RemoteMessage) {
    private val data: Map<String, String> = message.data

    val chatId: Int = data["chatId"]?.toIntOrNull() ?: 0
    val name: String = data["name"] ?: ""
    val chatName: String? = data["chatName"]
    val content: String? = data["content"]
    val avatarUrl: String? = data["avatarUrl"]?.takeIf { it.isNotBlank() }
    val avatarColor: String = data["avatarColor"] ?: "#2563EB"
    val isBroadcast: Boolean = data["isBroadcast"]?.toBoolean() ?: false
    val count: Int = data["count"]?.toIntOrNull() ?: 0
}
