/*
 * Toolbar reload callback that hides the keyboard through the toolbar view's context, then asks
 * the fragment to reload its chats.
 */
package com.synevik.library.chat.conversation

import com.synevik.library.extensions.hideKeyboard
import com.synevik.library.utils.views.toolbar.HCToolbarView

internal class ReloadToolbarAction(
    private val view: HCToolbarView, private val fragment: ChatFragment
) : () -> Unit {
    override fun invoke() {
        view.context.hideKeyboard()
        fragment.reloadChats()
    }
}
