/*
 * Shows a paginated list of chats and keeps it in sync with a view model. The fragment observes
 * several streams. Full pages from chatsLive go into the adapter, and add, change and remove
 * deltas from chatEvents update single rows. Loading states drive the placeholder and a progress
 * footer inside the list. onViewCreated builds the toolbar, adapter, scroll listener and theme
 * before it asks for the first reload. Chat taps and the close button go to a host that implements
 * ChatsListListener, found in onAttach.
 */
package com.synevik.library.chats.list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.base.BaseLoadingFragment
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.SyneVik
import com.synevik.library.extensions.addDivider
import com.synevik.library.extensions.animateGone
import com.synevik.library.extensions.animateVisible
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.dpToPx
import com.synevik.library.extensions.getColor
import com.synevik.library.extensions.getContrastColor
import com.synevik.library.extensions.getSecondaryTextColor
import com.synevik.library.extensions.isPositionVisible
import com.synevik.library.extensions.isVisible
import com.synevik.library.extensions.sendEvent
import com.synevik.library.scroll.EndlessScrollListener
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.state.ChatDelta
import com.synevik.library.chatlist.ui.ChatListAdapter
import com.synevik.library.utils.views.decorations.ChatListItemProvider
import kotlinx.android.synthetic.main.fragment_hc_chats.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.defaults.drawabletoolbox.DrawableBuilder

internal class ChatsListFragment : BaseLoadingFragment(R.layout.fragment_hc_chats) {

    private val viewModel: ChatListViewModel by viewModel()

