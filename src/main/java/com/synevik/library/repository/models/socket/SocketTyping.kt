package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/**
 * A typing event of a chat's room: who types, and the text so far.
 */
data class SocketTyping(
    @SerializedName("user")
    val user: TypingUser? = null,
    @SerializedName("messageText")
    val messageText: String? = null
)

data class TypingUser(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
)
