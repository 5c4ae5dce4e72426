/*
 * Builds a toast whose view is a custom inflated layout and lets callers recolour it through
 * ToastTheme. applyTheme and both setText overrides look up views inside that layout, so they
 * depend on the view assigned in init.
 */
package com.synevik.library.utils.views.toast

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.widget.EmojiTextView
import com.synevik.library.R
import com.synevik.library.extensions.getSecondaryTextColor

class CustomToast(context: Context) : Toast(context) {

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_hc_toast, null);

        view = inflate
    }

    class ToastTheme(
            val backgroundColor: Int? = null,
            val textColor: Int? = null
    )

    fun applyTheme(theme: ToastTheme) {
        val layout = view

        /**
         * Missing colours fall back to a white background and a text colour derived from that
         * background by getSecondaryTextColor.
         */
        val bgColor = theme.backgroundColor ?: Color.WHITE

        val txtColor = theme.textColor ?: bgColor.getSecondaryTextColor()

        layout.findViewById<EmojiTextView>(R.id.custom_toast_text).apply {
            this.typeface = ResourcesCompat.getFont(this.context, R.font.avenir_regular)

            this.setTextColor(txtColor)
        }

        layout.findViewById<FrameLayout>(R.id.container).background.apply {
            // SRC_IN keeps the background's shape but fills it with bgColor; a container without a
            // background is skipped by the safe call.
            this?.colorFilter = PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Both setText overloads write into the custom layout's text view instead of using the base
     * Toast handling.
     */
    override fun setText(resId: Int) {
        val layout = view
        val tv = layout.findViewById<EmojiTextView>(R.id.custom_toast_text)
        tv.setText(resId)
    }

    override fun setText(s: CharSequence?) {
        val layout = view
        val tv = layout.findViewById<EmojiTextView>(R.id.custom_toast_text)
        tv.text = s
    }
}
