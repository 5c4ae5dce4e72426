package com.synevik.library.ui.dateformat

import android.content.Context
import java.text.DateFormat
import java.util.Date

/**
 * Formats a date the way the device's settings show dates.
 */
class ContextDateFormatBuilder {
    private var format: DateFormat = DateFormat.getDateInstance()

    fun forContext(context: Context?) = apply {
        context?.let { format = android.text.format.DateFormat.getDateFormat(it) }
    }

    fun format(date: Date): String = format.format(date)
}
