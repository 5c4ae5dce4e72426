package com.synevik.library.device.prefs.token

import android.content.SharedPreferences

/**
 * Keeps the organisation (the domain of every request) between runs.
 */
internal class SharedPrefsTokenStore(private val sp: SharedPreferences) : TokenStore {

    override fun getToken(): String? = sp.getString("domain", null)

    override fun setToken(value: String?) {
        sp.edit().putString("domain", value).apply()
    }
}
