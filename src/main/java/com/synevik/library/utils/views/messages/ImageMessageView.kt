/*
 * Shows one image part of a message: it inflates its layout and loads the image string into the
 * image view. It takes a fixed width from a dimension resource and wraps its content height. It
 * sets margins from the grouping flags that HCMessageView.setParts computes. A tap sends the image
 * string to onImageClick, and a long press calls onLongPress; with a null listener both do
 * nothing.
 */
package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.extensions.DimensionUtils
import com.synevik.library.extensions.ImageLoader2
import com.synevik.library.image2.BitmapTransformer

@SuppressLint("ViewConstructor")
class ImageMessageView(
    context: Context,
    private val image: String,
    private val isFirstInGroup: Boolean,
    private val isLastInGroup: Boolean,
    private val messageListener: HCMessageView.MessageActionListener?,
) : FrameLayout(context), BitmapTransformer {

    init {
        inflate(context, R.layout.layout_hc_msg_image, this)

        val imageView: AppCompatImageView = findViewById(R.id.hc_image)
        ImageLoader2.loadImage(imageView, image)

        val maxImageViewWidth =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_max_message_elements_wight)

        val lastMessageBottomMargin =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_default_text_space)

        val nonLastMessageBottomMargin =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_half_default_text_space)

        // LinearLayout params match the parent bubble, which is a LinearLayout.
        val layoutParams = LinearLayout.LayoutParams(
            maxImageViewWidth,
            LayoutParams.WRAP_CONTENT
        )
        // The top margin is the full space for the first in a group and half otherwise. The bottom
        // margin is the full space only for the last in a group. For [text, image, text] the image
        // gets the full space on both sides.
        layoutParams.setMargins(
            0,
            if (isFirstInGroup) lastMessageBottomMargin else nonLastMessageBottomMargin,
            0,
            if (isLastInGroup) lastMessageBottomMargin else 0
        )
        this.layoutParams = layoutParams

        setOnClickListener {
            messageListener?.onImageClick(image)
        }
        setOnLongClickListener {
            messageListener?.onLongPress()
            // Returning true consumes the long press, so a click isn't also delivered for the same
            // touch.
            return@setOnLongClickListener true
        }
    }
}
