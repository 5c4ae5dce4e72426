/*
 * Styles the continue button row from the theme and forwards its taps to the adapter listener as
 * onContinue.
 */
package com.synevik.library.ui.prechat.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.tintDrawable
import com.synevik.library.ui.prechat.adapter.PreChatAdapter

internal class PreChatButtonHolder(
    itemView: View,
    private val theme: HCTheme,
) : RecyclerView.ViewHolder(itemView) {

    fun bindButton(
        listener: PreChatAdapter.AdapterListener,
    ) = with(itemView) {
        // A custom main color tints the drawable already set as the view's background; otherwise
        // the pre-chat theme's continue background selector replaces the background.
        if (theme.usesCustomMainColor()) {
            background.current.tintDrawable(
                context = itemView.context,
                colorRes = theme.mainColor,
            )
        } else {
            setBackgroundResource(
                this@PreChatButtonHolder.theme.preChatTheme.buttonContinueBackgroundSelector
            )
        }
        setOnClickListener {
            listener.onContinue()
        }
    }
}
