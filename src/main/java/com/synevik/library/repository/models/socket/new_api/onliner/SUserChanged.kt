package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

/**
 * A changed agent or customer: its id and whether it is online.
 */
data class SUserChanged(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("isOnline")
    val isOnline: Boolean? = null
)
