/*
 * Sealed set of form view states, so a when over them can cover every case without an else branch.
 */
package com.synevik.library.chat.conversation.states

import com.synevik.library.base.state.ViewState

internal sealed class FormStatus: ViewState {
    object Empty: FormStatus()
    object Idle: FormStatus()
    object Loading: FormStatus()
    object Ready: FormStatus()
    object Done: FormStatus()
    object Submitted: FormStatus()
    object Invalid: FormStatus()
    object Hidden: FormStatus()
    object Disabled: FormStatus()
    /**
     * The only state that carries data, so each failure is a new instance.
     */
    class Failed(val message: String): FormStatus()
}
