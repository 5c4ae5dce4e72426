/*
 * Shows the customer's chats as rows, plus a trailing progress row that exists only while
 * progressVisible is set. The list is edited through add, update and remove calls that match chats
 * by chatId. After additions and removals, the new count goes to the listener. Each row asks the
 * listener for the agent to show and binds that agent's title and avatar next to the chat's last
 * message, its time and an unread badge.
 */
package com.synevik.library.chatlist.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.state.ChatDelta
import com.synevik.library.extensions.formatTime
import com.synevik.library.extensions.setAvatar
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.image.buildUrl
import com.synevik.library.utils.views.avatar_view.HCAvatarView
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

/**
 * The chats, newest first: who answers, the last message, its time and the unread count; a
 * progress row at the end while the next page loads.
 */
internal class ChatListAdapter(
    context: Context,
    private val theme: ChatThemeModel,
    private val listener: ChatListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ChatThemeModel(
        val avatarSize: Int,
        val avatarBackgroundColor: Int,
        val avatarTextColor: Int,
        val avatarOnlineDotBorderColor: Int,
        val imageBackgroundColor: Int,
        val imagePlaceholderColor: Int,
        val imageBorderColor: Int,
        val avatarPlaceholderBackgroundColor: Int,
        val progressBarColor: Int,
        val windowBackground: Int
    )

    /**
     * What the rows need from the screen: taps, member lookups and the chat count after edits.
     */
    interface ChatListListener {
        fun onChatClick(item: ChatDelta)
        fun getCurrentUser(): ChatAgent?
        fun getMemberById(id: Int?): ChatAgent?
        fun isUserOnline(id: Int): Boolean
        fun onItemsCountChanged(count: Int)
    }

    private val inflater = LayoutInflater.from(context)
    private val chats = mutableListOf<ChatDelta>()
    private var progressVisible = false

    /**
     * The progress row, when shown, takes one extra position after the last chat; with 20 chats it
     * is position 20.
     */
    override fun getItemCount(): Int = chats.size + if (progressVisible) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < chats.size) CHAT else PROGRESS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == CHAT) ChatHolder(inflater.inflate(R.layout.item_hc_chat, parent, false))
        else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_hc_progress, parent, false)) {}.also {
            it.itemView.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator).apply {
                setIndicatorColor(theme.progressBarColor)
                show()
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ChatHolder)?.bind(chats[position])
    }

    fun clearItems() {
        chats.clear()
        notifyDataSetChanged()
    }

    /**
     * Chats whose chatId is already listed are dropped, so a page that overlaps the loaded ones
     * only adds new chats at the end.
     */
    fun addUniqueChats(items: List<ChatDelta>) {
        items.filter { item -> chats.none { it.chatId == item.chatId } }.let { chats.addAll(it) }
        notifyDataSetChanged()
        listener.onItemsCountChanged(chats.size)
    }

    fun addChatToTop(chat: ChatDelta) {
        // Any existing row for this chat is removed first, so the chat moves to the top instead of
        // appearing twice.
        chats.removeAll { it.chatId == chat.chatId }
        chats.add(0, chat)
        notifyDataSetChanged()
        listener.onItemsCountChanged(chats.size)
    }

    fun updateChat(chat: ChatDelta) {
        val index = chats.indexOfFirst { it.chatId == chat.chatId }
        // A chat not yet in the list is treated as new and goes to the top. A known one is
        // replaced in place, keeping its position and redrawing only its row.
        if (index < 0) addChatToTop(chat) else {
            chats[index] = chat
            notifyItemChanged(index)
        }
    }

    fun removeChat(chat: ChatDelta) {
        // removeAll reports whether anything matched, so an unknown chat causes no redraw and no
        // count callback.
        if (chats.removeAll { it.chatId == chat.chatId }) {
            notifyDataSetChanged()
            listener.onItemsCountChanged(chats.size)
        }
    }

    fun setProgressVisible(visible: Boolean) {
        // Repeated calls with the same value are ignored, so the insert or remove notice is sent
        // once; the progress row's index is chats.size.
        if (progressVisible == visible) return
        progressVisible = visible
        if (visible) notifyItemInserted(chats.size) else notifyItemRemoved(chats.size)
    }

    private inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: HCAvatarView = view.findViewById(R.id.hc_avatar)
        private val title: TextView = view.findViewById(R.id.hc_chat_title)
        private val message: TextView = view.findViewById(R.id.hc_chat_message)
        private val time: TextView = view.findViewById(R.id.hc_chat_time)
        private val unread: TextView = view.findViewById(R.id.hc_chat_unread)

        fun bind(chat: ChatDelta) {
            // unreadCount holds the last agent who answered, position the unread messages.
            val agent = listener.getMemberById(chat.unreadCount)
            // The title prefers the agent's title over its name, while the avatar's label prefers
            // the name over the title.
            title.text = agent?.title ?: agent?.name
            avatar.setAvatar(buildUrl(0, agent?.avatarUrl), agent?.name ?: agent?.title, theme.avatarPlaceholderBackgroundColor, agent?.icon, theme.avatarTextColor)
            // Falls back to the attached file's original name when the message has no text.
            message.text = chat.message?.let { it.text ?: it.file?.originalName }
            time.text = chat.timestamp.formatTime()
            unread.text = chat.position.toString()
            // The badge is hidden when position is zero or less.
            unread.setVisibleOrGone(chat.position > 0)
            // Closed chats are drawn dimmed.
            itemView.alpha = if (chat.closed) 0.6f else 1f
            itemView.setOnClickListener { listener.onChatClick(chat) }
        }
    }

    /**
     * The view type codes; any position past the chats is PROGRESS.
     */
    private companion object {
        const val CHAT = 0
        const val PROGRESS = 1
    }
}
