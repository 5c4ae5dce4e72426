/*
 * Declares one boolean flag, read through isEnabled.
 */
package com.synevik.library.device.prefs.options

interface OptionsFlag {
    fun isEnabled(): Boolean
}
