/*
 * Carries whether sound is on, false when the key is absent.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SSettings(
    @SerializedName("soundEnabled")
    val soundEnabled: Boolean = false
)
