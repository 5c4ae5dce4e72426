/*
 * Colour helpers that pick black or white content by comparing a colour's relative luminance
 * against 0.54, plus a colour parse that returns null instead of throwing.
 */
package com.synevik.library.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

@ColorInt
fun @receiver:ColorInt Int.getSecondaryTextColor(): Int {
    // Light colours get black at alpha 0xdd (221 of 255); dark colours get opaque white.
    return getAlphaColor(ColorUtils.calculateLuminance(this) > 0.54)
}

@ColorInt
fun @receiver:ColorInt Int.getContrastColor(): Int {
    return if (isLightColor()) Color.BLACK else Color.WHITE
}

fun @receiver:ColorInt Int.isLightColor(): Boolean {
    return ColorUtils.calculateLuminance(this) > 0.54
}

@ColorInt
private fun getAlphaColor(isContentColorDark: Boolean): Int {
    val contentColor = if (isContentColorDark) Color.BLACK else Color.WHITE

    return ColorUtils.setAlphaComponent(
        contentColor,
        if (isContentColorDark) 0xdd else 0xff
    )
}

@ColorInt
fun parseColorOrNull(string: String): Int? {
    return try {
        Color.parseColor(string)
    } catch (e: Exception) {
        // Any parse failure, such as an unknown name, yields null.
        return null
    }
}
