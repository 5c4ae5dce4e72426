/*
 * Persists access and refresh tokens in SharedPreferences as Gson JSON under a key prefix plus
 * domain, and records the domain last written as last_user. Every token read goes through
 * last_user, so saving a token for another domain switches whose tokens getToken and
 * getRefreshToken return. The Firebase token and registration model are single entries not tied to
 * any domain.
 */
package com.synevik.library.auth

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel

internal class SharedPrefsTokenStorage(
    private val prefs: SharedPreferences,
    private val gson: Gson
) : TokenStorage {
    companion object {
        private const val KEY_LAST_USER = "last_user"
        private const val KEY_TOKEN = "key_token_"
        private const val KEY_REFRESH_TOKEN = "key_refresh_token_"
        private const val KEY_FIREBASE_TOKEN = "firebase_key_token"
        private const val KEY_REGISTRATION_DATA = "registration_data"
    }

    override fun getToken(): Token? = readToken(KEY_TOKEN)

    override fun saveToken(domain: String, token: Token) = writeToken(domain, KEY_TOKEN, token)

    fun clearToken(domain: String) = deleteEntry(domain, KEY_TOKEN)

    override fun getRefreshToken(): Token? = readToken(KEY_REFRESH_TOKEN)

    /**
     * A null domain falls back to the last user; if there is none, the refresh token is not saved.
     */
    override fun saveRefreshToken(domain: String?, token: Token) {
        (domain ?: getLastUser())?.let {
            writeToken(it, KEY_REFRESH_TOKEN, token)
        }
    }

    override fun saveFirebaseToken(token: String) {
        prefs.edit().putString(KEY_FIREBASE_TOKEN, token).apply()
    }

    override fun getFirebaseToken(): String? = prefs.getString(KEY_FIREBASE_TOKEN, null)

    override fun saveRegistrationData(model: InitModel?) {
        prefs.edit().putString(KEY_REGISTRATION_DATA, gson.toJson(model)).apply()
    }

    /**
     * Gson returns null for a missing entry, and a model saved as null is stored as the text null,
     * which also reads back as null.
     */
    override fun getRegistrationData(): InitModel? {
        val modelData = prefs.getString(KEY_REGISTRATION_DATA, null)
        return gson.fromJson(modelData, InitModel::class.java)
    }

    private fun readToken(key: String): Token? {
        val userId = getLastUser() ?: return null
        return prefs.getString(key + userId, null)?.let {
            gson.fromJson(it, Token::class.java)
        }
    }

    override fun clearLastUserToken() {
        getLastUser()?.let { clearToken(it) }
    }

    private fun getLastUser() = prefs.getString(KEY_LAST_USER, null)

    /**
     * Fills the token's domain only if blank, mutating the caller's object. Example:
     * writeToken("a", KEY_TOKEN, t) stores t under key_token_a and sets last_user to a in one
     * edit, applied asynchronously.
     */
    private fun writeToken(domain: String, key: String, token: Token) {
        if (token.domain.isNullOrBlank()) {
            token.domain = domain
        }
        prefs.edit {
            putString(key + domain, gson.toJson(token))
            putString(KEY_LAST_USER, domain)
        }
    }

    private fun deleteEntry(domain: String, key: String) {
        prefs.edit {
            remove(key + domain)
        }
    }

    /**
     * The domain is resolved before last_user is removed; afterwards token reads return null until
     * a token is written again.
     */
    override fun clearUserData(domain: String?) {
        val userId = domain ?: getLastUser()
        try {
            prefs.edit {
                remove(KEY_LAST_USER)
                remove("user_email")
                remove(KEY_TOKEN + userId)
                remove(KEY_REFRESH_TOKEN + userId)
            }
        } catch (ignore: Exception) {
            // ignore
        }
    }
}
