package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/**
 * The registered device, {"data": {"id", "type": "devices", "token"}}, with the customer it belongs
 * to among the included entries: {"type": "customers", "id", "user": {...}}.
 */
class NDeviceResponse(
    @SerializedName("data")
    val data: Data = Data(),
    @SerializedName("included")
    val included: List<Included> = emptyList()
) {
    class Data(
        @SerializedName("id")
        val id: Int = -1,
        @SerializedName("token")
        val token: String? = null
    )

    class Included(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("user")
        val user: HCUser? = null
    )
}
