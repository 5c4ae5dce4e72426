/*
 * Persists the current user as Gson JSON, plus ids and last-chat state, in SharedPreferences.
 * Integer ids use -1 to mark absence: getUserId and getLastChatId turn any negative value into
 * null, while getDeviceId returns -1 as is. clear either wipes everything or removes only the user
 * keys, keeping device_id.
 */
package com.synevik.library.device.prefs.user

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

class SharedPrefsUserStore(
    private val sp: SharedPreferences,
    private val gson: Gson
): UserStore {
    override fun getUser(): HCUser? {
        return sp.getString("user", null)?.let { gson.fromJson(it, HCUser::class.java) }
    }

    /**
     * A null user is ignored, so the stored user is not removed.
     */
    override fun setUser(user: HCUser?) {
        user?.let { sp.edit().putString("user", gson.toJson(it)).apply() }
    }

    override fun setUserId(value: Int?) {
        // Null is stored as -1, which getUserId reads back as null.
        sp.edit().putInt("user_id", value ?: -1).apply()
    }

    override fun getUserId(): Int? = sp.getInt("user_id", -1).let { if (it < 0) null else it }

    override fun setUserModelId(value: String?) {
        // Blank ids are stored as null, and putString with null removes the key.
        sp.edit().putString("user_model_id", value.takeIf { !it.isNullOrBlank() }).apply()
    }

    override fun getUserModelId(): String? = sp.getString("user_model_id", null)

    override fun setDeviceId(value: Int) {
        sp.edit().putInt("device_id", value).apply()
    }

    /**
     * Returns -1 when unset; callers test for -1 or a negative value.
     */
    override fun getDeviceId(): Int = sp.getInt("device_id", -1)

    override fun setChatScreen(value: String?) {
        sp.edit().putString("chat_screen", value).apply()
    }

    override fun getChatScreen(): String? = sp.getString("chat_screen", null)

    override fun setLastChatId(value: Int?) {
        sp.edit().putInt("last_chat", value ?: -1).apply()
    }

    override fun getLastChatId(): Int? = sp.getInt("last_chat", -1)
        .let { if (it < 0) null else it }

    override fun lastChatBroadcast(value: Boolean) {
        sp.edit().putBoolean("last_chat_broadcast", value).apply()
    }

    override fun getLastChatBroadcast(): Boolean = sp.getBoolean("last_chat_broadcast", false)

    override fun setToken(value: String?) {
        sp.edit().putString("token", value).apply()
    }

    override val customerId: String?
        get() = sp.getString("customer_id", null)

    override fun setCustomerId(value: String?) {
        sp.edit().putString("customer_id", value).apply()
    }

    /**
     * clearAll true also removes device_id; false removes only the listed user keys.
     */
    override fun clear(clearAll: Boolean) {
        if (clearAll) sp.edit().clear().apply()
        else sp.edit()
            .remove("user")
            .remove("user_id")
            .remove("user_model_id")
            .remove("chat_screen")
            .remove("last_chat")
            .remove("last_chat_broadcast")
            .remove("token")
            .remove("customer_id")
            .apply()
    }

}
