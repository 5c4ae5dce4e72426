/*
 * Shows one conversation and passes the user's actions to ChatViewModel. onViewCreated builds the
 * toolbar, message list, input bar and attach menu, and observes the model's messages, closed
 * state and errors. It then asks the model to open the chat id from the arguments, putting the
 * pre-chat form in front first when a new chat needs one. The child fragments under PRE_CHAT_TAG
 * and WELCOME_TAG decide what is visible: updateInput hides the input bar while the form is there
 * or the chat is closed, and the welcome form appears only for an empty chat without the form.
 * Message rows call back through MessageActionListener into links, downloads, image previews and
 * the long-press menu, whose choices end up in onMenuAction. The companion's currentChatId and
 * isActive tell other code which chat is open and whether it is on screen.
 */
package com.synevik.library.chat.conversation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.attachment.Attachment
import com.synevik.library.base.BaseLoadingFragment
import com.synevik.library.base.BaseViewModel
import com.synevik.library.chat.conversation.welcome.WelcomeFormFragment
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.endChatActions
import com.synevik.library.chat.menu.pickerActions
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.chat.ui.conversation.adapter.MessagesAdapter
import com.synevik.library.common.bottom.BottomMenuHelper
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.emoji.EmojiLoader
import com.synevik.library.extensions.copyToClipboard
import com.synevik.library.extensions.email
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.makeCall
import com.synevik.library.extensions.openFile
import com.synevik.library.extensions.sendEvent
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.showToast
import com.synevik.library.menu.BottomMenu
import com.synevik.library.menu.MenuItem
import com.synevik.library.ui.KeyActionListener
import com.synevik.library.ui.screens.chat.prechat.PreChatFragment
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.upload_download.FileDownloader
import com.synevik.library.utils.views.HCBrandingView
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.fab_down.FabDownView
import com.synevik.library.utils.views.rating.RatingView
import com.synevik.library.utils.views.toolbar.HCToolbarView
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * A conversation: a new chat (after the pre-chat form, when the app asks for one) or an existing
 * one, its messages, the field to write in, files and pictures to send, and the rating once the
 * chat is closed.
 */
