package com.synevik.library.repository.models.time

import com.google.gson.annotations.SerializedName

/**
 * A moment sent by the server, in milliseconds since the epoch.
 */
data class TimeData(
    @SerializedName("timestamp")
    val timestamp: Long = 0
)
