/*
 * Its onCreate sets up SyneVik and then MediaConfig with the provider's context, and every data
 * operation answers with null or zero.
 */
package com.synevik.library.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.synevik.library.repository.storage.local.config.MediaConfig

/**
 * Starts the SDK when the host's process starts, before its Application.onCreate. It serves no
 * data.
 */
internal class SyneVikInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Without a context, onCreate returns false and neither init runs; SyneVik.init always
        // comes before MediaConfig.init.
        SyneVik.init(context ?: return false)
        MediaConfig.init(context ?: return false)
        return true
    }

    /**
     * The data methods return null, or 0 rows for delete and update, so nothing can be read or
     * changed through this provider.
     */
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
