/*
 * Keeps options, application attributes and feature flags in one SharedPreferences, with the two
 * objects stored as Gson JSON strings. Reads fall back to null or false when a key is missing;
 * chat rating falls back to true. clear wipes every key.
 */
package com.synevik.library.device.prefs.options

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

class SharedPrefsOptionsStore(
    private val sp: SharedPreferences,
    private val gson: Gson
): OptionsStore {

    /**
     * Any parse failure returns null. A missing key hands Gson a null string, which also yields
     * null.
     */
    override fun getOptions(): HCOptions? {
        val data = sp.getString("options_data", null)
        return try {
            gson.fromJson(data, HCOptions::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null argument is ignored rather than removing the stored options, unlike setAppAttributes.
     */
    override fun setOptions(options: HCOptions?) {
        if (options == null) return
        sp.edit().putString("options_data", gson.toJson(options)).apply()
    }

    override fun setAppAttributes(attributes: AppAttributes?) {
        if (attributes == null) sp.edit().remove("application_data").apply()
        else sp.edit().putString("application_data", gson.toJson(attributes)).apply()
    }

    override fun getAppAttributes(): AppAttributes? =
        sp.getString("application_data", null)?.let { gson.fromJson(it, AppAttributes::class.java) }

    /**
     * Null is stored as false, since value == true is false for null.
     */
    override fun setPreChatEnabled(value: Boolean?) {
        sp.edit().putBoolean("pre_chat", value == true).apply()
    }

    override fun isPreChatEnabled(): Boolean = sp.getBoolean("pre_chat", false)

    override fun setOfflineFormEnabled(value: Boolean?) {
        sp.edit().putBoolean("offline_form", value == true).apply()
    }

    override fun isOfflineFormEnabled(): Boolean = sp.getBoolean("offline_form", false)

    override fun setBranding(value: Boolean) {
        sp.edit().putBoolean("branding", value).apply()
    }

    override fun isBranding(): Boolean = sp.getBoolean("branding", false)

    override fun setAttachments(value: Boolean) {
        sp.edit().putBoolean("attachments", value).apply()
    }

    override fun isAttachments(): Boolean = sp.getBoolean("attachments", false)

    override fun setChatRating(value: Boolean) {
        sp.edit().putBoolean("chat_rating", value).apply()
    }

    /**
     * Chat rating defaults to true when never set, unlike the other flags.
     */
    override fun isChatRating(): Boolean = sp.getBoolean("chat_rating", true)

    /**
     * Clears the whole SharedPreferences, including keys not written by this class.
     */
    override fun clear() {
        sp.edit().clear().apply()
    }

}
