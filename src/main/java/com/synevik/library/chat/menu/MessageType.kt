/*
 * Lists chat message kinds, each with an integer value and the name Gson uses in JSON. The kinds
 * are grouped by tens, and within each group the customer value is one less than the agent value,
 * for example 10 and 11 for text. The boolean properties sort a type by side and by kind. The
 * companion turns integers and role strings into types.
 */
package com.synevik.library.chat.menu

import com.google.gson.annotations.SerializedName

enum class MessageType(val value: Int) {

    /**
     * NONE is the fallback fromValue returns for any integer that no constant carries.
     */
    @SerializedName("none") NONE(-1),
    @SerializedName("view_type_system_message") SYSTEM(0),
    @SerializedName("loading") LOADING(1),

    @SerializedName("view_type_text_message_me") TEXT_CUSTOMER(10),
    @SerializedName("view_type_text_message_other") TEXT_AGENT(11),

    @SerializedName("view_type_file_message_me") FILE_CUSTOMER(20),
    @SerializedName("view_type_file_message_other") FILE_AGENT(21),

    @SerializedName("view_type_image_message_me") IMAGE_CUSTOMER(40),
    @SerializedName("view_type_image_message_other") IMAGE_AGENT(41),

    /**
     * Gson reads and writes these under the url names, so the JSON name differs from the constant
     * name.
     */
    @SerializedName("view_type_url_message_me") VIDEO_CUSTOMER(50),
    @SerializedName("view_type_url_message_other") VIDEO_AGENT(51),

    @SerializedName("view_type_kb_message_me") KB_CUSTOMER(60),
    @SerializedName("view_type_kb_message_other") KB_AGENT(61);

    /**
     * SYSTEM, LOADING and NONE are neither customer nor agent types.
     */
    val isCustomerType: Boolean
        get() = this == TEXT_CUSTOMER || this == FILE_CUSTOMER || this == IMAGE_CUSTOMER
                || this == VIDEO_CUSTOMER || this == KB_CUSTOMER
    val isAgentType: Boolean
        get() = this == TEXT_AGENT || this == FILE_AGENT || this == IMAGE_AGENT
                || this == VIDEO_AGENT || this == KB_AGENT
    val isTextType: Boolean get() = this == TEXT_CUSTOMER || this == TEXT_AGENT
    val isFileType: Boolean get() = this == FILE_CUSTOMER || this == FILE_AGENT
    val isImageType: Boolean get() = this == IMAGE_CUSTOMER || this == IMAGE_AGENT
    val isVideoType: Boolean get() = this == VIDEO_CUSTOMER || this == VIDEO_AGENT
    val isKbType: Boolean get() = this == KB_CUSTOMER || this == KB_AGENT
    val isLoadingType: Boolean get() = this == LOADING
    val isSystemType: Boolean get() = this == SYSTEM

    companion object MessageTypeFactory {
        fun fromValue(value: Int): MessageType {
            // Scans every constant in turn; for example 30 matches nothing and gives NONE.
            return values().firstOrNull { it.value == value } ?: NONE
        }

        fun textTypeForRole(role: String): MessageType {
            // Only the exact, case-sensitive string "customer" gives the customer type; any other
            // role, such as "Customer" or "agent", gives the agent type. The other ForRole methods
            // follow the same rule.
            if (role == "customer") {
                return TEXT_CUSTOMER
            }
            return TEXT_AGENT
        }

        fun imageTypeForRole(role: String): MessageType {
            if (role == "customer") {
                return IMAGE_CUSTOMER
            }
            return IMAGE_AGENT
        }

        fun fileTypeForRole(role: String): MessageType {
            if (role == "customer") {
                return FILE_CUSTOMER
            }
            return FILE_AGENT
        }

        fun videoTypeForRole(role: String): MessageType {
            if (role == "customer") {
                return VIDEO_CUSTOMER
            }
            return VIDEO_AGENT
        }

        fun kbTypeForRole(role: String): MessageType {
            if (role == "customer") {
                return KB_CUSTOMER
            }
            return KB_AGENT
        }
    }
}
