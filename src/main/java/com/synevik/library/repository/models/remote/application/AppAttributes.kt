/*
 * Gson reads these settings from snake_case keys. Every field is nullable and defaults to null, so
 * a key the server leaves out reads as null rather than false, and callers must choose their own
 * fallback.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * The application's settings made on the server.
 */
data class AppAttributes(
    @SerializedName("team_name")
    val teamName: String? = null,
    @SerializedName("pre_chat_enabled")
    val preChatEnabled: Boolean? = null,
    @SerializedName("offline_form_enabled")
    val offlineFormEnabled: Boolean? = null,
    @SerializedName("rating_enabled")
    val ratingEnabled: Boolean? = null,
    @SerializedName("agent_list_shown")
    val agentListShown: Boolean? = null,
    @SerializedName("chats_preview_shown")
    val chatsPreviewShown: Boolean? = null,
    @SerializedName("sound_enabled")
    val soundEnabled: Boolean? = null,
    @SerializedName("vibration_enabled")
    val vibrationEnabled: Boolean? = null,
    @SerializedName("fcm_sender_id")
    private val fcmSenderId: String? = null
) {
    /**
     * The sender id exactly as sent, or null when the key was absent.
     */
    fun getFcmSenderId(): String? = fcmSenderId
}
