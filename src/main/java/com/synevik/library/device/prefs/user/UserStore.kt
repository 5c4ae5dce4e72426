package com.synevik.library.device.prefs.user

import com.synevik.library.core.models.user.HCUser

interface UserStore {

    fun getUser(): HCUser?

    fun setUser(user: HCUser?)

    fun setUserId(value: Int?)

    fun getUserId(): Int?

    fun setUserModelId(value: String?)

    fun getUserModelId(): String?

    fun setDeviceId(value: Int)

    fun getDeviceId(): Int

    fun setChatScreen(value: String?)

    fun getChatScreen(): String?

    fun getLastChatId(): Int?

    fun setLastChatId(value: Int?)

    /**
     * Clearing is just storing null, so each implementation decides how null is persisted.
     */
    fun clearLastChatId() { setLastChatId(null) }

    fun lastChatBroadcast(value: Boolean)

    fun getLastChatBroadcast(): Boolean

    /**
     * A plain clear() keeps whatever the implementation does not treat as user data.
     */
    fun clear(clearAll: Boolean = false)

}
