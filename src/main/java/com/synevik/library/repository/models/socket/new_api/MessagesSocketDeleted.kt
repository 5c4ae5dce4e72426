/*
 * Lists the ids of messages removed from the one chat named by chatId.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class MessagesSocketDeleted(
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("ids")
    val ids: List<Int> = emptyList()
)
