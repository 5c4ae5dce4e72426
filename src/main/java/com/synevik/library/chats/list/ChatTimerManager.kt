/*
 * Debounces chat list changes. Each add or update for a chat id restarts a 500 ms timer on the
 * handler's thread. When that timer fires, the listener gets onChatAdded for unknown ids and
 * onChatUpdated otherwise. Changes arriving inside the window merge into one pending TimeoutTask
 * per id. Scheduling runs as coroutines posted to the handler and serialized by a mutex. Removals
 * skip the timer and go straight to the listener.
 */
package com.synevik.library.chats.list

import android.os.Handler
import android.util.SparseArray
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.state.ChatDelta
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

internal class ChatTimerManager(private val listener: Listener) : CoroutineScope {

    companion object {
        private const val CHAT_UPDATE_DELAY_MS = 500L
    }

    /**
     * Holds ids already reported through onChatAdded or seeded with addChatIds, and decides
     * between add and update.
     */
    private val chatIds: MutableSet<Int> by lazy { mutableSetOf<Int>() }
    /**
     * Bound to the looper of the thread that constructs this manager, so creation must happen on a
     * Looper thread.
     */
    private val handler: Handler = Handler()
    private val timeouts = SparseArray<TimeoutTask>()
    private val scheduleMutex = Mutex()
    /**
     * Runs coroutine blocks by posting them to the handler, so the SparseArray is only touched on
     * that thread.
     */
    private val handlerDispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            handler.post(block)
        }
    }

    interface Listener {
        fun onChatAdded(chat: ChatDelta)
        fun onChatUpdated(chat: ChatDelta)
        fun onChatRemoved(chat: ChatDelta)
        suspend fun fetchChat(chatId: Int): ChatDelta?
    }

    /**
     * Bodies started with launch and no other dispatcher run on Dispatchers.Default, not on the handler's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    fun addChatIds(chatsId: List<Int>) {
        chatIds.addAll(chatsId)
    }

    fun clearChatIds() {
        chatIds.clear()
    }

    @Synchronized
    fun onChatAdded(chat: ChatDelta) {
        when {
            isChatNew(chat.chatId) -> handleNewChat(chat)
            else -> handleExistingChat(chat)
        }
    }

    @Synchronized
    fun onChatUpdated(message: ChatDelta) {
        scheduleTimeout(null, message)
    }

    @Synchronized
    fun onChatRemoved(chat: ChatDelta) {
        listener.onChatRemoved(chat)
    }

    private fun handleNewChat(chat: ChatDelta) {
        scheduleTimeout(chat, null)
    }

    private fun handleExistingChat(chat: ChatDelta) {
        scheduleTimeout(chat, null)
    }

    private fun isChatNew(chatId: Int): Boolean = !chatIds.contains(chatId)

    // Collects changes for a chat and hands the result to the listener after CHAT_UPDATE_DELAY_MS.
    private fun scheduleTimeout(chat: ChatDelta?, message: ChatDelta?) {
        // Prefers the chat's id over the message's, and schedules nothing when both are null.
        val chatId: Int = chat?.chatId ?: message?.chatId ?: return
        launch(handlerDispatcher) { scheduleMutex.withLock {
            var timeout: TimeoutTask? = timeouts[chatId]
            // Cancelling and reposting a pending task means a steady stream of changes holds
            // delivery back until 500 ms pass without one.
            if (timeout != null) handler.removeCallbacks(timeout)
            if (timeout == null) {
                // Only the first change in a window fetches. A null fetch falls back to the passed
                // chat, and with neither there is no task.
                val fetchedChat = listener.fetchChat(chatId) ?: chat
                timeout = when {
                    fetchedChat != null -> {
                        TimeoutTask(fetchedChat) {
                            when {
                                isChatNew(it.chatId) -> {
                                    listener.onChatAdded(it)
                                    chatIds.add(it.chatId)
                                }
                                else -> listener.onChatUpdated(it)
                            }
                            // Runs on the handler when the delay ends, and drops the entry so the
                            // next change starts with a fresh fetch.
                            handler.removeCallbacks(timeouts[fetchedChat.chatId])
                            timeouts.remove(fetchedChat.chatId)
                        }
                    }
                    else -> {
                        null
                    }
                }
            }

            when {
                // A chat is merged into the pending item, while an update only swaps in its
                // message and leaves the item unchanged when that message is null.
                chat != null -> timeout?.updateChat(chat)
                message != null -> message.message?.let { timeout?.applyMessage(it) }
                else -> {
                }
            }

            timeouts.put(chatId, timeout)
            handler.postDelayed(timeout, CHAT_UPDATE_DELAY_MS)
        } }
    }

    /**
     * Keeps the latest merged ChatDelta for one id until run hands it to the callback.
     */
    inner class TimeoutTask(
        private var chatListItem: ChatDelta,
        private val onMessageOrTimeOut: (ChatDelta) -> Unit,
    ) : Runnable {

        fun applyMessage(message: ChatMessage) {
            // Mutates the held ChatDelta in place, whereas updateChat replaces it with a merged
            // copy.
            chatListItem.message = message
        }

        fun updateChat(chat: ChatDelta) {
            chatListItem = chatListItem.merge(chat)
        }

        override fun run() {
            onMessageOrTimeOut.invoke(chatListItem)
        }
    }
}
