/*
 * Gson fills private nullable fields, and each has its own getter. A null from any getter means
 * the event did not carry that setting, so the stored value should be kept.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

/**
 * Application settings changed on the server; only the fields present changed.
 */
class SApplicationSettings(
    @SerializedName("deviceToken")
    private val deviceToken: String? = null,
    @SerializedName("offlineFormEnabled")
    private val offlineFormEnabled: Boolean? = null,
    @SerializedName("agentListShown")
    private val agentListShown: Boolean? = null,
    @SerializedName("preChatDisabled")
    private val preChatDisabled: Boolean? = null,
    @SerializedName("chatsPreviewHidden")
    private val chatsPreviewHidden: Boolean? = null
) {
    fun getDeviceToken(): String? = deviceToken

    fun getOfflineFormEnabled(): Boolean? = offlineFormEnabled

    fun getAgentListShown(): Boolean? = agentListShown

    /**
     * This is negative in sense, the opposite of getPreChatEnabled in GetApplicationResponse, so
     * true here means pre-chat is off.
     */
    fun getPreChatDisabled(): Boolean? = preChatDisabled

    /**
     * This is also negative in sense: true means hidden, the reverse of getChatsPreviewShown.
     */
    fun getChatsPreviewHidden(): Boolean? = chatsPreviewHidden
}
