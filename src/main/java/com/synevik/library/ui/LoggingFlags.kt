/*
 * Reports whether logging is on, read from the build's LOGGING_ENABLED field.
 */
package com.synevik.library.ui

import com.synevik.library.BuildConfig

internal object LoggingFlags {
    internal fun isLoggingEnabled(): Boolean {
        return BuildConfig.LOGGING_ENABLED
    }
}
