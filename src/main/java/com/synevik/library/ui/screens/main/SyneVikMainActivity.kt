/*
 * Hosts the chat screens: each incoming intent is turned into a chat id and a broadcast flag,
 * ChatsListViewModel resolves these into a list state, and that state decides how
 * ChatsListFragment and ChatFragment are placed in fragment_container under the tags that
 * findFragment later looks up. Both onCreate and onNewIntent go through handleIntent, so an intent
 * reaching a running activity reuses the existing fragments. The same view model supplies the
 * window background, is refreshed on every resume and is told the top fragment's tag on every
 * pause.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.presentation.screens.base.BaseActivity
import com.synevik.library.chat.conversation.ChatFragment
import com.synevik.library.chats.list.ChatsListFragment
import com.synevik.library.extensions.findFragment
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.replaceFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Host activity that coordinates navigation between [ChatsListFragment] and [ChatFragment].
 */
internal class SyneVikMainActivity : BaseActivity(R.layout.activity_hc_chat),
    ChatsListFragment.ChatsListListener, ChatFragment.ChatFragmentListener {

    private val viewModel: ChatsListViewModel by viewModel()

    companion object {

        // Builds an explicit intent without extras, so handleIntent passes a null id and a null
        // expanded flag to resolveListState.
        fun createIntent(context: Context): Intent =
            Intent(context, SyneVikMainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.setBackgroundColor(getColorCompat(viewModel.options.theme.messageArea.backgroundColor))

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Bundle.getInt returns 0 for a missing key, so an absent id and any id of 0 or below both
        // become null; with no extras at all, safeId is already null.
        val safeId = intent?.extras?.getInt("id")
        val id = if (safeId != null && safeId > 0) safeId else null
        // Null when the intent has no extras, false when the extras lack the key.
        val wasPushReceived = intent?.extras?.getBoolean("isBroadcast")

        applyNavigation(viewModel.resolveListState(id, isExpanded = wasPushReceived))
    }

    private fun applyNavigation(state: ChatsListViewModel.ListState) {
        val hcFragmentChat =
            supportFragmentManager.findFragment("HcChatFragment")

        if (hcFragmentChat == null) {
            // show chats list if it was not opened before
            val fromPush = state.hasData
            showChatsList()

            // A chat is skipped only when the state has data but no usable id: hasData true with
            // selectedChatId null shows the list alone, while hasData false opens a chat even with
            // a null id.
            if (!(fromPush && (state.selectedChatId == null || state.selectedChatId < 0))) {
                openChat(
                    chatId = state.selectedChatId,
                    isPushReceived = state.expanded,
                    isFromNotification = fromPush,
                    openChatListOnBack = false
                )
            }
        } else {
            // The top back-stack entry is popped first, and on this path the chat is always
            // flagged as coming from a notification.
            supportFragmentManager.popBackStack()

            // open the chat with this id
            openChat(
                chatId = state.selectedChatId,
                isFromNotification = true,
                openChatListOnBack = false
            )
        }
    }

    private fun showChatsList() {
        val chatsListFragment =
            supportFragmentManager.findFragment("HCChatsListFragment")

        // The list is added only when no fragment carries its tag, so repeated intents do not
        // recreate it.
        if (chatsListFragment == null) {
            replaceFragment(
                supportFragmentManager,
                R.id.fragment_container,
                ChatsListFragment.newInstance(),
                "HCChatsListFragment",
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out
            )
        }
    }

    override fun onBackPressed() {
        // With one entry or fewer, or with chat disabled, the activity finishes instead of
        // emptying the container.
        if (supportFragmentManager.backStackEntryCount > 1 && viewModel.isChatEnabled()) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        reportCurrentFragment()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun finish() {
        super.finish()

        // Called after super.finish so the bottom slide-out replaces the default exit transition.
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
    }

    /**
     * Takes the last fragment not tagged as Glide's; if none is found or its tag is null, the list
     * tag is reported instead.
     */
    private fun reportCurrentFragment() {
        // Glide's headless fragment is skipped when looking for the visible screen
        val fragmentTag: String =
            supportFragmentManager.fragments.findLast { it.tag != "com.bumptech.glide.manager" }?.tag
                ?: "HCChatsListFragment"
        viewModel.openScreen(fragmentTag)
    }

    override fun openChat(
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
    ) {
        val fragment = ChatFragment.newInstance(
            chatId = chatId, chatIds = chatIds, isFromPush = isFromPush,
            isBroadcast = isPushReceived, chatMessageId = chatMessageId, isFromNotification = isFromNotification,
            chatEntryPoint = chatEntryPoint)

        // The enter animation slides from the right only when openChatListOnBack is true; both
        // calls in applyNavigation pass false and so use anim_hc_none.
        replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            "HcChatFragment",
            if (openChatListOnBack) R.anim.anim_hc_enter_from_right else R.anim.anim_hc_none,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onChatsAvailable() {
        // Reuses the back-press rule, so the activity either pops one entry or finishes.
        onBackPressed()
    }

    override fun onNoChats() {
        finish()
    }
}
