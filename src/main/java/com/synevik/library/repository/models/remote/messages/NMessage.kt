package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * A chat message as the server sends it. type tells who wrote it: "customer", "agent" or "system".
 */
data class NMessage(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("broadcastChatId")
    val broadcastChatId: Int = 0,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("createdAt")
    val createdAt: TimeData = TimeData(),
    @SerializedName("file")
    val file: MessageFile? = null,
    @SerializedName("read")
    val read: Boolean = false,
    @SerializedName("event")
    val event: Event? = null
) {
    /** An uploaded file the message carries, and where it is served. */
    data class MessageFile(
        @SerializedName("cdnName") val cdnName: String? = null,
        @SerializedName("originalName") val originalName: String? = null,
        @SerializedName("size") val size: Long = 0,
        @SerializedName("mimeType") val mimeType: String? = null,
        @SerializedName("url") val url: String? = null
    )

    /** What a system message tells: who did what to the chat (a rating, a status). */
    data class Event(
        @SerializedName("type") val type: String? = null,
        @SerializedName("userId") val userId: Int? = null,
        @SerializedName("userName") val userName: String? = null,
        @SerializedName("rating") val rating: Int? = null,
        @SerializedName("status") val status: Int? = null
    )
}
