/*
 * Holds the chat list under data. getData turns a missing list into an empty one.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

class NChatsResponse(
    @SerializedName("data")
    private val data: List<NChatData>? = null
) {
    fun getData(): List<NChatData> = data.orEmpty()
}
