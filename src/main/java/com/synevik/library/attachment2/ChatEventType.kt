/*
 * Lists the chat event kinds, each with a wire name for Gson and a numeric code. parse maps a raw
 * string to a constant by upper-casing it and matching the constant's name. It therefore works
 * whenever the wire name is the lower-case form of the constant name. Null or unmatched input
 * becomes NONE.
 */
package com.synevik.library.attachment2

import com.google.gson.annotations.SerializedName

enum class ChatEventType(value: Int) {

    @SerializedName("none")
    NONE(-1),

    @SerializedName("conversation_closed")
    CONVERSATION_CLOSED(0),

    @SerializedName("conversation_reopened")
    CONVERSATION_REOPENED(1),

    @SerializedName("conversation_replied")
    CONVERSATION_REPLIED(2),

    @SerializedName("chat_transferred")
    CHAT_TRANSFERRED(3),

    @SerializedName("by")
    BY(4),

    @SerializedName("conversation_started")
    CONVERSATION_STARTED(5),

    @SerializedName("chat_assigned")
    CHAT_ASSIGNED(6),

    @SerializedName("chat_unassigned")
    CHAT_UNASSIGNED(7),

    @SerializedName("set_rating")
    SET_RATING(8),

    @SerializedName("request_rating")
    REQUEST_RATING(9),

    @SerializedName("transcript_sent")
    TRANSCRIPT_SENT(10),

    @SerializedName("client_blocked")
    CLIENT_BLOCKED(11),

    @SerializedName("client_unblocked")
    CLIENT_UNBLOCKED(12),

    @SerializedName("client_subscribed")
    CLIENT_SUBSCRIBED(13),

    @SerializedName("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),

    @SerializedName("chat_status_changed")
    CHAT_STATUS_CHANGED(15),

    @SerializedName("resolution_time")
    RESOLUTION_TIME(16);

    companion object {
        fun parse(value: String?): ChatEventType {
            if (value == null) return NONE
            return try {
                // Example: "chat_assigned" becomes "CHAT_ASSIGNED", which valueOf finds.
                val upper = value.uppercase()
                valueOf(upper)
            } catch (e: IllegalArgumentException) {
                NONE
            }
        }
    }
}
