/*
 * Shows an image message by loading the bitmap from message.url through ImageLoader2. Taps on the
 * image are reported to listener.onImageClick with the config name, the URL and the message.
 */
package com.synevik.library.chat.message.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import coil.api.clear
import com.synevik.library.R
import com.synevik.library.chat.loading.BaseLoadingHolder
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.ImageLoader2
import com.synevik.library.image2.BitmapTransformer
import com.synevik.library.log.Logger

internal class ImageMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessageActionListener
) : BaseLoadingHolder(view, chatAreaTheme, listener), BitmapTransformer {

    private val imageView: AppCompatImageView = itemView.findViewById(R.id.hc_image)

    override fun bind(message: ChatMessage, isLast: Boolean, position: GroupPosition) {
        super.bind(message, isLast, position)
        val url = message.url
        if (url != null) {
            ImageLoader2.loadImage(imageView, url)
        } else {
            imageView.setImageBitmap(null)
            imageView.clear()
        }
    }

    override fun bindContent(message: ChatMessage?) {
        // A null message is only logged, and no click is forwarded to the listener.
        if (message == null) {
            Logger.debug("BaseHolder", "ImageHolder's message is null")
            return
        }
        listener.onImageClick(
            config?.name,
            message.url,
            message
        )
    }
}
