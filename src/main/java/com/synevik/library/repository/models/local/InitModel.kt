package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

/**
 * What the host registered the SDK with: its organisation (the domain of every request), its
 * application id and secret. The application id is also the product of the bearer header.
 */
data class InitModel(
    @SerializedName("domain")
    private val domain: String? = null,
    @SerializedName("appId")
    private val appId: Int = 0,
    @SerializedName("secret")
    val secret: String? = null
) {
    val productId: Int
        get() = appId

    val id: Int?
        get() = appId

    fun getDomain(): String? = domain

    fun getPushAppId(): Int = appId
}
