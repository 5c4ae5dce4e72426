/*
 * Binds a text message into an HCMessageView, which renders the message parts and reports taps on
 * images, videos and other spans back through a listener. bind sets a long-press handler on the
 * whole row. It then configures the view's listener, typeface, side, theme, emoji-only mode and
 * width limits, and calls setParts last. bindSentStatus builds that listener anew for each bind,
 * so every callback refers to the message currently bound and forwards to the adapter's
 * MessageActionListener, adding the sender's avatar and id where the call takes them.
 */
package com.synevik.library.chat.message.view

import android.view.View
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.chat.loading.BaseMessageViewHolder
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.copyToClipboard
import com.synevik.library.image2.BitmapTransformer
import com.synevik.library.utils.views.messages.HCMessageView

internal class TextMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessageActionListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener), BitmapTransformer {

    private val messageView: HCMessageView =
        view.findViewById(R.id.hc_text_group_chat_message)

    override fun bind(message: ChatMessage, isLast: Boolean, position: GroupPosition) {
        super.bind(message, isLast, position)

        // Returning true consumes the long press, even when text is null and nothing is copied.
        itemView.setOnLongClickListener {
            message.text?.let { itemView.context.copyToClipboard(it) }

            return@setOnLongClickListener true
        }

        messageView.textListener = bindSentStatus(message)
        messageView.typeface = typeface
        // setSide receives the negation of isOutcoming, so an incoming message passes true.
        messageView.setSide(!isOutcoming)
        messageView.setTheme(chatAreaTheme)
        messageView.onlyEmoji = message.isOnlyEmoji
        messageView.maxWidth = getCustomColor() ?: 0
        messageView.maxWidthPercent = 0.7f
        messageView.setParts(message.parts)
    }

    override fun bindContent(message: ChatMessage?) {}

    private fun bindSentStatus(message: ChatMessage): HCMessageView.MessageActionListener {

        // A new anonymous object is created on each call and captures message, so replacing it on
        // every bind keeps a recycled row from reporting clicks for its previous message.
        return object : HCMessageView.MessageActionListener {

            override fun onLongPress() {
                showMessageOptions()
            }

            override fun onImageClick(imageUrl: String) {
                listener.onImageClick(
                    config?.name,
                    imageUrl,
                    message
                )
            }

            override fun onVideoClick(model: VideoPreviewModel?) {
                // A null preview model means the tap is ignored.
                if(model == null) return
                listener.onVideoClick(
                    model.url,
                    model.thumbnailUrl,
                    model.videoTitle,
                    model.videoHosting,
                    model.linkToPlay,

                    message.senderInfo?.avatar,
                    message.senderInfo?.id
                )
            }

            override fun onHashtagClick(email: String) {
                listener.onEmailClick(
                    email,
                    message.senderInfo?.avatar,
                    message.senderInfo?.id
                )
            }

            override fun onMentionClick(link: String) {
                listener.onLinkClick(
                    link,
                    message.senderInfo?.avatar,
                    message.senderInfo?.id
                )
            }

            override fun onLinkClick(phone: String) {
                listener.onPhoneClick(
                    phone,
                    message.senderInfo?.avatar,
                    message.senderInfo?.id
                )
            }

            /**
             * Fetching the preview is left to the adapter's listener, which is expected to invoke
             * callback with the resulting model.
             */
            override fun loadVideoPreview(url: String, callback: (VideoPreviewModel) -> Unit) {
                listener.loadVideoPreview(url, callback)
            }
        }
    }
}
