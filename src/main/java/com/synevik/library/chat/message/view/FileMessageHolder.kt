/*
 * Binds a file message as a date badge, a file name and a size, coloured by whether the message is
 * incoming or outgoing. The file details are read from message.sender, and each missing field gets
 * a placeholder. A tap reaches bindContent, which passes the message url and the sender name to
 * listener.onFileClick.
 */
package com.synevik.library.chat.message.view

import android.view.View
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.chat.loading.BaseLoadingHolder
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.getColorRes

internal class FileMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessageActionListener
) : BaseLoadingHolder(view, chatAreaTheme, listener) {

    private val fileDateView: TextView = view.findViewById(R.id.hc_file_d)
    private val fileNameView: TextView = view.findViewById(R.id.hc_file_name)
    private val fileSizeView: TextView = view.findViewById(R.id.hc_file_size)

    override fun bind(message: ChatMessage, isLast: Boolean, position: GroupPosition) {
        super.bind(message, isLast, position)

        val fileInfo = message.sender
        val isIncoming = message.isIncoming
        val textColor =
            if (isIncoming) chatAreaTheme.incomingBubbleTextColor.getColorRes(itemView)
            else chatAreaTheme.outcomingBubbleTextColor.getColorRes(itemView)
        // The date badge uses the file icon background colour as its fill and the file text colour
        // for its text, while the name and size share the bubble text colour.
        val dateColor =
            if (isIncoming) chatAreaTheme.incomingFileIconBackgroundColor.getColorRes(itemView)
            else chatAreaTheme.outcomingFileIconBackgroundColor.getColorRes(itemView)
        val dateTextColor =
            if (isIncoming) chatAreaTheme.incomingFileTextColor.getColorRes(itemView)
            else chatAreaTheme.outcomingFileTextColor.getColorRes(itemView)

        fileDateView.setBackgroundColor(dateColor)
        fileDateView.setTextColor(dateTextColor)
        fileNameView.setTextColor(textColor)
        fileSizeView.setTextColor(textColor)

        // If sender is null, all three fields fall back together, showing "?" for the date, "N/A"
        // for the name and "0B" for the size.
        val date = fileInfo?.date ?: "?"
        fileDateView.text = date

        val name = fileInfo?.name ?: "N/A"
        fileNameView.text = name

        val size = fileInfo?.size ?: "0B"
        fileSizeView.text = size
    }

    override fun bindContent(message: ChatMessage?) {
        // With a null message both url and name are null, and onFileClick is still called with
        // them.
        val url = message?.url
        val name = message?.sender?.name
        listener.onFileClick(url, name)
    }
}
