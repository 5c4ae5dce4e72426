/*
 * Holds the session's flags, the agent map, the device token and the access token as plain fields
 * in one object, read and written through the MemoryRepository methods. Several answers combine
 * flags: isReady needs both agentsLoaded and chatsLoaded, and isOnline needs the socket to be
 * connected with neither blocked flag set. clear() resets the session state but leaves the device
 * token, the sound and vibration switches, agentListShown and chatsPreviewShown as they were.
 */
package com.synevik.library.device.session

import com.synevik.library.chat.state.ChatAgent

/**
 * The session's state, kept in memory for one run.
 */
internal class InMemoryRepository : MemoryRepository {

    private var agents: Map<Int, ChatAgent> = emptyMap()
    private var agentsLoaded = false
    private var chatsLoaded = false
    private var socketConnected = false
    private var unreadFlag = false
    private var syncing = false
    private var active = false
    private var blocked = false
    private var userBlocked = false
    private var agentListShown = false
    private var chatsPreviewShown = false
    private var deviceToken = ""
    private var soundEnabled = true
    private var vibrationEnabled = true

    override var accessToken: String? = null

    override fun getAgent(id: Int): ChatAgent? = agents[id]

    /**
     * Replacing the map also marks the agents as loaded, so isReady and isAttributesLoaded can
     * turn true without a separate setAgentsLoaded call.
     */
    override fun setAgents(list: Map<Int, ChatAgent>) {
        agents = list
        agentsLoaded = true
    }

    override fun setAgentsLoaded(loaded: Boolean) {
        agentsLoaded = loaded
    }

    override fun setChatsLoaded(loaded: Boolean) {
        chatsLoaded = loaded
    }

    override fun isChatsLoaded() = chatsLoaded

    override fun setSocketConnected(value: Boolean) {
        socketConnected = value
    }

    override fun isSocketConnected() = socketConnected

    /**
     * Returns a new list copied from the map's values, so later setAgents calls do not change a
     * list already handed out.
     */
    override fun getCachedAgents(): List<ChatAgent> = agents.values.toList()

    override fun setUnreadFlag(value: Boolean) {
        unreadFlag = value
    }

    override fun setSyncing(value: Boolean) {
        syncing = value
    }

    override fun isSyncing() = syncing

    override fun setActive(value: Boolean) {
        active = value
    }

    override fun isActive() = active

    /**
     * Online while the socket is connected and the user is not blocked.
     */
    override fun isOnline() = socketConnected && !blocked && !userBlocked

    override val isReady: Boolean
        get() = agentsLoaded && chatsLoaded

    override fun setBlocked(value: Boolean) {
        blocked = value
    }

    override fun setUserBlocked(value: Boolean) {
        userBlocked = value
    }

    /**
     * A null value counts as false, because value == true holds only for true.
     */
    override fun setAgentListShown(value: Boolean?) {
        agentListShown = value == true
    }

    override fun isRecentUsersShown() = agentListShown

    override fun setChatsPreviewShown(value: Boolean?) {
        chatsPreviewShown = value == true
    }

    override fun isMultiChatEnabled() = chatsPreviewShown

    override fun isUnreadBadgeEnabled() = unreadFlag

    /**
     * The chats list is there to go back to once the customer has a chat.
     */
    override fun isFeatureEnabled() = unreadFlag

    /**
     * isCacheEnabled reads the same flag as isChatsLoaded, and isAttributesLoaded below reads
     * agentsLoaded.
     */
    override fun isCacheEnabled() = chatsLoaded

    override fun isAttributesLoaded() = agentsLoaded

    override fun setDeviceToken(value: String) {
        deviceToken = value
    }

    override fun getDeviceToken() = deviceToken

    override fun setSoundEnabled(value: Boolean) {
        soundEnabled = value
    }

    override fun setVibrationEnabled(value: Boolean) {
        vibrationEnabled = value
    }

    /**
     * After this call, isReady and isOnline are false until their flags are set again.
     */
    override fun clear() {
        agents = emptyMap()
        agentsLoaded = false
        chatsLoaded = false
        socketConnected = false
        unreadFlag = false
        syncing = false
        active = false
        blocked = false
        userBlocked = false
        accessToken = null
    }
}
