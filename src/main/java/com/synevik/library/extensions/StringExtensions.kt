package com.synevik.library.extensions

import java.util.Locale

/**
 * The text with its first letter in upper case.
 */
internal fun capitalize(text: String): String =
    text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
