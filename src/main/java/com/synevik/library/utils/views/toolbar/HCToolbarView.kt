/*
 * Builds a horizontal row in code: a square back button, a title that takes the remaining width,
 * and a square close button. The buttons have no icon until setTheme gives them their drawables.
 * setTheme also tints the icons and the title with the toolbar's outline colour over its
 * background colour. Click listeners are set separately and only call the given function.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.setVisibleOrGone

/**
 * The chat screens' bar: a back button, the title and a close button, in the theme's toolbar
 * colours.
 */
internal class HCToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val homeButton = button(R.string.hc_back)
    private val titleView = AppCompatTextView(context).apply {
        // Zero width with weight 1 lets the one-line title fill what the buttons leave, so a long
        // title cannot push the close button out.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        typeface = ResourcesCompat.getFont(context, R.font.avenir_medium)
        maxLines = 1
    }
    private val closeButton = button(R.string.hc_close)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the three views
     * already exist here.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(homeButton)
        addView(titleView)
        addView(closeButton)
    }

    private fun button(description: Int): ImageButton = AppCompatImageButton(context).apply {
        val size = context.convertDpToPixel(48)
        layoutParams = LayoutParams(size, size)
        contentDescription = context.getString(description)
        // A zero colour is fully transparent, so only the icon shows.
        setBackgroundColor(0)
    }

    fun setTheme(theme: HCTheme) {
        val toolbar = theme.toolbarArea
        setBackgroundColor(context.getColorCompat(toolbar.backgroundColor))
        val tint = context.getColorCompat(toolbar.outlineColor)
        titleView.setTextColor(tint)
        homeButton.setImageResource(toolbar.backButtonDrawableRes)
        homeButton.setColorFilter(tint)
        closeButton.setImageResource(toolbar.closeButtonDrawableRes)
        closeButton.setColorFilter(tint)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setCloseButtonListener(listener: () -> Unit?) {
        closeButton.setOnClickListener { listener() }
    }

    fun setHomeButtonListener(listener: () -> Unit?) {
        homeButton.setOnClickListener { listener() }
    }

    fun setHomeButtonVisible(visible: Boolean) {
        // Gone rather than invisible, so the title then moves to the start.
        homeButton.setVisibleOrGone(visible)
    }
}
