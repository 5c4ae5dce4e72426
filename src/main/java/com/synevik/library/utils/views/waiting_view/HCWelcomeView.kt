/*
 * Wraps a fixed welcome string in a card that spans the width less a margin on each side, with the
 * text centred inside it and padded. setTheme only colours the card and the text from the theme's
 * system alert colours, so until it is called both keep their defaults.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColorCompat

/**
 * The greeting that a chat without messages shows, in the theme's welcome message colours.
 */
internal class HCWelcomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = CardView(context)
    private val text = AppCompatTextView(context).apply {
        val padding = context.convertDpToPixel(16)
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
        // The text is set once here; nothing in this view changes it later.
        setText(R.string.hc_welcome_message)
    }

    init {
        val margin = context.convertDpToPixel(16)
        // WRAP_CONTENT height lets the card grow with the message's line count.
        card.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
        }
        card.addView(text)
        addView(card)
    }

    fun setTheme(theme: HCTheme) {
        card.setCardBackgroundColor(context.getColorCompat(theme.systemAlerts.welcomeMessageBackgroundColor))
        text.setTextColor(context.getColorCompat(theme.systemAlerts.welcomeMessageTextColor))
    }
}
