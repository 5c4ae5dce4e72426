package com.synevik.library.log

import android.util.Log
import com.synevik.library.ui.LoggingFlags

/**
 * The SDK's debug log, written only in builds with logging enabled.
 */
internal object Logger {
    fun debug(tag: String, message: String) {
        if (LoggingFlags.isLoggingEnabled()) {
            Log.d(tag, message)
        }
    }
}
