/*
 * Loads the customer's chats from the repository page by page and publishes them through
 * chatsLive, reporting the first load and later pages through separate state LiveData. Socket
 * callbacks about messages and chats are turned into ChatDelta values and handed to the timer
 * manager, which gets the ids of the chats after each load. The manager's results come back here
 * as coded chatEvents. loadJob tracks the running load, and the paging and reload calls check or
 * cancel it.
 */
package com.synevik.library.chats.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.api.MainRepository
import com.synevik.library.base.BaseViewModel
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.chat.state.ChatDelta
import com.synevik.library.core.SyneVik
import com.synevik.library.extensions.sendEvent
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.socket.SocketRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The customer's chats, page by page, kept up to date from the socket: a chat's changes within
 * half a second come to the list as one event (0 added, 1 changed, 2 removed).
 */
internal class ChatListViewModel(
    context: Context,
    repository: MainRepository
) : BaseViewModel(context, repository), SocketRepository.SocketListener, ChatTimerManager.Listener {

    val chatsLive = MutableLiveData<List<ChatDelta>>()
    /**
     * The first value is the event code, the second the chat it concerns.
     */
    val chatEvents = MutableLiveData<Pair<Int, ChatDelta>>()
    /** The first page's loading, which fills the screen. */
    val loadingStateLive = MutableLiveData<LoadingState>()
    /** The next pages' loading, shown at the list's end. */
    val loadingStateEvents = MutableLiveData<LoadingState>()
    /**
     * Set to true whenever the socket reports an agent change.
     */
    val refreshEvents = MutableLiveData<Boolean>()

    /** The number of chats with messages the customer has not read. */
    var unreadCount: Int = 0
        private set

    /** The support team's name, for the title. */
    val sessionToken: String? get() = repository.supportTeamName

    val currentUser: ChatAgent? get() = repository.getCurrentUser()

    /**
     * Takes this view model as its listener, so its results come back through the overrides below.
     */
    private val timerManager = ChatTimerManager(this)
    private var loadJob: Job? = null

    init {
        // Stays registered for the view model's whole life and is removed in onCleared.
        repository.socketRepository.addListener(this)
    }

    /**
     * Cancels any running load, forgets the tracked chat ids and starts again at page 0, reporting
     * through the full-screen loading state.
     */
    fun reloadChats() {
        loadJob?.cancel()
        timerManager.clearChatIds()
        loadJob = load(0, loadingStateLive)
    }

    fun loadChatsAt(page: Int) {
        // A request for another page is dropped while any load, the first page's included, is
        // still running.
        if (loadJob?.isActive == true) return
        loadJob = load(page, loadingStateEvents)
    }

    /** Loads the list again unless a load is running. */
    fun loadChatsIfIdle() {
        if (loadJob?.isActive != true) reloadChats()
    }

    private fun load(page: Int, state: MutableLiveData<LoadingState>) = launch {
        state.value = LoadingState(LoadingState.Status.RUNNING, "chats")
        try {
            // Each loaded page replaces chatsLive's value, and its chat ids are passed to the
            // timer manager before observers see the list.
            val chats = repository.fetchChats(page, PAGE_SIZE)
            timerManager.addChatIds(chats.map { it.chatId })
            chatsLive.value = chats
            state.value = LoadingState(LoadingState.Status.SUCCESS, "chats")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.value = LoadingState(LoadingState.Status.FAILED, "chats")
            return@launch
        }
        // Runs only after a successful load; if this call fails, the previous count is kept.
        unreadCount = runCatching { repository.getUnreadChatsCount() }.getOrDefault(unreadCount)
    }

    fun getMemberById(id: Int?): ChatAgent? = getTeamHeader(id)

    fun isUserOnline(id: Int): Boolean = repository.memoryRepository.isOnline()

    /**
     * Any failure of the request gives null instead of an exception.
     */
    override suspend fun fetchChat(chatId: Int): ChatDelta? = try {
        ChatDelta(repository.apiDevice.getChat(chatId).chat)
    } catch (e: Exception) {
        null
    }

    /**
     * These three ChatDelta callbacks only turn a change into its code on chatEvents.
     */
    override fun onChatAdded(chat: ChatDelta) {
        chatEvents.value = 0 to chat
    }

    override fun onChatUpdated(chat: ChatDelta) {
        chatEvents.value = 1 to chat
    }

    override fun onChatRemoved(chat: ChatDelta) {
        chatEvents.value = 2 to chat
    }

    override fun onMessageAdded(message: NMessage) {
        // A new message is handed on as an added chat built from that message.
        timerManager.onChatAdded(ChatDelta(message))
    }

    override fun onChatAdded(chat: NChatData) {
        timerManager.onChatAdded(ChatDelta(chat))
    }

    override fun onChatChanged(changed: SChatChanged) {
        timerManager.onChatUpdated(ChatDelta(changed))
    }

    override fun onChatDeleted(data: NChatData) {
        launch { timerManager.onChatRemoved(ChatDelta(data)) }
    }

    override fun onUnreadChatsCountChanged(data: SUnreadChatsCount) {
        launch {
            // The count is stored and also sent to the host as an event, as a string under
            // "count".
            unreadCount = data.chats
            context.sendEvent(
                SyneVik.Event.ON_UNREAD_COUNT_CHANGED, SyneVik.Screen.CHATS_LIST,
                hashMapOf("count" to data.chats.toString())
            )
        }
    }

    override fun onAgentChanged(userChangedData: SUserChanged) {
        launch { refreshEvents.value = true }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this, the socket repository would keep holding and calling a cleared view model.
        repository.socketRepository.removeListener(this)
    }

    private companion object {
        /**
         * The number of chats requested per page.
         */
        const val PAGE_SIZE = 20
    }
}
