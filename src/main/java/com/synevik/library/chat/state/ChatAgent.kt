/*
 * Builds one chat participant from an API agent, the host's user or a customer, each through its
 * own constructor; title, colour, icon and the support-team flag are set on it afterwards.
 */
package com.synevik.library.chat.state

import android.graphics.drawable.Drawable
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.extensions.toInitials
import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer

/**
 * A participant of a chat as the screens show it: an agent, the customer, or the support team.
 */
data class ChatAgent(
    val id: Int = 0,
    val name: String? = null,
    val avatarUrl: String? = null
) {
    /**
     * Declared in the body, so these four fields are left out of the data class's equals,
     * hashCode, copy and toString.
     */
    var title: String? = null
    var backgroundColor: Int = 0
    var icon: Drawable? = null
    var isSupportTeam: Boolean = false

    /**
     * Prefers name over title; null only when both are null.
     */
    val initials: String? get() = (name ?: title)?.toInitials()

    constructor(agent: NApplicationAgent) : this(agent.id, agent.fullName, agent.avatar)

    /**
     * A serverId of "42" gives id 42, while a null or non-numeric one gives 0; no avatar is taken
     * from the user.
     */
    constructor(user: HCUser) : this(user.serverId?.toIntOrNull() ?: 0, user.name)

    constructor(customer: NCustomer) : this(customer.id, customer.name, customer.avatar)
}
