/*
 * Toolbar close callback that hides the keyboard, then tells the fragment's chat listener there
 * are no chats; it returns null if no listener is set.
 */
package com.synevik.library.chat.conversation

import com.synevik.library.extensions.hideKeyboard
import com.synevik.library.utils.views.toolbar.HCToolbarView

internal class CloseToolbarAction(
    private val view: HCToolbarView, private val fragment: ChatFragment
) : () -> Unit? {
    override fun invoke(): Unit? {
        view.context.hideKeyboard()
        return fragment.chatListener?.onNoChats()
    }
}
