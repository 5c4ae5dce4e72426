/*
 * Wraps a ChatMessage as an Info, Error or Warning outcome so callers can branch on its kind.
 */
package com.synevik.library.chat.conversation.states

import com.synevik.library.chat.menu.ChatMessage

internal sealed class FormOutcome(val content: ChatMessage) {
    class Info(message: ChatMessage) : FormOutcome(message)
    class Error(message: ChatMessage) : FormOutcome(message)
    class Warning(message: ChatMessage) : FormOutcome(message)
}
