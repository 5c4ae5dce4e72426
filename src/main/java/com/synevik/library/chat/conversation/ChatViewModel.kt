/*
 * Keeps the message list of one chat and publishes copies of it to the fragment. open loads the
 * chat's details and first page of messages, or publishes the current list at once for a chat that
 * does not exist yet. After that, messages arrive through the sender's and the socket's callbacks,
 * and add either replaces a matching item or appends a new one. The model registers with both
 * sources when it is constructed and unregisters in onCleared, so it hears events only while it
 * lives. When the first message of a new chat creates the chat on the server, onChatUpdated adopts
 * its id and loads it like an existing chat.
 */
package com.synevik.library.chat.conversation

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.api.MainRepository
import com.synevik.library.base.BaseViewModel
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.messaging.sender.Message2
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.socket.SocketRepository
import kotlinx.coroutines.launch
import java.io.File

/**
 * One conversation: its messages, oldest first, as the server has them, with the customer's own
 * messages shown from the moment they are sent; what the socket and the sender report joins them.
 */
internal class ChatViewModel(
    context: Context,
    repository: MainRepository
) : BaseViewModel(context, repository), SocketRepository.SocketListener, MessageSender.MessageListener {

    /**
     * Null for a chat the server has not created yet, and the sender is then given null.
     */
    var chatId: Int? = null
        private set
    private var isBroadcast = false
    /**
     * Source list, oldest first; only publish hands out copies of it.
     */
    private val items = mutableListOf<ChatMessage>()

    val messages = MutableLiveData<List<ChatMessage>>()
    /** True once the chat is closed (status 5). */
    val chatClosed = MutableLiveData<Boolean>()
    /** True once the chat has been rated: a rated chat asks for no rating. */
    var isRated = false
        private set
    /** The sender's error codes, e.g. error_file_size. */
    val errors = MutableLiveData<String>()

    init {
        repository.socketRepository.addListener(this)
        repository.messagesSender.addListener(this)
    }

    val isRatingEnabled: Boolean get() = repository.isRatingEnabled

    /** Whether a new chat first asks for the pre-chat form's fields that the user has not given. */
    val needsPreChat: Boolean get() = repository.isPreChatEnabled && repository.preChatFields.isNotEmpty()

    fun open(chatId: Int?, isBroadcast: Boolean) {
        this.chatId = chatId
        this.isBroadcast = isBroadcast
        if (chatId == null) {
            publish()
            return
        }
        launch {
            loadingState.value = LoadingState(LoadingState.Status.RUNNING, "messages")
            try {
                val state = repository.getChatDetails(chatId, isBroadcast)
                // A rating already on the server means the screen asks for no rating.
                isRated = state.rating != null
                chatClosed.value = state.status == CLOSED
                val page = repository.getChatMessages(chatId, PAGE_SIZE, 0, null, isBroadcast)
                // Keeps only local messages that are still waiting: those with id 0 whose code
                // matches no message on the page. With pending codes a and b and a page that holds
                // a, only b stays, and the reversed page goes ahead of it.
                items.removeAll { it.id != 0 || page.any { sent -> it.code != null && sent.code == it.code } }
                items.addAll(0, page.reversed())
                publish()
                loadingState.value = LoadingState(LoadingState.Status.SUCCESS, "messages")
                // Runs only after a successful load; a failure leaves the unread state as it was.
                markRead()
            } catch (e: Exception) {
                loadingState.value = LoadingState(LoadingState.Status.FAILED, "messages")
            }
        }
    }

    fun sendText(text: String) {
        repository.messagesSender.sendTextMessage(chatId, text)
    }

    fun sendFile(file: File) {
        repository.messagesSender.sendFile(chatId, file)
    }

    /** Closes the chat for the agent too; the server's change closes it here. */
    fun endChat() {
        val id = chatId ?: return
        launch {
            try {
                repository.updateChatStatus(id)
            } catch (e: Exception) {
                errors.value = e.message
            }
        }
    }

    fun rate(grade: Int) {
        val id = chatId ?: return
        // Set before the request so the rating view does not come back. A failure resets it and
        // reports the message.
        isRated = true
        launch {
            try {
                repository.updateChat(id, grade)
            } catch (e: Exception) {
                isRated = false
                errors.value = e.message
            }
        }
    }

    /** Registers the pre-chat form's answers as the user's, then runs done. */
    fun submitUser(user: HCUser, done: () -> Unit) {
        launch {
            try {
                repository.createCustomer(buildSessionResult(user).data, false)
                // The socket is set up again for the newly created customer before done removes
                // the form.
                repository.updateSocketConfig()
                done()
            } catch (e: Exception) {
                errors.value = e.message
            }
        }
    }

    private fun markRead() {
        val id = chatId ?: return
        launch {
            try {
                repository.updateBlockedState(id, isBroadcast)
            } catch (e: Exception) {
                // the count stays until the next visit
            }
        }
    }

    private fun publish() {
        // A new list each time, so observers never share the mutable one.
        messages.value = items.toList()
    }

    private fun add(message: ChatMessage) {
        // Matches on id only when it is not 0, or on a shared code. So the server copy (id 42,
        // code x) of a pending message (id 0, code x) takes its place instead of being added
        // again.
        val index = items.indexOfFirst { it.id == message.id && message.id != 0 || message.code != null && it.code == message.code }
        if (index >= 0) items[index] = message else items.add(message)
        publish()
    }

    override fun onMessageCreated(data: Message2) {
        // A message for a new chat shows only while this model has no chat; any other message must
        // carry this chat's id.
        if (data.isNewChat && chatId != null || !data.isNewChat && data.chatId != chatId) return
        add(ChatMessage(0, data.chatId, data.text, data.timestamp, "customer", code = data.code).apply {
            sentStatus = 0
            uploadPath = data.file?.path
        })
    }

    override fun onMessageSent(message: NMessage) {
        launch {
            // Broadcast messages carry chat id 0 and name their chat in broadcastChatId.
            val id = if (message.chatId == 0) message.broadcastChatId else message.chatId
            if (id == chatId) add(ChatMessage(message))
        }
    }

    override fun onChatUpdated(chat: NChatData) {
        launch {
            // Only a model still without a chat adopts the new one and loads it, and the
            // fragment's currentChatId follows.
            if (chatId == null) {
                chatId = chat.id
                ChatFragment.currentChatId = chat.id
                open(chat.id, chat.isBroadcastChat)
            }
        }
    }

    override fun onError2(messageCode: String) {
        launch { errors.value = messageCode }
    }

    override fun onMessageAdded(message: NMessage) {
        launch {
            val id = if (message.chatId == 0) message.broadcastChatId else message.chatId
            if (id != chatId) return@launch
            add(ChatMessage(message))
            // The customer's own messages need no read mark.
            if (message.type != "customer") markRead()
        }
    }

    override fun onChatChanged(changed: SChatChanged) {
        launch {
            // A change without a status leaves the closed state alone, and any status other than 5
            // reopens the chat.
            if (changed.chatId == chatId) changed.status?.let { chatClosed.value = it == CLOSED }
        }
    }

    override fun onCleared() {
        super.onCleared()
        repository.socketRepository.removeListener(this)
        repository.messagesSender.removeListener(this)
    }

    private companion object {
        const val CLOSED = 5
        const val PAGE_SIZE = 50
    }
}
