/*
 * Renders an article message as a title plus a tappable button whose background is a rounded
 * rectangle built in code on each bind. bind first lets BaseMessageViewHolder do its shared work.
 * It then picks the text colour from the incoming or outgoing theme entry and reuses it for the
 * title, the button label and, with reduced alpha, the button's stroke and ripple. A tap hands the
 * article URL and sender details to the MessageActionListener, while bindContent does nothing
 * here.
 */
package com.synevik.library.chat.message.view

import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.chat.loading.BaseMessageViewHolder
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColor
import com.synevik.library.extensions.getColorRes
import com.synevik.library.extensions.getContrastColor
import top.defaults.drawabletoolbox.DrawableBuilder

internal class ArticleMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessageActionListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener) {

    private val titleView: EmojiAppCompatTextView = itemView.findViewById(R.id.hc_article_title)

    private val buttonView: View = itemView.findViewById(R.id.hc_article_button)

    private val buttonTextView: EmojiAppCompatTextView =
        itemView.findViewById(R.id.hc_article_button_text)

    private val buttonIconView: AppCompatImageView = itemView.findViewById(R.id.hc_article_button_icon)

    override fun bind(message: ChatMessage, isLast: Boolean, position: GroupPosition) {
        super.bind(message, isLast, position)

        // The title and the button label share this colour, so an incoming message uses
        // incomingBubbleTextColor and an outgoing one uses outcomingBubbleTextColor.
        val textColor =
            if (message.isIncoming) chatAreaTheme.incomingBubbleTextColor.getColorRes(itemView)
            else chatAreaTheme.outcomingBubbleTextColor.getColorRes(itemView)

        titleView.setTextColor(textColor)
        titleView.text = message.text

        buttonTextView.setTextColor(textColor)

        val bubbleColor = chatAreaTheme.incomingBubbleColor.getColor(itemView.context)
        val contrastColor = bubbleColor.getContrastColor()

        buttonIconView.setColorFilter(contrastColor, PorterDuff.Mode.SRC_IN)

        // An alpha of 80 out of 255 is about 31 percent opacity, so the stroke and ripple show the
        // text colour faintly over the fill.
        val rippleColor = ColorUtils.setAlphaComponent(textColor, 80)

        // The drawable is rebuilt on every bind because its fill comes from
        // getBubbleColor(message), which depends on the message being bound, and a recycled holder
        // must not keep the previous fill.
        buttonView.background = DrawableBuilder()
            .rectangle()
            .cornerRadius(10)
            .solidColor(getBubbleColor(message))
            .strokeColor(rippleColor)
            .strokeWidth(context.convertDpToPixel(2))
            .ripple()
            .rippleColor(rippleColor)
            .build()

        buttonView.setOnClickListener {
            // The article, the sender info or their fields may each be null, and the listener is
            // still called with those nulls rather than the tap being dropped.
            listener.onArticleClick(
                message.article?.url,
                message.senderInfo?.avatar,
                message.senderInfo?.id
            )
        }
    }

    override fun bindContent(message: ChatMessage?) {

    }
}
