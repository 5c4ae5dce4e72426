/*
 * Declares the session state the repository reads and writes: agents, access token, loading,
 * socket and sync flags, and feature switches set from application settings. setAgentListShown and
 * setChatsPreviewShown take Boolean?, so values can come straight from server responses.
 */
package com.synevik.library.device.session

import com.synevik.library.chat.state.ChatAgent

interface MemoryRepository {

    fun getAgent(id: Int): ChatAgent?

    var accessToken: String?

    fun setAgents(list: Map<Int, ChatAgent>)

    fun setAgentsLoaded(loaded: Boolean)

    fun setChatsLoaded(loaded: Boolean)

    fun isChatsLoaded(): Boolean

    fun setSocketConnected(value: Boolean)

    fun isSocketConnected(): Boolean

    /**
     * MainRepository.logout calls this after user data is cleared.
     */
    fun clear()

    fun getCachedAgents(): List<ChatAgent>

    fun setUnreadFlag(value: Boolean)

    fun setSyncing(value: Boolean)

    fun isSyncing(): Boolean

    fun setActive(value: Boolean)

    fun isActive(): Boolean

    fun isOnline(): Boolean

    val isReady: Boolean

    fun setBlocked(value: Boolean)

    fun setUserBlocked(value: Boolean)

    fun setAgentListShown(value: Boolean?)

    fun isRecentUsersShown(): Boolean

    fun setChatsPreviewShown(value: Boolean?)

    fun isMultiChatEnabled(): Boolean

    fun isUnreadBadgeEnabled(): Boolean

    fun isFeatureEnabled(): Boolean

    fun isCacheEnabled(): Boolean

    fun isAttributesLoaded(): Boolean

    fun setDeviceToken(value: String)

    fun getDeviceToken(): String

    fun setSoundEnabled(value: Boolean)

    fun setVibrationEnabled(value: Boolean)

}
