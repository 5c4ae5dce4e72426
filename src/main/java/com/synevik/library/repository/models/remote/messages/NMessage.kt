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
    val createdAt: TimeData = TimeData()
)
