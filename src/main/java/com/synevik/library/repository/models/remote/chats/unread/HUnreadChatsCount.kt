package com.synevik.library.repository.models.remote.chats.unread

import com.google.gson.annotations.SerializedName

/**
 * {"data": {"attributes": {"chats": n}}}: the number of the customer's chats with unread messages.
 */
data class HUnreadChatsCount(
    @SerializedName("data")
    val data: Data = Data()
) {
    data class Data(
        @SerializedName("attributes")
        val attributes: Attributes = Attributes()
    )

    data class Attributes(
        @SerializedName("chats")
        val chats: Int = 0
    )
}