    /**
     * Lazy so that the layout manager can be read after setupAdapter has assigned a
     * LinearLayoutManager. If this is first touched before then, the cast throws. Its first use is
     * addOnScrollListener in setupAdapter, or reset() in handleLoadingState.
     */
    private val scrollListener by lazy {
        val layoutManager = chats_list.layoutManager as LinearLayoutManager

        object : EndlessScrollListener(layoutManager) {
            /**
             * The listener works out the page number from the scroll position, and this passes it
             * unchanged to the view model.
             */
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadChatsAt(page)
            }
        }
    }


    /**
     * Held only between onAttach and onDetach. Every call site uses ?. so that a host without the
     * interface makes taps and close do nothing.
     */
    private var listener: ChatsListListener? = null

    /**
     * Wall-clock millis of the last chat opened from the list, used by openChat to drop taps
     * closer than one second apart.
     */
    private var lastOpenTime = 0L

    /**
     * Must be implemented by the hosting Context. Otherwise listener stays null.
     */
    interface ChatsListListener {
        fun onNoChats()
        fun openChat(
            chatId: Int? = null,
            userIds: Set<Int>? = null,
            isClosed: Boolean = false,
            isPinned: Boolean = false,
            isArchived: Boolean = false,
            lastSeen: Int? = null,
            openedFromList: Boolean = false,
            avatarUri: Uri? = null,
            title: String? = null,
            isOpenedFromNotification: Boolean = true,
            position: Int = 0
        )
    }

    override fun getViewModel(): BaseViewModel = viewModel

    override fun clearBindings() {}

    /**
     * All observers use viewLifecycleOwner, so they stop when the view is destroyed, not when the
     * fragment is. loadingStateLive drives the placeholder, while loadingStateEvents drives the
     * adapter's progress footer.
     */
    override fun observeLoadingState() {
        super.observeLoadingState()

        viewModel.chatsLive.observe(viewLifecycleOwner) { chats ->
            submitChats(chats)
        }


        viewModel.chatEvents.observe(viewLifecycleOwner) { chatEvent ->
            handleChatEvent(chatEvent)
        }

        viewModel.loadingStateLive.observe(viewLifecycleOwner) { loadingState ->
            handleLoadingState(loadingState)
        }

        viewModel.loadingStateEvents.observe(viewLifecycleOwner, ::handleAdapterLoadingState)

        viewModel.refreshEvents.observe(viewLifecycleOwner, ::refreshAdapter)
    }

    /**
     * A false value is ignored. Only true forces a full rebind of the visible rows.
     */
    private fun refreshAdapter(needRefresh: Boolean) {
        if (needRefresh) {
            getChatsAdapter().notifyDataSetChanged()
        }
    }

    /**
     * setupViews must run before reloadChats so that the adapter and scroll listener exist by the
     * time loading states and chats arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context.sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)

        setupViews()

        viewModel.reloadChats()
    }

    private fun setupViews() {
        setupToolbar()
        place_holder.setLoading(true)
        create_chat.setOnClickListener {
            openNewChat()
        }

        new_chats_indicator.setOnClickListener {
            scrollToTop()
            new_chats_indicator.animateGone()
        }

        setupAdapter()

        applyTheme()
    }

    override fun onResume() {
        super.onResume()

        viewModel.loadChatsIfIdle()
    }

    /**
     * Returns early when detached. buttonColor is chosen to contrast with mainColor, yet the
     * button's fill comes from fabDownBackgroundColor. Only the icon tint and the ripple follow
     * buttonColor.
     */
    fun applyTheme() {
        val context = context ?: return
        val theme = viewModel.options.theme
        val mainColor = getColor(context, theme.mainColor)
        val buttonColor = getContrastColor(mainColor)

        val fabOutDrawable = DrawableBuilder()
            .rectangle()
            .cornerRadius(context.convertDpToPixel(60))
            .solidColor(getColor(context, theme.chatArea.fabDownBackgroundColor))
            .ripple(true)
            .rippleColor(buttonColor)
            .build()

        create_chat.apply {
            background = fabOutDrawable
            setColorFilter(buttonColor)
        }

        chats_list.apply {
            setBackgroundColor(getColor(context, theme.messageArea.backgroundColor))
        }

        place_holder.apply {
            setProgressColor(getColor(context, theme.chatArea.progressViewsColor))
            setPlaceholderColor(
                getSecondaryTextColor(
                    getColor(
                        context,
                        theme.messageArea.backgroundColor
                    )
                )
            )
        }
    }

    /**
     * sessionToken is shown as the support team name in the title. Null picks the placeholder
     * string. Closing the toolbar reports onNoChats to the host.
     */
    private fun setupToolbar() {
        val supportTeamName = viewModel.sessionToken

        val toolbarTitle = if (supportTeamName == null) {
            getString(R.string.hc_support_team_placeholder)
        } else {
            getString(R.string.hc_support_team, supportTeamName)
        }

        toolbar_view.apply {
            setTheme(viewModel.options.theme)

            setTitle(toolbarTitle)

            setCloseButtonListener {
                listener?.onNoChats()
            }

            setHomeButtonVisible(false)
        }
    }

    private fun openNewChat() {
        listener?.openChat(openedFromList = true)
    }

    /**
     * Only the "chats" tag is handled here. RUNNING empties the adapter and resets the scroll
     * listener so that paging starts again from its first page. SUCCESS hides the loader and fades
     * the list in over 220 ms. FAILED shows a generic error.
     */
    override fun handleLoadingState(loadingState: LoadingState) {
        super.handleLoadingState(loadingState)

        when (loadingState.status) {
            LoadingState.Status.RUNNING -> {
                when (loadingState.tag) {
                    "chats" -> {
                        place_holder.setLoading(true)
                        getChatsAdapter().clearItems()
                        scrollListener.reset()
                    }
                }
            }
            LoadingState.Status.SUCCESS -> {
                when (loadingState.tag) {
                    "chats" -> {
                        place_holder.setLoading(false)
                        chats_list.animateVisible(220)
                    }
                }
            }
            LoadingState.Status.FAILED -> {
                when (loadingState.tag) {
                    "chats" -> {
                        place_holder.showMessageRes(R.string.hc_error_handler_unknown)
                    }
                }
            }
        }

    }

    // Event types: 0 - chat added, 1 - chat changed, 2 - chat removed
    @Synchronized
    private fun handleChatEvent(eventPair: Pair<Int, ChatDelta>) {
        // For an added chat (0), a chat owned by the current user scrolls to the top, while others
        // may show the indicator. Changed chats (1) are updated in place. The owner check uses
        // Kotlin equality, so a null owner id matches a null current user id and also scrolls.
        when (eventPair.first) {
            2 -> {
                getChatsAdapter().removeChat(eventPair.second)
            }
            0 -> {
                if (!chats_list.isVisible()) {
                    chats_list.animateVisible(220)
                }

                getChatsAdapter().addChatToTop(eventPair.second)

                if (eventPair.second.owner?.id == viewModel.currentUser?.id) {
                    scrollToTop()
                } else {
                    showNewChatsIndicator()
                }
            }
            1 -> {
                getChatsAdapter().updateChat(eventPair.second)
                if (eventPair.second.owner?.id == viewModel.currentUser?.id) {
                    scrollToTop()
                }
            }
        }
    }

    /**
     * Each adapter change is posted to the RecyclerView so that it runs on a later message, not
     * inside the current layout or scroll callback. SUCCESS and FAILED both hide the footer and
     * invalidate decorations so that ChatListItemProvider recomputes its offsets.
     */
    private fun handleAdapterLoadingState(loadingState: LoadingState) {
        when (loadingState.tag) {
            "chats" -> {
                when (loadingState.status) {
                    LoadingState.Status.RUNNING -> {

                        chats_list.post {
                            getChatsAdapter().setProgressVisible(true)
                        }
                    }
                    LoadingState.Status.SUCCESS -> {
                        chats_list.post {
                            getChatsAdapter().setProgressVisible(false)
                            chats_list.invalidateItemDecorations()
                        }
                    }
                    LoadingState.Status.FAILED -> {
                        chats_list.post {
                            getChatsAdapter().setProgressVisible(false)
                            chats_list.invalidateItemDecorations()
                        }
                    }
                }
            }
        }
    }

    /**
     * The threshold is 300 dp. At a density of 3 it is 900 px, so an offset of 500 px scrolls to
     * the top, while 1200 px shows the indicator if row 0 is off screen. The indicator hides
     * itself after 3000 ms. Without a context the threshold is 0, so scrolling to the top never
     * happens.
     */
    private fun showNewChatsIndicator() {

        place_holder.hidePlaceholder()

        val offset = chats_list.computeVerticalScrollOffset()

        val threshold = context?.dpToPx(300f) ?: 0f

        if (offset < threshold) {
            scrollToTop()
        } else {
            chats_list.post {
                if (!chats_list.isPositionVisible(0)) {
                    new_chats_indicator.animateVisible()
                    new_chats_indicator.postDelayed(
                        {
                            new_chats_indicator.animateGone()
                        },
                        3000L
                    )
                }
            }
        }
    }


    /**
     * Every emission of chatsLive is passed whole to the adapter. Whether rows repeat depends on
     * addUniqueChats.
     */
    private fun submitChats(chats: List<ChatDelta>) {
        getChatsAdapter().addUniqueChats(chats)
    }


    /**
     * The cast assumes that setupAdapter has installed a ChatListAdapter. Before that, or if
     * setupAdapter returned early, it throws.
     */
    private fun getChatsAdapter(): ChatListAdapter {
        return chats_list.adapter as ChatListAdapter
    }

    /**
     * Returns without an adapter when there is no context. Colors are derived once: text and
     * placeholder shades come from the background and avatar text from mainColor, and the image
     * fills use that shade at alpha 90 of 255.
     */
    private fun setupAdapter() {
        val context = context ?: return
        val theme = viewModel.options.theme
        val mainColor = getColor(context, theme.mainColor)

        val backgroundColor = getColor(
            context,
            theme.messageArea.backgroundColor
        )
        val placeholderColor = getSecondaryTextColor(backgroundColor)
        val containerColor = getSecondaryTextColor(mainColor)

        val themeModel = ChatListAdapter.ChatThemeModel(
            avatarSize = context.convertDpToPixel(60),
            avatarBackgroundColor = mainColor,
            avatarTextColor = containerColor,
            avatarOnlineDotBorderColor = placeholderColor,
            imageBackgroundColor = ColorUtils.setAlphaComponent(placeholderColor, 90),
            imagePlaceholderColor = placeholderColor,
            imageBorderColor = ColorUtils.setAlphaComponent(placeholderColor, 90),
            avatarPlaceholderBackgroundColor = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                // Uses the avatar theme's placeholder color when it is set, and falls back to
                // mainColor.
                getColor(context, it)
            } ?: mainColor,
            progressBarColor = getColor(context, theme.chatArea.progressViewsColor),
            windowBackground = backgroundColor
        )

        chats_list.apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            val chatsAdapter = ChatListAdapter(
                this.context,
                themeModel,
                object : ChatListAdapter.ChatListListener {
                    override fun onChatClick(item: ChatDelta) {
                        openChat(item)
                    }

                    override fun getCurrentUser(): ChatAgent? = viewModel.currentUser

                    override fun getMemberById(id: Int?): ChatAgent? {
                        return viewModel.getMemberById(id)
                    }

                    override fun isUserOnline(id: Int): Boolean {
                        return viewModel.isUserOnline(id)
                    }

                    // A count of zero swaps the list for the "no chats" text. Any other count
                    // hides the placeholder's progress.
                    override fun onItemsCountChanged(count: Int) {
                        if (count == 0) {
                            place_holder.showTextRes(
                                R.string.hc_error_no_chats_found,
                                true
                            )
                        } else {
                            place_holder.showProgress(false)
                        }
                    }
                }
            )
            adapter = chatsAdapter

            // The divider starts 74 dp in and uses the placeholder shade at alpha 20.
            addDivider(
                drawableRes = R.drawable.divider_hc_horizontal_full,
                color = ColorUtils.setAlphaComponent(placeholderColor, 20),
                startInset = this.context.convertDpToPixel(74)
            )

            // This is the first access to the lazy scrollListener, and it comes after
            // layoutManager was set above.
            addOnScrollListener(scrollListener)

            addItemDecoration(ChatListItemProvider(chatsAdapter, false, true))
        }
    }

    /**
     * Debounce example: after an open at t=5000, a tap at t=5800 gives 5000 > 4800 and returns,
     * while a tap at t=6100 opens. position is unreadCount minus one, so zero unread gives -1.
     */
    private fun openChat(chat: ChatDelta) {
        if (lastOpenTime > System.currentTimeMillis() - 1000) return

        listener?.openChat(
            chat.chatId,
            chat.userIds,
            chat.closed,
            isArchived = chat.archived,
            lastSeen = chat.lastSeen,
            openedFromList = true,
            position = viewModel.unreadCount - 1
        )

        // The timestamp is stored after the host call, so it does not change when that call
        // throws.
        lastOpenTime = System.currentTimeMillis()
    }

    /**
     * The host Context becomes the listener only if it implements ChatsListListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is ChatsListListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so that the fragment no longer points at the host it was detached from.
        listener = null
    }

    private fun scrollToTop() {
        // The smooth scroll starts 300 ms after the call, on the RecyclerView's message queue.
        chats_list.postDelayed({
            chats_list.smoothScrollToPosition(0)
        }, 300L)
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance in the process.
         */
        private var firstLaunch = true


        fun newInstance() = ChatsListFragment()

        /**
         * Reports the shared flag.
         */
        fun checkFirstLaunch() = firstLaunch
    }
}
