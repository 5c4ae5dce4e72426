/*
 * Draws a full-size frame holding a centred, half-transparent branding image and chooses its light
 * or dark drawable from the chat theme. No drawable is set in init, so the image stays empty until
 * setBrandingTheme is called.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColor
import com.synevik.library.extensions.isLightColor

internal class HCBrandingView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{

    private val brandingImage: ImageView

    init {
        // Fixes the params' layout direction to left-to-right whatever the locale.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        brandingImage = AppCompatImageView(context).apply {
            // The image is sized as 90 by 16 dp, converted to pixels for the current screen
            // density.
            layoutParams = LayoutParams(convertDpToPixel(context, 90), convertDpToPixel(context, 16)).apply {
                gravity = Gravity.CENTER
            }
            alpha = 0.5f
        }
        addView(brandingImage)
    }

    fun setBrandingTheme(theme: HCTheme) {
        val messageAreaColor = getColor(context, theme.messageArea.backgroundColor)
        // The light drawable wins if either condition holds: a light message area, or a theme
        // requesting LIGHT branding. So a dark background with LIGHT branding still shows the
        // light image, and only a dark background with non-LIGHT branding shows the dark one.
        if (messageAreaColor.isLightColor() || theme.chatArea.branding == HCChatAreaTheme.Branding.LIGHT) {
            brandingImage.setImageResource(R.drawable.hc_branding_light)
        } else {
            brandingImage.setImageResource(R.drawable.hc_branding_dark)
        }
    }

}
