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
     * The token the server gave this device with its customer.
     */
    fun setToken(value: String?)

    /**
     * The server's id of the customer this device belongs to.
     */
    val customerId: String?

    fun setCustomerId(value: String?)

    /**
     * A plain clear() keeps whatever the implementation does not treat as user data.
     */
    fun clear(clearAll: Boolean = false)

}
