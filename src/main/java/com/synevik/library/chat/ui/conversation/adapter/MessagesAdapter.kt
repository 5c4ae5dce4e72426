/*
 * Holds the conversation's messages and shows each one as a row whose view is chosen by its
 * MessageType. setItems replaces the whole list and stamps every message with its place in a run
 * of grouped messages. The view type is the type's number, which is turned back into a MessageType
 * when the row is built. Binding then passes the group position, and whether a date header is
 * needed, to the holder.
 */
package com.synevik.library.chat.ui.conversation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.loading.BaseLoadingHolder
import com.synevik.library.chat.loading.BaseMessageViewHolder
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.menu.MessageType
import com.synevik.library.chat.message.view.ArticleMessageHolder
import com.synevik.library.chat.message.view.DateHolder
import com.synevik.library.chat.message.view.FileMessageHolder
import com.synevik.library.chat.message.view.ImageMessageHolder
import com.synevik.library.chat.message.view.ProgressHolder
import com.synevik.library.chat.message.view.TextMessageHolder
import com.synevik.library.chat.message.view.UrlPreviewViewHolder
import com.synevik.library.chat.ui.conversation.message.layout.MessageLayoutResolver
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.isSameDay

/**
 * The conversation's rows: each message in its side's bubble with its kind's content, a system
 * message as a line of text. Messages in a row from one side form a group.
 */
internal class MessagesAdapter(
    context: Context,
    private val theme: HCChatAreaTheme,
    private val listener: MessageActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gives, for each type, the side row layout and the content layout that goes inside it.
     */
    private val resolver = MessageLayoutResolver(context)
    private val items = mutableListOf<ChatMessage>()

    fun setItems(messages: List<ChatMessage>) {
        items.clear()
        items.addAll(messages)
        // Positions are worked out only once the whole list is in place, because each message
        // looks at both neighbours. For customer messages A, B and C on one day, A is FIRST, B is
        // MIDDLE and C is LAST. A lone message, and any system message, is SINGLE. The values are
        // written onto the caller's message objects.
        items.forEachIndexed { index, message ->
            val joinsPrevious = sameGroup(items.getOrNull(index - 1), message)
            val joinsNext = sameGroup(message, items.getOrNull(index + 1))
            message.groupPosition = when {
                joinsPrevious && joinsNext -> GroupPosition.MIDDLE
                joinsPrevious -> GroupPosition.LAST
                joinsNext -> GroupPosition.FIRST
                else -> GroupPosition.SINGLE
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Two messages group only if both exist, neither is a system message, and they are on the same
     * side, share agentId and fall on the same day. The null past either end of the list ends a
     * group.
     */
    private fun sameGroup(first: ChatMessage?, second: ChatMessage?) =
        first != null && second != null && !first.isSystem && !second.isSystem &&
            first.isSent == second.isSent && first.agentId == second.agentId && first.timestamp.isSameDay(second.timestamp)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val type = MessageType.fromValue(viewType)
        // Loading rows skip the side layout entirely.
        if (type.isLoadingType) {
            return ProgressHolder(inflater.inflate(R.layout.item_hc_progress, parent, false), theme)
        }
        val row = inflater.inflate(resolver.getSideLayout(type), parent, false)
        // Types that are neither agent nor customer keep only the side row, with no content
        // inflated into it.
        if (!type.isAgentType && !type.isCustomerType) return DateHolder(row, theme, listener)
        // The content is attached inside the side row's container, so one row holds the views of
        // both layouts.
        inflater.inflate(resolver.getMessageLayout(type), row.findViewById(R.id.hc_group_chat_message_container), true)
        // The first matching check wins, so a type flagged as more than one kind gets the earlier
        // holder; anything unmatched is shown as text.
        return when {
            type.isFileType -> FileMessageHolder(row, theme, listener)
            type.isImageType -> ImageMessageHolder(row, theme, listener)
            type.isVideoType -> UrlPreviewViewHolder(row, theme, listener)
            type.isKbType -> ArticleMessageHolder(row, theme, listener)
            else -> TextMessageHolder(row, theme, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position]
        when (holder) {
            is DateHolder -> holder.bindDate(message)
            is BaseMessageViewHolder -> {
                // A date header goes above a message whose day differs from the previous row's.
                val showDate = !message.timestamp.isSameDay(items.getOrNull(position - 1)?.timestamp)
                holder.bind(message, showDate, message.groupPosition)
                (holder as? BaseLoadingHolder)?.updateUploadState()
            }
        }
    }
}
