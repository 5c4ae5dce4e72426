/*
 * Defines five constants, NONE, FIRST, MIDDLE, LAST and SINGLE, with no behavior.
 */
package com.synevik.library.chat.menu

internal enum class GroupPosition {
    NONE,
    FIRST,
    MIDDLE,
    LAST,
    SINGLE
}
