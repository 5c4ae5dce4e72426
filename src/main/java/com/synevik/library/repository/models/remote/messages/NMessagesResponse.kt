/*
 * Holds the messages under the messages key, with an empty list as the default.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessagesResponse(
    @SerializedName("messages")
    val messages: List<NMessage> = emptyList()
)
