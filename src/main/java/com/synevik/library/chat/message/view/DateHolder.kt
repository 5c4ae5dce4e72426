/*
 * Shows a system or date row whose text comes from ChatEventFormatter. The formatter is given the
 * message, the current agent's id and the agent found for the message's agentId. The row is then
 * coloured with the theme's system message colour. bindDate sets the font, text and colour on
 * every call, so a recycled holder keeps nothing from an earlier row.
 */
package com.synevik.library.chat.message.view

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.synevik.library.R
import com.synevik.library.attachment2.ChatEventFormatter
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.getColorRes

internal class DateHolder(view: View, chatAreaTheme: HCChatAreaTheme, listener: MessageActionListener) :
    RecyclerView.ViewHolder(view) {

    private val dateView: TextView = view.findViewById(R.id.hc_date_text)

    private val theme = chatAreaTheme
    private val listener = listener

    fun bindDate(message: ChatMessage) {
        dateView.typeface = ResourcesCompat.getFont(itemView.context, R.font.avenir_regular)

        // If listener.agent is null, a null id is passed to the formatter.
        dateView.text = ChatEventFormatter.formatEventMessage(
            itemView.context,
            message,
            listener.agent?.id,
            listener.findAgent(message.agentId)
        )

        applyTheme()
    }

    private fun applyTheme() {
        val systemMessageColor = theme.systemMessageColor

        dateView.setTextColor(systemMessageColor.getColorRes(itemView))
    }
}
