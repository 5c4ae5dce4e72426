/*
 * Binds the shared parts of a chat message row in a RecyclerView: date header, avatar, bubble
 * corner shape, bubble and text colors, author name, time and the sent and updated icons. bind
 * caches the message, the author looked up through the listener, and the direction flags in
 * protected properties. It then runs the private binders in a fixed order, so subclasses can read
 * those values in their own bind override and in bindContent once super.bind has run. A click on
 * the bubble calls bindContent with the cached message, and a long click passes the message and
 * the author's name to the listener.
 */
package com.synevik.library.chat.loading

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.*
import com.synevik.library.image.buildUrl
import com.synevik.library.utils.views.HCRoundCornerLayout
import com.synevik.library.utils.views.avatar_view.HCAvatarView

/**
 * Base view holder for a chat message: date, avatar, bubble corners and colors,
 * author name, sent and updated status.
 */
internal abstract class BaseMessageViewHolder(
    view: View,
    protected val chatAreaTheme: HCChatAreaTheme,
    protected val listener: MessageActionListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Copied from the message in bind; it decides whether the sent-status icon shows, and it is
     * passed to bindAuthorName, where true hides the author name.
     */
    private var isSent: Boolean = false
    /**
     * Stored by setCustomColor and read by subclasses through getCustomColor; this class's own
     * binding never reads it.
     */
    private var customColor: Int? = null

    private val dateText: TextView = itemView.findViewById(R.id.hc_date_text)

    private val iconContainer: View = itemView.findViewById(R.id.hc_ic_container)

    private val messageContainer: View =
        itemView.findViewById(R.id.main_message_container)

    private val avatarView: HCAvatarView = itemView.findViewById(R.id.hc_avatar)

    private val messageCardLayout: HCRoundCornerLayout =
        itemView.findViewById(R.id.hc_card_group_chat_message)

    private val noAvatarSpace: View = itemView.findViewById(R.id.hc_no_avatar_space)

    private val groupMessageContainer: LinearLayout =
        itemView.findViewById(R.id.hc_group_chat_message_container)

    private val sentStatusView: AppCompatImageView =
        itemView.findViewById(R.id.hc_sent_status)

    private val updatedStatusView: AppCompatImageView =
        itemView.findViewById(R.id.hc_updated_status)

    private val timeText: TextView = itemView.findViewById(R.id.hc_text_group_chat_time)

    private val authorText: TextView = itemView.findViewById(R.id.hc_text_author)


    /**
     * Nullable because findViewById returns null when the layout has no such view, so every use
     * goes through a safe call.
     */
    private val nameSpace: Space? = itemView.findViewById(R.id.name_space)

    private val replyText: TextView = view.findViewById(R.id.hc_text_re)

    /**
     * Read once per holder; it decides which message direction counts as the start side for bubble
     * corners.
     */
    private val isLtr: Boolean = itemView.context.resources.getBoolean(R.bool.hc_ltr)

    /**
     * These four are written only by bind, so they keep the previous row's values until the holder
     * is bound again.
     */
    protected var isOutcoming: Boolean = false
        private set
    protected var isAuthorAgent: Boolean = false
        private set
    protected var message: ChatMessage? = null
        private set
    protected var author: ChatAgent? = null
        private set

    protected val typeface: Typeface? =
        ResourcesCompat.getFont(view.context, R.font.avenir_regular)

    init {
        ResourcesCompat.getFont(view.context, R.font.avenir_medium)
    }

    protected val context
        get() = itemView.context

    protected fun getCustomColor(): Int? = customColor

    /**
     * Bind ui elements from message
     */
    open fun bind(
        message: ChatMessage,
        showDate: Boolean,
        position: GroupPosition
    ) {
        this.message = message

        // cache metadata
        isAuthorAgent = message.isFromAgent
        val agentId = message.agentId
        // Messages without an agent id fall back to the default agent; a lookup that finds no
        // agent leaves author null, which later gives "?" initials and no author name.
        author = if (agentId == null) listener.defaultAgent() else listener.findAgent(agentId)
        isOutcoming = message.isOutcoming
        isSent = message.isSent
        // For example, an incoming message in a left-to-right layout gives true, and so does an
        // outgoing message when hc_ltr is false.
        val isStart = if (isLtr) !isOutcoming else isOutcoming

        updatedStatusView.setVisibleOrGone(message.isUpdated)

        bindDate(showDate, message)
        bindSentStatus(message)

        timeText.text = message.timestamp.formatTime()
        timeText.typeface = typeface

        bindBubbleCorners(position, isStart)
        bindAvatar(position, isOutcoming, author)

        // hide reply text
        replyText.makeGone()

        bindAuthorName(isSent, isOutcoming, message)
        // Listeners are set again on every bind because the holder is recycled, so the click
        // handlers always act on the message bound now.
        setLongClickListeners(messageCardLayout)
        messageContainer.setOnClickListener { listener.onMessageClick() }
        applyColors(message)
    }

    private fun bindDate(showDate: Boolean, message: ChatMessage) {
        dateText.setVisibleOrGone(showDate)
        if (showDate) {
            val time = message.timestamp

            dateText.typeface = typeface

            // Today and yesterday get localized words; any older timestamp uses the date style
            // format.
            dateText.text = when {
                isToday(time) -> itemView.context.getString(R.string.hc_time_today)
                isYesterday(time) -> itemView.context.getString(R.string.hc_time_yesterday)
                else -> time.formatDateStyle()
            }
        }
    }

    private fun bindAvatar(
        position: GroupPosition,
        isOutcoming: Boolean,
        agent: ChatAgent?
    ) {
        val avatarTheme = chatAreaTheme.avatarTheme
        // When the theme has no avatar theme, the customer avatar counts as hidden.
        toggleAvatarSpace(avatarTheme?.isCustomerAvatarVisible() ?: false, position, isOutcoming)

        // The agent's own background color wins when it is nonzero; otherwise the theme's
        // placeholder color is resolved, and without one a fixed color int is used.
        val agentColor = when {
            agent != null && agent.backgroundColor != 0 -> agent.backgroundColor
            else -> {
                // default avatar background color
                chatAreaTheme.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                    getColor(itemView.context, it)
                } ?: -12483341
            }
        }

        // Only the last or only message of a group loads an avatar; for earlier rows
        // toggleAvatarSpace leaves the container invisible, so it still takes up space.
        if (position == GroupPosition.SINGLE || position == GroupPosition.LAST) {
            loadAvatar(
                agent?.avatarUrl,
                agent?.initials ?: "?",
                agentColor
            )
        }
    }

    /**
     * With isStart true, MIDDLE gives (true, false, true, false): only the start-side corners are
     * rounded. FIRST always rounds the first pair, LAST always rounds the second pair, and any
     * other position, such as SINGLE, rounds all four.
     */
    private fun bindBubbleCorners(
        position: GroupPosition,
        isStart: Boolean
    ) = when (position) {
        GroupPosition.FIRST -> messageCardLayout.setCornersRounded(
            true,
            true,
            isStart,
            !isStart
        )
        GroupPosition.MIDDLE -> messageCardLayout.setCornersRounded(
            isStart,
            !isStart,
            isStart,
            !isStart
        )
        GroupPosition.LAST -> messageCardLayout.setCornersRounded(
            isStart,
            !isStart,
            true,
            true
        )
        else -> messageCardLayout.setCornersRounded(true, true, true, true)
    }

    /**
     * Status 0 shows the clock icon for any sender; other statuses show done_all or done by read
     * state for non-agent messages, and no icon for agent messages. The drawable is cleared in the
     * other cases so a recycled row does not keep the previous icon.
     */
    private fun bindSentStatus(message: ChatMessage) {
        sentStatusView.setVisibleOrGone(isSent)

        if (isSent) {
            @DrawableRes val sentIconId = when {
                message.sentStatus == 0 -> R.drawable.hc_ic_watch_later
                !message.isFromAgent -> when {
                    message.isRead -> R.drawable.hc_ic_done_all
                    !message.isRead -> R.drawable.hc_ic_done
                    else -> 0
                }
                else -> 0
            }
            if (sentIconId != 0) {
                sentStatusView.setImageResource(sentIconId)
            } else {
                sentStatusView.setImageDrawable(null)
            }
        } else {
            sentStatusView.setImageDrawable(null)
        }
    }

    open fun setCustomColor(color: Int?) {
        customColor = color
    }

    /**
     * The long click returns true to consume the event. The click calls bindContent with whatever
     * message is bound when the click happens, not when the listener was set.
     */
    protected fun setLongClickListeners(vararg views: View) {
        views.forEach {
            it.setOnLongClickListener {
                showMessageOptions()
                true
            }
            it.setOnClickListener {
                bindContent(message)
            }
        }
    }

    /**
     * Does nothing until the first bind, because message is still null.
     */
    open fun showMessageOptions() {
        message?.let {
            listener.onMessageLongClick(author?.name, it)
        }
    }

    abstract fun bindContent(message: ChatMessage?)

    /**
     * The time color is used for the time text and for tinting both status icons, so they always
     * match.
     */
    private fun applyColors(message: ChatMessage) {
        val backgroundColor = getBubbleColor(message)
        groupMessageContainer.setBackgroundColor(backgroundColor)

        val systemMessageColorId = chatAreaTheme.systemMessageColor
        dateText.setTextColor(getColorRes(itemView, systemMessageColorId))

        val timeTextColorId = chatAreaTheme.timeTextColor
        timeText.setTextColor(getColorRes(itemView, timeTextColorId))
        sentStatusView.tintWithColorRes(timeTextColorId)
        updatedStatusView.tintWithColorRes(timeTextColorId)
    }

    /**
     * Returns a resolved color int. System messages get 0, which setBackgroundColor treats as
     * fully transparent; sent messages use the outcoming bubble color and the rest use the
     * incoming one.
     */
    protected fun getBubbleColor(message: ChatMessage): Int {
        val bubbleColorResId = when {
            message.isSystem -> 0
            message.isSent -> {
                getColorRes(itemView, chatAreaTheme.outcomingBubbleColor)
            }
            !message.isSent -> {
                getColorRes(itemView, chatAreaTheme.incomingBubbleColor)
            }
            else -> 0
        }

        return bubbleColorResId
    }

    /**
     * bind passes isSent as showAuthor. A sent message, or an unsent message that is not outgoing,
     * hides the name. An unsent outgoing message shows the author's name when it exists and
     * message.groupPosition, not bind's position, is FIRST or SINGLE. The name spacer shows when
     * authorInfo is not hidden, and this is inverted when the name is shown.
     */
    private fun bindAuthorName(showAuthor: Boolean, isOutcoming: Boolean, message: ChatMessage) {
        authorText.setTextColor(getColorRes(itemView, chatAreaTheme.authorNameColor))
        if (showAuthor) {
            authorText.makeGone()
            nameSpace?.setVisibleOrGone(!message.authorInfo.isHidden)
        } else if (!isOutcoming) {
            authorText.makeGone()
            nameSpace?.setVisibleOrGone(!message.authorInfo.isHidden)
        } else {
            val shouldShowAgentName = author?.name != null &&
                    (message.groupPosition == GroupPosition.FIRST || message.groupPosition == GroupPosition.SINGLE)

            authorText.setVisibleOrGone(shouldShowAgentName)
            authorText.text = author?.name

            if (shouldShowAgentName) {
                nameSpace?.setVisibleOrGone(message.authorInfo.isHidden)
            } else {
                nameSpace?.setVisibleOrGone(!message.authorInfo.isHidden)
            }
        }
    }

    /**
     * Incoming messages with avatars off drop the icon container and show a fixed spacer instead.
     * In every other case the spacer is gone and the container is visible on LAST and SINGLE rows
     * and invisible on the others.
     */
    private fun toggleAvatarSpace(
        showAvatar: Boolean,
        position: GroupPosition,
        isOutcoming: Boolean
    ) {
        if (showAvatar.not() && !isOutcoming) {
            iconContainer.makeGone()

            noAvatarSpace.makeVisible()
        } else {
            noAvatarSpace.makeGone()

            when (position) {
                GroupPosition.LAST, GroupPosition.SINGLE -> iconContainer.makeVisible()
                else -> iconContainer.makeInvisible()
            }
        }
    }

    /**
     * The avatar view receives the built URL, the initials and the background color together.
     */
    private fun loadAvatar(
        url: String?,
        name: String,
        color: Int
    ) =
        avatarView.setAvatar(
            buildUrl(0, url),
            name,
            color
        )
}
