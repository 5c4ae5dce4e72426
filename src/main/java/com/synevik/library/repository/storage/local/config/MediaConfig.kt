package com.synevik.library.repository.storage.local.config

import android.content.Context

/**
 * The media settings: whether GIFs are listed, and the authority of the app's FileProvider that
 * hands downloaded files to other apps (the app's package name + ".provider").
 */
internal object MediaConfig {

    private var authority: String? = null

    fun init(context: Context) {
        authority = context.packageName + ".provider"
    }

    fun isGifEnabled(): Boolean = true

    fun getFileProviderAuthority(): String? = authority
}
