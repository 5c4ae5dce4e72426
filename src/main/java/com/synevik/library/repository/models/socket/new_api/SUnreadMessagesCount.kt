package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * A chat's count of unread messages.
 */
data class SUnreadMessagesCount(
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("count")
    val count: Int = 0
)
