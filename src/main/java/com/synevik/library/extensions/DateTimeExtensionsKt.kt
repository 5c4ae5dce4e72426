/*
 * Parses and formats timestamps held as epoch milliseconds, and compares them by calendar day. The
 * 24-hour flag is file-wide state: setUse24Hour changes what getTimePattern returns, and
 * formatTime reads that pattern on each call. Parse failures come back as 0 rather than throwing,
 * and a null timestamp is formatted as 0.
 */
package com.synevik.library.extensions

import android.app.AlarmManager
import android.content.Context
import android.text.format.DateUtils
import com.synevik.library.ui.dateformat.ContextDateFormatBuilder
import com.synevik.library.ui.dateformat.DateFormats
import java.text.DateFormat
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared by every caller of getTimePattern, so a change affects all later formatTime calls.
 */
private var use24Hour: Boolean = false

fun setUse24Hour(value: Boolean) {
    use24Hour = value
}

fun getTimePattern() = if (use24Hour) "HH:mm" else "h:mm a"

fun currentTimeMillis() = System.currentTimeMillis()

fun String.parseToMillis(
    pattern: String = "yyyy-MM-dd",
    localeCode: String = "en"
): Long = try {
    // Any ParseException gives 0, and the vararg overload reads 0 as "try the next pattern".
    DateFormats.getInstance(pattern, TimeZone.getDefault(), Locale(localeCode)).parse(this)?.time
        ?: 0
} catch (e: ParseException) {
    0
}

fun String?.parseToMillis(
    vararg pattern: String
): Long {
    if (this != null) {
        // Patterns are tried in order and the first positive result wins, using locale "en". Dates
        // before 1970 parse to negative values, so they are skipped as well.
        pattern.forEach {
            val result = this.parseToMillis(it)
            if (result > 0) return result
        }
    }
    return 0
}

fun Long.isToday() = DateUtils.isToday(this)

fun Long?.isYesterday(): Boolean {
    if (this != null) {
        val dayFormat = DateFormats.getInstance("yyyyMMdd", Locale.ENGLISH)
        // Formatting both values as yyyyMMdd drops the time of day, so equal strings mean the same
        // calendar day.
        val yesterday = dayFormat.format(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY)
        val day = dayFormat.format(this)
        return day == yesterday
    }
    return false
}

fun Long?.isSameDay(other: Long?): Boolean {
    if (this != null && other != null) {
        val dayFormat = DateFormats.getInstance("yyyyMMdd", Locale.ENGLISH)
        val otherDay = dayFormat.format(other)
        val day = dayFormat.format(this)
        return day == otherDay
    }
    return false
}

fun Long?.format(
    pattern: String = "yyyy-MM-dd",
    localeCode: String = Locale.getDefault().language,
    timezone: TimeZone = TimeZone.getDefault()
): String =
    DateFormats.getInstance(pattern, timezone, Locale(localeCode)).format(this ?: 0L)

fun Long?.formatTime(): String = this.format(getTimePattern())

fun Long?.formatDateStyle(style: Int = DateFormat.FULL) = capitalize(
    DateFormats.getDateInstance(style).format(this ?: 0L)
)

// Splits a millisecond timestamp into "seconds.millis"
fun Long.toSecondsWithMillis(): String =
    "(\\d{0,10})(\\d{3})".toRegex().find(this.toString())?.let { r ->
        val div1 = r.groups[1]?.value
        // Example: 1700000000123 splits into "1700000000" and "123", giving "1700000000.123". 500
        // gives ".500" because the first group may be empty. Input with fewer than three digits
        // does not match and falls back to the formatted date.
        val div2 = r.groups[2]?.value
        if (div1 != null && div2 != null) (div1 + "." + div2) else null
    } ?: this.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "en")

fun Long?.formatWithContext(context: Context?): String =
    try {
        ContextDateFormatBuilder()
            .forContext(context)
            .format(Date(this ?: 0L))
    } catch (e: java.lang.Exception) {
        // Any exception from the builder yields an empty string instead of propagating.
        e.printStackTrace()
        ""
    }
