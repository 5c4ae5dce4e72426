/*
 * Gson fills this immutable record from a JSON agent object, binding snake_case keys such as
 * full_name and is_online to camelCase properties.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor for this class.
 */
data class NApplicationAgent(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("avatar")
    val avatar: String = "",
    @SerializedName("role")
    val role: String = "",
    @SerializedName("full_name")
    val fullName: String = "",
    @SerializedName("locale")
    val locale: String = "",
    @SerializedName("is_online")
    val isOnline: Boolean = false,
    @SerializedName("is_disabled")
    val isDisabled: Boolean = false,
    @SerializedName("is_visible")
    val isVisible: Boolean = false
)
