/*
 * A single shared Int callback that ignores its argument and does nothing.
 */
package com.synevik.library.chat.conversation

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
