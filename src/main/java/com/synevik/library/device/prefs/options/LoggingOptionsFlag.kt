package com.synevik.library.device.prefs.options

import com.synevik.library.ui.LoggingFlags

/**
 * The advanced settings switch: on in builds with logging enabled.
 */
internal class LoggingOptionsFlag : OptionsFlag {
    override fun isEnabled(): Boolean = LoggingFlags.isLoggingEnabled()
}
