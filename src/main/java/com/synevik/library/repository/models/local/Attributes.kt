/*
 * A plain mutable holder that Gson writes as a JSON object, each field under the snake_case key in
 * its SerializedName, such as push_token for pushToken.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

/**
 * What the device tells the server about itself.
 */
class Attributes {
    @SerializedName("push_enabled")
    var pushEnabled: Boolean = false
    @SerializedName("push_token")
    var pushToken: String? = null
    @SerializedName("app_version")
    var appVersion: String? = null
    @SerializedName("sdk_version")
    var sdkVersion: String? = null
    @SerializedName("manufacturer")
    var manufacturer: String? = null
    @SerializedName("sessions_count")
    var sessionsCount: Int = 0
    @SerializedName("timezone")
    var timezone: String? = null
    @SerializedName("model")
    var model: String? = null
    @SerializedName("locale")
    var locale: String? = null
    @SerializedName("os_version")
    var osVersion: String? = null
    @SerializedName("connection_type")
    var connectionType: String? = null
    /**
     * Nullable like most fields here, so it can stay unset, while pushEnabled and sessionsCount
     * always carry a value.
     */
    @SerializedName("free_memory")
    var freeMemory: Long? = null
}
