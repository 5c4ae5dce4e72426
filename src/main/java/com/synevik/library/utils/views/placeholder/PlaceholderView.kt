/*
 * A FrameLayout that inflates a progress indicator and a text view and switches between a loading
 * state, a text message and nothing. Each state method hides the other child first, so text and
 * indicator are not both left visible. The indicator starts hidden when the view is created.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.synevik.library.R
import com.synevik.library.extensions.animateVisible
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.makeVisible
import kotlinx.android.synthetic.main.layout_data_placeholder.view.*

internal class PlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_data_placeholder, this)
        progress_indicator.hide()
    }

    // A false value fades the indicator out through showProgress rather than showing anything.
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            animateProgress()
        } else {
            showProgress()
        }
    }

    // The indicator is hidden without animation before the text is set; animated only chooses how
    // the text appears.
    fun showText(text: String, animated: Boolean) {
        progress_indicator.hide()

        placeholders_text.text = text

        if (animated) {
            placeholders_text.animateVisible()
        } else {
            placeholders_text.makeVisible()
        }
    }

    fun showTextRes(@StringRes textRes: Int, animated: Boolean = false) {
        val text = context.getString(textRes)
        showText(text, animated)
    }

    // Same as showText, but the text always appears without animation.
    fun showMessage(message: String) {
        progress_indicator.hide()

        placeholders_text.text = message
        placeholders_text.makeVisible()
    }

    fun showMessageRes(@StringRes messageRes: Int) {
        val text = context.getString(messageRes)
        showMessage(text)
    }

    // Text is made gone first, so only the indicator remains visible.
    fun animateProgress(animated: Boolean = true) {
        placeholders_text.makeGone()
        if (animated) {
            progress_indicator.smoothToShow()
        } else {
            progress_indicator.show()
        }
    }

    // Hides the indicator, fading it out when animated, and also removes the text.
    fun showProgress(animated: Boolean = true) {
        placeholders_text.makeGone()
        if (animated) {
            progress_indicator.smoothToHide()
        } else {
            progress_indicator.hide()
        }
    }

    // Both children are hidden at once, with no animation.
    fun hidePlaceholder() {
        progress_indicator.hide()
        placeholders_text.makeGone()
    }

    fun setProgressColor(@ColorInt color: Int) {
        progress_indicator.setIndicatorColor(color)
    }

    fun setPlaceholderColor(@ColorInt color: Int) {
        placeholders_text.setTextColor(color)
    }
}
