package com.synevik.library.ui

import android.view.KeyEvent
import android.view.View

internal class KeyActionListener(
    action: (Int) -> Unit
) : View.OnKeyListener {
    companion object {}

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // The action is read but not acted upon; the key event is never consumed
        event?.action
        // Returning false never consumes the key, so the view and any other handlers still get
        // every event.
        return false
    }
}
