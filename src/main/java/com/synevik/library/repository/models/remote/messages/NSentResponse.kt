/*
 * Holds the message the server returned under message, defaulting to an empty NMessage.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NSentResponse(
    @SerializedName("message")
    val message: NMessage = NMessage()
)
