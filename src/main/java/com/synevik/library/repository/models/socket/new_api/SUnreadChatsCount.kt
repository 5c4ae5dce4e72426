package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * The customer's count of chats with unread messages.
 */
data class SUnreadChatsCount(
    @SerializedName("chats")
    val chats: Int = 0
)
