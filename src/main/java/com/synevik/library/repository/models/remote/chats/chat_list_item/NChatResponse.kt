/*
 * Wraps a single chat under the chat key, defaulting to an empty NChatData.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

data class NChatResponse(
    @SerializedName("chat")
    val chat: NChatData = NChatData()
)
