/*
 * Each call returns a new DateFormat, so callers never share a SimpleDateFormat, which is not safe
 * to use from several threads.
 */
package com.synevik.library.ui.dateformat

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Date formats by pattern, locale and time zone.
 */
object DateFormats {
    /**
     * The zone is set after construction, so time fields print in that zone rather than the
     * device's.
     */
    fun getInstance(pattern: String, timeZone: TimeZone, locale: Locale): DateFormat =
        SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone }

    /**
     * Uses the device's default zone as it is at the time of the call.
     */
    fun getInstance(pattern: String, locale: Locale): DateFormat =
        getInstance(pattern, TimeZone.getDefault(), locale)

    fun getDateInstance(style: Int): DateFormat = DateFormat.getDateInstance(style)
}
