/*
 * Runs repository calls in coroutines on Dispatchers.Default, choosing each call from the sender's
 * avatar info: TARGETED and MANUAL_CHAT each map to one call, and other values do nothing. Every
 * call is started without waiting for it, and exceptions are printed rather than passed to the
 * caller. Only refreshConversation reports back, through ChatActionListener, and it does so only
 * when its repository call did not throw.
 */
package com.synevik.library.chat.conversation

import com.synevik.library.api.MainRepository
import com.synevik.library.chat.menu.MessageSenderInfo
import com.synevik.library.chat.menu.MessageSenderInfo.SenderAvatarInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ChatActions(
    private val repository: MainRepository,
    private val broadcastData: MessageSenderInfo,
    private val listener: ChatActionListener
) : CoroutineScope {

    /**
     * Every launch runs off the main thread, so listener callbacks also arrive on a background
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    fun handleRouting(avatarInfo: SenderAvatarInfo?, chatId: Int?) {
        // Nothing is launched unless both arguments are non-null, and the !! calls below depend on
        // this check.
        if ((chatId != null) and (avatarInfo != null)) launch {
            try {
                when (avatarInfo) {
                    SenderAvatarInfo.TARGETED -> repository.markChatAsRead(chatId!!)
                    SenderAvatarInfo.MANUAL_CHAT -> repository.deleteChat(chatId!!)
                    else -> {}
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun loadMessages() {
        launch {
            try {
                val avatarInfo = broadcastData.avatarInfo
                when (avatarInfo) {
                    SenderAvatarInfo.TARGETED -> repository.getChatInfo(broadcastData.chatId)
                    SenderAvatarInfo.MANUAL_CHAT -> repository.resetCustomer(broadcastData.chatId)
                    else -> {}
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun refreshConversation() {
        launch {
            try {
                val avatarInfo = broadcastData.avatarInfo
                when (avatarInfo) {
                    SenderAvatarInfo.TARGETED -> repository.getCustomer(broadcastData.chatId)
                    SenderAvatarInfo.MANUAL_CHAT -> repository.getChatHistory(broadcastData.chatId)
                    else -> {}
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // On failure the listener is skipped, so onResult means the refresh call
                // completed.
                return@launch
            }
            try {
                // A throwing listener is caught separately so it cannot be mistaken for a
                // repository failure.
                listener.onResult()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    interface ChatActionListener {
        fun onResult()
    }

}