internal class ChatFragment : BaseLoadingFragment(R.layout.fragment_hc_chat),
    PreChatFragment.SubmitListener, MessageActionListener {

    /**
     * Implemented by the host activity. onAttach picks it up by casting the context, and
     * reloadChats uses onChatsAvailable to go back to the chat list.
     */
    interface ChatFragmentListener {
        fun openChat(
            chatId: Int?,
            chatIds: Set<Int>?,
            isFromPush: Boolean,
            isSilent: Boolean,
            isPushReceived: Boolean,
            chatMessageId: Int?,
            isFromNotification: Boolean,
            customFileUri: Uri?,
            customText: String?,
            openChatListOnBack: Boolean,
            chatEntryPoint: Int
        )

        fun onChatsAvailable()
        fun onNoChats()
    }

    private val viewModel: ChatViewModel by viewModel()

    /**
     * Null while detached or when the host activity does not implement the listener, so every call
     * goes through a safe call.
     */
    var chatListener: ChatFragmentListener? = null
        private set

    private lateinit var adapter: MessagesAdapter
    /**
     * Loaded in onViewCreated. The send button asks it for a replacement of the typed text.
     */
    private val emojis = EmojiLoader()
    /** Opens a downloaded file in an app that shows it. */
    private val downloader by lazy {
        FileDownloader(context).apply {
            listener = object : FileDownloader.DownloadListener2 {
                override fun onFileReady(uri: Uri, name: String) {
                    context?.openFile(uri, name)
                }

                override fun onDownloadFinished() {
                    context?.showToast(getString(R.string.hc_download_loading_complete))
                }
            }
        }
    }
    /**
     * Set by the first download. onDestroy releases the downloader only then, because reading the
     * lazy property would otherwise create a downloader just to release it.
     */
    private var downloading = false

    override fun getViewModel(): BaseViewModel = viewModel

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        chatListener = context as? ChatFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        chatListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The theme from the model's options colours the background, toolbar, branding, message
        // bubbles, scroll button and rating view.
        val theme = viewModel.options.theme
        context.sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHAT)
        emojis.loadEmojis(context)

        view.setBackgroundColor(context.getColorCompat(theme.chatArea.backgroundColor))
        view.findViewById<HCToolbarView>(R.id.hc_toolbar).apply {
            setTheme(theme)
            // The title comes from the header the model gives for a null agent id, and is empty
            // when there is none.
            setTitle(viewModel.getTeamHeader(null)?.title.orEmpty())
            setHomeButtonListener(ReloadToolbarAction(this, this@ChatFragment))
            setCloseButtonListener(CloseToolbarAction(this, this@ChatFragment))
        }
        view.findViewById<HCBrandingView>(R.id.hc_branding).setBrandingTheme(theme)

        adapter = MessagesAdapter(context, theme.chatArea, this)
        val list = view.findViewById<RecyclerView>(R.id.hc_messages)
        // stackFromEnd keeps a short conversation at the bottom, next to the input bar.
        list.layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        list.adapter = adapter
        view.findViewById<FabDownView>(R.id.hc_fab_down).apply {
            val color = context.getColorCompat(theme.chatArea.fabDownBackgroundColor)
            setColors(color, color)
            // maxOf guards the empty list: with no items, position -1 becomes 0.
            setOnClickListener { list.smoothScrollToPosition(maxOf(adapter.itemCount - 1, 0)) }
            attachScrollListener(list)
        }

        val input = view.findViewById<RichEditText>(R.id.hc_input)
        input.setOnKeyListener(KeyActionListener(NoOpIntAction))
        view.findViewById<ImageButton>(R.id.hc_action_send).setOnClickListener {
            // Trimmed, so text made only of spaces sends nothing and stays in the field.
            val text = input.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                viewModel.sendText(emojis.getEmoji(text) ?: text)
                input.text = null
            }
        }
        // pickerActions fills the bottom menu with the picker actions that onMenuAction handles.
        view.findViewById<ImageButton>(R.id.hc_action_attach).setOnClickListener { showMenu(pickerActions()) }

        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            adapter.setItems(messages)
            // Each update jumps to the last item; for 12 messages that is position 11.
            if (messages.isNotEmpty()) list.scrollToPosition(messages.size - 1)
            // The welcome form shows only for an empty chat with no pre-chat form in front of it,
            // and the first message removes it.
            showWelcome(messages.isEmpty() && !isPreChatShown())
        }
        // showRating also refreshes the input bar, so a closed chat hides it.
        viewModel.chatClosed.observe(viewLifecycleOwner) { closed -> showRating(closed) }
        // The sender's error codes name their messages' strings.
        viewModel.errors.observe(viewLifecycleOwner) { error ->
            context.showToast(resources.getIdentifier(error, "string", context.packageName).takeIf { it != 0 }?.let { getString(it) } ?: error)
        }

        // The argument holds 0 for no chat, since newInstance stores null as 0. takeIf turns 0 and
        // negatives back into null, which means a new chat.
        val chatId = arguments?.getInt(ARG_CHAT_ID, 0)?.takeIf { it > 0 }
        currentChatId = chatId
        // Added only on first creation, because after a recreation the child fragment manager
        // restores the form itself.
        if (chatId == null && viewModel.needsPreChat && savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.hc_pre_chat_container, PreChatFragment.newInstance(), PRE_CHAT_TAG)
                .commitNow()
        }
        // Runs after commitNow, so isPreChatShown already sees the form and the input bar starts
        // hidden.
        updateInput()
        // A missing broadcast flag counts as false.
        viewModel.open(chatId, arguments?.getBoolean(ARG_BROADCAST) ?: false)
    }

    override fun onResume() {
        super.onResume()
        // Together with currentChatId, this tells other code that the conversation is in the
        // foreground, but only between onResume and onPause.
        isActive = true
        viewModel.openScreen(TAG)
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (downloading) downloader.release()
        // Called on the possibly null context, so sendEvent takes a nullable receiver. It pairs
        // with the SCREEN_OPENED event sent in onViewCreated.
        context.sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHAT)
    }

    override fun clearBindings() {}

    /**
     * The form counts as shown while its fragment exists; onSubmit removes it once the user is
     * registered.
     */
    private fun isPreChatShown() = childFragmentManager.findFragmentByTag(PRE_CHAT_TAG) != null

    private fun updateInput() {
        val preChat = isPreChatShown()
        view?.findViewById<View>(R.id.hc_pre_chat_container)?.setVisibleOrGone(preChat)
        // The input bar shows only when there is no form and the chat is not known to be closed. A
        // null closed value, before the model has loaded the chat, counts as open.
        view?.findViewById<View>(R.id.hc_input_bar)?.setVisibleOrGone(!preChat && viewModel.chatClosed.value != true)
    }

    private fun showWelcome(show: Boolean) {
        val shown = childFragmentManager.findFragmentByTag(WELCOME_TAG)
        // Adds or removes only on a change, so repeated message updates do not rebuild the welcome
        // form.
        if (show && shown == null) {
            // Commits at once with state loss allowed, so a callback that arrives after the state
            // was saved does not throw.
            childFragmentManager.beginTransaction()
                .replace(R.id.hc_welcome_container, WelcomeFormFragment.newInstance(), WELCOME_TAG)
                .commitNowAllowingStateLoss()
        } else if (!show && shown != null) {
            childFragmentManager.beginTransaction().remove(shown).commitNowAllowingStateLoss()
        }
    }

    /** A closed chat takes no more messages; it asks for a rating when the app collects them, once. */
    private fun showRating(closed: Boolean) {
        // Returns when there is no view yet or the view is already gone.
        val container = view?.findViewById<FrameLayout>(R.id.hc_rating_container) ?: return
        // Cleared first so repeated closed updates never stack rating views, and a chat reported
        // open again loses the view.
        container.removeAllViews()
        // isRated keeps a chat that is already rated from asking again.
        if (closed && viewModel.isRatingEnabled && !viewModel.isRated) {
            container.addView(RatingView(requireContext(), viewModel.options.theme.chatArea) { grade ->
                viewModel.rate(grade)
                // Removed as soon as a grade is picked. The model marks the chat rated before the
                // request returns.
                container.removeAllViews()
            })
        }
        updateInput()
    }

    override fun onSubmit(user: HCUser) {
        // The form stays until the model has registered the user. On failure done never runs and
        // the model reports an error instead.
        viewModel.submitUser(user) {
            childFragmentManager.findFragmentByTag(PRE_CHAT_TAG)?.let {
                childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
            updateInput()
            // The welcome form was held back while the pre-chat form was shown; with no messages
            // yet it appears now.
            showWelcome(viewModel.messages.value.isNullOrEmpty())
        }
    }

    /**
     * Back to the list of chats, which loads them again.
     */
    fun reloadChats() {
        chatListener?.onChatsAvailable()
    }

    private fun showMenu(items: List<MenuItem>, message: ChatMessage? = null, title: String? = null) {
        val menu = BottomMenu.Menu.MenuBuilder().setTitle(title).setItems(items).build()
        BottomMenuHelper.show(requireContext(), menu, viewModel.options.theme, object : BottomMenu.MenuCallback() {
            override fun onAction(id: Int, action: MenuItem.Action) = onMenuAction(action, message)
        })
    }

    private fun onMenuAction(action: MenuItem.Action, message: ChatMessage?) {
        // Menu actions can arrive after the fragment is detached, and are dropped then.
        val context = context ?: return
        when (action) {
            MenuItem.Action.OPEN_IMAGE_PICKER -> pick("image/*")
            MenuItem.Action.OPEN_FILE_PICKER -> pick("*/*")
            MenuItem.Action.END_CHAT -> viewModel.endChat()
            // Copies the text, or the file's URL for a message without text.
            MenuItem.Action.COPY -> (message?.text ?: message?.url)?.let { context.copyToClipboard(it) }
            MenuItem.Action.COPY_LINK -> message?.url?.let { context.copyToClipboard(it) }
            MenuItem.Action.OPEN_LINK -> message?.url?.let { onLinkClick(it, null, null) }
            MenuItem.Action.OPEN_PREVIEW_IMAGE -> message?.let { onImageClick(null, it.url, it) }
            // Both actions go through the downloader; only SHARE_FILE asks it to open the file
            // once ready. The file name comes from the message's file info.
            MenuItem.Action.DOWNLOAD_FILE, MenuItem.Action.SHARE_FILE -> message?.url?.let { download(it, message.sender?.name, action == MenuItem.Action.SHARE_FILE) }
            MenuItem.Action.DEBUG -> Unit
        }
    }

    private fun pick(type: String) {
        // The result comes back to onActivityResult under PICK_REQUEST. CATEGORY_OPENABLE limits
        // the choice to content that can be opened as a stream.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE), PICK_REQUEST)
    }

    @Deprecated("The picker answers here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other requests, cancelled picks and results without a URI are ignored.
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK || uri == null) return
        val context = context ?: return
        // The picked content is copied so that the upload reads a file of its own.
        val folder = File(context.cacheDir, "hc_picked").apply { mkdirs() }
        // Named from the last segment's text after any slash, or from the current time in
        // milliseconds when the URI has no segment.
        val file = File(folder, uri.lastPathSegment?.substringAfterLast('/') ?: System.currentTimeMillis().toString())
        // use closes both streams even when the copy throws.
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // The model passes the copy to the sender with the current chat id, which is null for a
        // new chat.
        viewModel.sendFile(file)
    }

    /**
     * The agent property and defaultAgent both use the header for a null id, while findAgent looks
     * up a row's agent by its id.
     */
    override val agent: ChatAgent? get() = viewModel.getTeamHeader(null)

    override fun defaultAgent(): ChatAgent? = viewModel.getTeamHeader(null)

    override fun findAgent(id: Int?): ChatAgent? = viewModel.getTeamHeader(id)

    override fun onMessageClick() = Unit

    override fun onMessageLongClick(authorName: String?, message: ChatMessage) {
        val items = com.synevik.library.chat.menu.buildMenuActions(message.type, false) +
            endChatActions(viewModel.chatClosed.value == false && viewModel.chatId != null)
        showMenu(items, message, authorName)
    }

    override fun onArticleClick(url: String?, avatar: String?, id: Int?) {
        url?.let { onLinkClick(it, avatar, id) }
    }

    override fun onFileClick(url: String?, name: String?) {
        // Tapping a file downloads it and opens it when it is ready.
        url?.let { download(it, name, true) }
    }

    private fun download(url: String, name: String?, open: Boolean) {
        downloading = true
        downloader.enqueueDownload(url, name, open)
    }

    override fun onImageClick(name: String?, url: String?, message: ChatMessage) {
        // The preview names the author as the localized "you" for the customer's own picture.
        // Otherwise it uses the agent's name, or the agent's title when there is no name.
        val attachment = Attachment.AttachmentBuilder()
            .setUrl(url)
            .setTime(message.timestamp)
            .setAuthor(if (message.isSent) getString(R.string.hc_you) else findAgent(message.agentId)?.let { it.name ?: it.title })
            .setShowAuthor(true)
            .build()
        HCImagePreviewerActivity.start(requireContext(), attachment)
    }

    override fun onVideoClick(url: String?, thumbnailUrl: String?, title: String?, videoHosting: String?, linkToPlay: String?, avatar: String?, id: Int?) {
        (linkToPlay ?: url)?.let { onLinkClick(it, avatar, id) }
    }

    override fun onEmailClick(email: String, avatar: String?, id: Int?) {
        context?.email(email)
    }

    override fun onLinkClick(link: String, avatar: String?, id: Int?) {
        // Each opened link is reported first, with its URL under HC_URL.
        context?.sendEvent(SyneVik.Event.ON_ANY_OTHER_URL, SyneVik.Screen.CHAT, hashMapOf("HC_URL" to link))
        // With no app to handle the URI, the link is shown as a toast instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: android.content.ActivityNotFoundException) {
            context?.showToast(link)
        }
    }

    override fun onPhoneClick(phone: String, avatar: String?, id: Int?) {
        context?.makeCall(phone)
    }

    /** Video previews come from no service here: a link stays a link. */
    override fun loadVideoPreview(url: String?, callback: (VideoPreviewModel) -> Unit) = Unit

    override fun onUrlPreviewClick(url: String?, thumbnailUrl: String?, title: String?, videoHosting: String?, linkToPlay: String?, avatarInfo: String?, userColor: Int?) {
        (linkToPlay ?: url)?.let { onLinkClick(it, null, null) }
    }

    companion object {
        private const val TAG = "HcChatFragment"
        private const val PRE_CHAT_TAG = "HcPreChatFragment"
        private const val WELCOME_TAG = "HcWelcomeFragment"
        private const val ARG_CHAT_ID = "chatId"
        private const val ARG_BROADCAST = "isBroadcast"
        private const val PICK_REQUEST = 7

        /** The chat shown, while a conversation is open; a push for it shows no notification. */
        var currentChatId: Int? = null

        /** Whether a conversation is on screen. */
        var isActive: Boolean = false

        /**
         * Only chatId and isBroadcast reach the arguments. A null chatId is stored as 0, which
         * onViewCreated reads back as a new chat.
         */
        fun newInstance(
            chatId: Int?,
            chatIds: Set<Int>?,
            isFromPush: Boolean,
            isBroadcast: Boolean,
            chatMessageId: Int?,
            isFromNotification: Boolean,
            chatEntryPoint: Int
        ) = ChatFragment().apply {
            arguments = bundleOf(ARG_CHAT_ID to (chatId ?: 0), ARG_BROADCAST to isBroadcast)
        }
    }
}
