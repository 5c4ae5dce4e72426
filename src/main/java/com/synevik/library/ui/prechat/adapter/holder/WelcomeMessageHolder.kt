/*
 * Colors the welcome row from the pre-chat theme, both the card background and the message text;
 * the message text itself comes from the layout and is not set here.
 */
package com.synevik.library.ui.prechat.adapter.holder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.getColorRes

class WelcomeMessageHolder(
    itemView: View,
    private val theme: HCTheme,
) : RecyclerView.ViewHolder(itemView) {

    fun bindWelcome() = with(itemView) {
        // This local value shadows the theme property and holds only its pre-chat part.
        val theme = theme.preChatTheme

        findViewById<CardView>(R.id.welcome_card).run {
            setCardBackgroundColor(getColorRes(itemView, theme.messageBackgroundColor))
        }

        findViewById<AppCompatTextView>(R.id.welcome_message).run {
            setTextColor(getColorRes(itemView, theme.messageTextColor))
        }
    }

}
