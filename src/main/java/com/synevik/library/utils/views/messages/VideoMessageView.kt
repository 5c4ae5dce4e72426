/*
 * Shows a preview of one video part of a message. It inflates its layout and asks the listener to
 * fetch preview data for the video URL; the thumbnail and title are bound only when that callback
 * runs. With a null listener nothing is fetched, and the layout's own content stays. Size is a
 * fixed width and preview height from dimension resources, with the same grouping margins as
 * ImageMessageView. A tap reports the stored preview model, which is null until the callback has
 * run.
 */
package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.extensions.DimensionUtils
import com.synevik.library.extensions.ImageLoader2
import com.synevik.library.extensions.animateVisible
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.isVisible
import com.synevik.library.image2.BitmapTransformer

@SuppressLint("ViewConstructor")
class VideoMessageView(
    context: Context,
    private val videoUrl: String,
    private val isFirstInGroup: Boolean,
    private val isLastInGroup: Boolean,
    private val titleTextSize: Float,
    private val titleTypeface: Typeface?,
    private val messageListener: HCMessageView.MessageActionListener?,
) : FrameLayout(context), BitmapTransformer {

    /**
     * Null until loadVideoPreview's callback delivers a model; onVideoClick receives whatever is
     * stored at tap time.
     */
    var videoPreviewModel: VideoPreviewModel? = null

    init {
        inflate(context, R.layout.layout_hc_part_video, this)

        // The model is stored before binding, so a tap after the callback always carries it.
        messageListener?.loadVideoPreview(videoUrl) {
            videoPreviewModel = it
            // A title of exactly "Not found" is treated as a missing video and gets the
            // placeholder.
            val isNotFound = it.videoTitle == "Not found"
            bindPreview(
                url = it.url,
                thumbnailUrl = it.thumbnailUrl,
                title = it.videoTitle,
                isNotFound = isNotFound
            )
        }

        val maxImageViewWidth =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_max_message_elements_wight)
        val previewHeight =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_video_preview_height)


        val lastMessageBottomMargin =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_default_text_space)

        val nonLastMessageBottomMargin =
            DimensionUtils.getDimensionPx(context, R.dimen.hc_half_default_text_space)

        // LinearLayout params match the parent bubble, and the height is fixed rather than
        // wrapping content.
        val layoutParams = LinearLayout.LayoutParams(maxImageViewWidth, previewHeight)
        // Same rule as ImageMessageView: a full top space for the first in a group, half
        // otherwise, and a bottom space only for the last.
        layoutParams.setMargins(
            0,
            if (isFirstInGroup) lastMessageBottomMargin else nonLastMessageBottomMargin,
            0,
            if (isLastInGroup) lastMessageBottomMargin else 0
        )
        this.layoutParams = layoutParams

        val titleView: AppCompatTextView = findViewById(R.id.hc_text_url_preview_title)

        // A size of 0f means HCMessageView had no size attribute, so the layout's own title size
        // is kept.
        if (titleTextSize != 0f) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        }

        // A null typeface leaves the layout's font on the title.
        titleTypeface?.let {
            titleView.typeface = titleTypeface
        }

        setOnClickListener {
            messageListener?.onVideoClick(videoPreviewModel)
        }
        setOnLongClickListener {
            messageListener?.onLongPress()
            return@setOnLongClickListener true
        }
    }

    /**
     * Binds either the placeholder or the real thumbnail and title; the title view is only touched
     * in the found case.
     */
    private fun bindPreview(
        url: String?,
        thumbnailUrl: String?,
        title: String?,
        isNotFound: Boolean
    ) {
        val previewImage: AppCompatImageView = findViewById(R.id.hc_image)

        // A missing URL is handled like a not-found video, even when a title is present.
        if (isNotFound || url == null) {
            // Draws a "404" placeholder in place of the missing thumbnail
            val color = context.getColorCompat(R.color.hc_color_not_found_other)
            previewImage.setImageBitmap(
                ImageLoader2.createPlaceholder(
                    "404",
                    color,
                    context.getColorCompat(android.R.color.black),
                    DimensionUtils.getDimensionPx(context, R.dimen.hc_max_preview_elements_wight),
                    DimensionUtils.getDimensionPx(context, R.dimen.hc_video_preview_height),
                    0f
                )
            )
        } else {
            val textPreview: AppCompatTextView = findViewById(R.id.hc_text_url_preview_title)

            textPreview.text = title
            // The title fades in only if it isn't already visible, so a second bind doesn't replay
            // the animation.
            if (!textPreview.isVisible()) {
                textPreview.animateVisible(200)
            }
            ImageLoader2.loadImage(previewImage, thumbnailUrl)
        }
    }
}
