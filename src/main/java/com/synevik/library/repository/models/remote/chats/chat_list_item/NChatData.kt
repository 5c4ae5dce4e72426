/*
 * Gson deserializes one chat list entry into this record, nesting the customer, the last message
 * and several TimeData timestamps. Fields the payload may leave out are nullable with null
 * defaults, while customer and createdAt default to empty instances instead of null.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

/**
 * agent, lastCommunicatedAgentId and communicatedAgents hold integer ids rather than agent
 * objects, and lastCustomerSubject and notes are untyped, defaulting to a plain Any instance.
 */
data class NChatData(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("broadcastChatId")
    val broadcastChatId: Int? = null,
    @SerializedName("heardFrom")
    val heardFrom: TimeData? = null,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("createdAt")
    val createdAt: TimeData = TimeData(),
    @SerializedName("lastMessageAt")
    val lastMessageAt: TimeData? = null,
    @SerializedName("lastMessage")
    val lastMessage: NMessage? = null,
    @SerializedName("customer")
    val customer: NCustomer = NCustomer(),
    @SerializedName("agent")
    val agent: Int? = null,
    @SerializedName("lastCommunicatedAgentId")
    val lastCommunicatedAgentId: Int? = null,
    @SerializedName("communicatedAgents")
    val communicatedAgents: List<Int>? = null,
    @SerializedName("closedBy")
    val closedBy: String? = null,
    @SerializedName("lastCustomerSubject")
    val lastCustomerSubject: Any? = Any(),
    @SerializedName("notes")
    val notes: Any? = Any(),
    @SerializedName("closedAt")
    val closedAt: TimeData? = null,
    @SerializedName("unreadMessagesCount")
    val unreadMessagesCount: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("rating")
    val rating: Int? = null
) {
    /**
     * Computed again on each read from type; only the exact, case-sensitive string broadcastChat
     * counts, so a null or any other type gives false.
     */
    val isBroadcastChat: Boolean
        get() = type == "broadcastChat"
}
