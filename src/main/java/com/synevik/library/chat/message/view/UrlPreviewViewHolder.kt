/*
 * Binds a chat message that carries a link, showing the underlined URL, a preview image and a
 * title on top of the base binding. It reuses a preview already stored on the message, or asks the
 * listener to load one and stores the result back on the message so later binds skip the load. The
 * holder can be recycled while loading, so the callback draws only if the holder still shows the
 * same message. Clicking the bubble passes the stored preview data to the listener, and nothing
 * happens before a preview exists.
 */
package com.synevik.library.chat.message.view

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.chat.loading.BaseMessageViewHolder
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.getColorRes
import com.synevik.library.extensions.DimensionUtils
import com.synevik.library.extensions.ImageLoader2
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.makeVisible
import com.synevik.library.image2.BitmapTransformer

internal class UrlPreviewViewHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessageActionListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener), BitmapTransformer {

    private val siteNameView: TextView = view.findViewById(R.id.hc_text_url_preview_site_name)
    private val imageView: AppCompatImageView = view.findViewById(R.id.hc_image)
    private val titleView: TextView = view.findViewById(R.id.hc_text_url_preview_title)
    private val titleContainer: View = view.findViewById(R.id.hc_title_container)
    private val videoDataView: View = view.findViewById(R.id.hc_video_data)

    override fun bind(
        message: ChatMessage,
        showDate: Boolean,
        position: GroupPosition
    ) {
        super.bind(message, showDate, position)

        val url = message.url
        // super.bind has just set this.message, so this reads the preview of the message being
        // bound.
        val cachedUrlPreview = this.message?.urlPreview

        // The underline spans the whole URL; a null URL leaves the site name text null.
        val linkUrl = url?.run {
            SpannableString(this).apply {
                setSpan(UnderlineSpan(), 0, length, 0)
            }
        }

        siteNameView.text = linkUrl
        if (cachedUrlPreview != null) {
            showPreview(cachedUrlPreview.thumbnailUrl, cachedUrlPreview.title)
        } else if (url != null) {
            // The video data block stays hidden until a preview is shown, because showPreview is
            // what makes it visible.
            videoDataView.makeGone()
            listener.loadVideoPreview(url) {
                message.urlPreview = ChatMessage.UrlPreviewData(
                    url = it.url,
                    thumbnailUrl = it.thumbnailUrl,
                    title = it.videoTitle,
                    videoHosting = it.videoHosting,
                    linkToPlay = it.linkToPlay
                )
                // The identity check stops a late result from drawing into a holder that was
                // rebound to another message meanwhile; the preview is still saved on the original
                // message.
                if (this.message === message) showPreview(it.thumbnailUrl, it.videoTitle)
            }
        } else {
            videoDataView.makeGone()
        }

        updateTextColors()
    }

    private fun updateTextColors() {
        // Outgoing messages not from an agent use the incoming link color, outgoing agent messages
        // use hc_main_dark, and all other messages use the outcoming link color; the title color
        // below follows the same three cases.
        val linkColorResId = if (isOutcoming && !isAuthorAgent) {
            chatAreaTheme.incomingBubbleLinkColor
        } else if (isOutcoming && isAuthorAgent) {
            R.color.hc_main_dark
        } else {
            chatAreaTheme.outcomingBubbleLinkColor
        }
        siteNameView.setTextColor(getColorRes(itemView, linkColorResId))

        val textColorResId = if (isOutcoming && !isAuthorAgent) {
            chatAreaTheme.incomingBubbleTextColor
        } else if (isOutcoming && isAuthorAgent) {
            R.color.hc_main_dark
        } else {
            chatAreaTheme.outcomingBubbleTextColor
        }
        titleView.setTextColor(getColorRes(itemView, textColorResId))
    }

    override fun bindContent(message: ChatMessage?) {
        // The preview comes from the bound message, while the sender's avatar and color come from
        // the argument; setLongClickListeners passes the bound message, so both refer to the same
        // message.
        val urlPreview = this.message?.urlPreview ?: return
        listener.onUrlPreviewClick(
            urlPreview.url,
            urlPreview.thumbnailUrl,
            urlPreview.title,
            urlPreview.videoHosting,
            urlPreview.linkToPlay,
            message?.sender?.avatarInfo,
            message?.sender?.userColor
        )
    }

    private fun showPreview(
        imageUrl: String?,
        title: String?
    ) {
        val url = imageUrl

        // A "Not found" title gets a generated placeholder bitmap sized from the preview
        // dimensions, and the title row is hidden.
        if (title == "Not found") {
            val bgColor = getColorRes(itemView, R.color.hc_color_not_found_other)
            val bitmap = ImageLoader2.createPlaceholder(
                "404",
                bgColor,
                getColorRes(itemView, android.R.color.black),
                DimensionUtils.getDimensionPx(itemView.context, R.dimen.hc_max_preview_elements_wight),
                DimensionUtils.getDimensionPx(itemView.context, R.dimen.hc_video_preview_height),
                0f
            )
            imageView.setImageBitmap(bitmap)
            // The layout params are changed in place: width is set to the maximum element width,
            // and height keeps the bitmap's aspect ratio at that width.
            imageView.layoutParams.apply {
                val maxWidth = DimensionUtils.getDimensionPx(imageView.context, R.dimen.hc_max_message_elements_wight)
                height = ImageLoader2.getProportionalHeight(bitmap.width.toFloat(), bitmap.height.toFloat(), maxWidth)
                width = maxWidth
            }
            titleContainer.makeGone()
        } else {
            titleView.text = title
            titleContainer.makeVisible()
            // Any other title is shown, and the image is loaded from the thumbnail URL, which may
            // be null.
            ImageLoader2.loadImage(imageView, url)
        }
        videoDataView.makeVisible()
    }
}
