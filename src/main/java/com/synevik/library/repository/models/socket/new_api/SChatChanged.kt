/*
 * Carries a chat's changed state: its update time, status and agents. Only chatId and updatedAt
 * have defaults. agentId arrives as a string, while lastCommunicatedAgentId is a number.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

data class SChatChanged(
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("updatedAt")
    val updatedAt: TimeData = TimeData(),
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("lastCommunicatedAgentId")
    val lastCommunicatedAgentId: Int? = null,
    @SerializedName("agentId")
    val agentId: String? = null
)
