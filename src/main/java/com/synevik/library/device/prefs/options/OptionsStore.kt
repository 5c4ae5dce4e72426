/*
 * Pairs a setter with a getter for each stored value, plus clear().
 */
package com.synevik.library.device.prefs.options

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

/**
 * The host's options and the application's settings from the server, kept between runs.
 */
interface OptionsStore {
    fun getOptions(): HCOptions?
    fun setOptions(options: HCOptions?)

    fun setAppAttributes(attributes: AppAttributes?)
    fun getAppAttributes(): AppAttributes?

    fun setBranding(value: Boolean)
    fun isBranding(): Boolean

    fun setAttachments(value: Boolean)
    fun isAttachments(): Boolean

    fun setChatRating(value: Boolean)
    fun isChatRating(): Boolean

    /**
     * The setters for pre-chat and the offline form take a nullable Boolean while their getters
     * return a plain one, so an implementation must pick a value to return for null.
     */
    fun setPreChatEnabled(value: Boolean?)
    fun isPreChatEnabled(): Boolean

    fun setOfflineFormEnabled(value: Boolean?)
    fun isOfflineFormEnabled(): Boolean

    fun clear()
}
