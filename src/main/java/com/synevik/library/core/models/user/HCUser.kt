package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

/**
 * The host's user who chats: the host's own id for them, their name and contacts, and any custom
 * data. serverId and blocked come from the server.
 */
class HCUser {
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("custom_data")
    var customData: Map<String, Any>? = null
    @SerializedName("server_id")
    var serverId: String? = null
    @SerializedName("blocked")
    var blocked: Boolean? = null

    fun setBlocked(value: Boolean) {
        blocked = value
    }

    /**
     * The known attributes under the keys of the pre-chat form's fields.
     */
    fun getAttributesMap(): Map<String, Any>? =
        listOf(KEY_USER_ID to userId, KEY_NAME to name, KEY_EMAIL to email, KEY_PHONE to phone)
            .mapNotNull { (key, value) -> value?.let { key to it } }
            .toMap()

    class Builder {
        private val user = HCUser()

        fun withUserId(userId: String?) = apply { user.userId = userId }

        fun withName(name: String?) = apply { user.name = name }

        fun withCustomData(customData: Map<String, Any>?) = apply { user.customData = customData }

        fun build(): HCUser = user
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_NAME = "name"
        private const val KEY_EMAIL = "email"
        private const val KEY_PHONE = "phone"

        /**
         * A user from the pre-chat form's values: the known keys fill the attributes, the others
         * go into the custom data.
         */
        @JvmStatic
        fun from(values: HashMap<String?, String?>): HCUser = HCUser().apply {
            userId = values[KEY_USER_ID]
            name = values[KEY_NAME]
            email = values[KEY_EMAIL]
            phone = values[KEY_PHONE]
            customData = values
                .filterKeys { it != null && it !in listOf(KEY_USER_ID, KEY_NAME, KEY_EMAIL, KEY_PHONE) }
                .mapNotNull { (key, value) -> value?.let { key!! to it } }
                .toMap()
                .takeIf { it.isNotEmpty() }
        }
    }
}
