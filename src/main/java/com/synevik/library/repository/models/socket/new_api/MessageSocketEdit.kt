package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * A changed message; a read mark when read is true.
 */
class MessageSocketEdit(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("chatId")
    private val chatId: Int = 0,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("read")
    private val read: Boolean = false
) {
    fun isRead(): Boolean = read

    fun chatId(): Int = chatId

    fun messageId(): Int = id
}
