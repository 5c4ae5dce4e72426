/*
 * Gson fills nested private fields, and each getter walks from data to its attributes to one
 * setting. Any missing level gives null, except for rating.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * {"data": {"id", "attributes": AppAttributes, "agents": {id: agent}}}. A rating setting that the
 * server leaves out keeps rating on.
 */
class GetApplicationResponse(
    @SerializedName("data")
    private val data: ApplicationData? = null
) {
    /**
     * Holds the application's id (0 when absent), its settings, and its agents mapped by id as a
     * string.
     */
    class ApplicationData(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("attributes")
        private val attributes: AppAttributes? = null,
        @SerializedName("agents")
        val agents: Map<String, NApplicationAgent>? = null
    ) {
        fun getAttributes(): AppAttributes? = attributes
    }

    fun getData(): ApplicationData? = data

    fun getPreChatEnabled(): Boolean? = data?.getAttributes()?.preChatEnabled

    fun getOfflineFormEnabled(): Boolean? = data?.getAttributes()?.offlineFormEnabled

    /**
     * Unlike the other getters, this one turns null data, null attributes or a null rating_enabled
     * into true, so only an explicit false turns rating off.
     */
    fun getRatingEnabled(): Boolean = data?.getAttributes()?.ratingEnabled ?: true

    fun getAgentListShown(): Boolean? = data?.getAttributes()?.agentListShown

    fun getChatsPreviewShown(): Boolean? = data?.getAttributes()?.chatsPreviewShown

    fun getSoundEnabled(): Boolean? = data?.getAttributes()?.soundEnabled

    fun getVibrationEnabled(): Boolean? = data?.getAttributes()?.vibrationEnabled
}
