package com.synevik.library.repository.models.remote.auth

import com.google.gson.annotations.SerializedName

/**
 * The tokens of an authorised customer, and that customer's id.
 */
data class NAuthResponse(
    @SerializedName("data")
    val data: NAuthData? = null,
    @SerializedName("customerId")
    val customerId: String? = null
)
