/*
 * Acts as the view model for a chat list. It registers itself with the repository's message sender
 * and socket repository when created, and removes both registrations in onCleared. Most callbacks
 * only forward to the default implementation of the listener interface. Two of them act on the
 * repository: a chat update turns a flag on, and a chat-settings change copies the sound setting.
 * resolveListState builds a ListState from a token check plus caller arguments that fall back to
 * repository values, and refresh asks the repository to update its socket configuration.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import com.synevik.library.api.MainRepository
import com.synevik.library.base.BaseViewModel
import com.synevik.library.messaging.sender.Message2
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.messaging.sender.MessageSender.MessageListener
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.socket.SocketRepository
import com.synevik.library.socket.SocketRepository.SocketListener

internal class ChatsListViewModel(
    context: Context,
    repository: MainRepository
) : BaseViewModel(context, repository),
    MessageSender.MessageListener, SocketRepository.SocketListener {

    /**
     * Registering in init keeps both listeners live for the view model's whole lifetime, so the
     * removal in onCleared is what releases the sender's and socket repository's references to it.
     */
    init {
        repository.messagesSender.addListener(this)
        repository.socketRepository.addListener(this)
    }

    /**
     * Each argument is optional, and a null argument is replaced by a repository value, so callers
     * pass only what they want to override.
     */
    fun resolveListState(
        selectedChatId: Int? = null,
        attachedChatContext: String? = null,
        isExpanded: Boolean? = null
    ): ListState {
        // Without a stored token the state is empty whatever the arguments are. With one,
        // resolveListState(selectedChatId = 7) yields selectedChatId 7, while resolveListState()
        // takes repository.userId. The context falls back first to customerId and then to the
        // fixed string.
        return when {
            repository.secureRepository.getToken() == null -> ListState(false, null, null, false)
            else -> ListState(
                hasData = isChatEnabled(),
                attachedChatContext = attachedChatContext ?: repository.customerId ?: "HCChatsListFragment",
                selectedChatId = selectedChatId ?: repository.userId,
                expanded = isExpanded ?: repository.isUserFlagged
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes exactly the two registrations made in init.
        repository.messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
    }

    /**
     * Delegates entirely to the repository, and no state held in this view model changes.
     */
    fun refresh() {
        repository.updateSocketConfig()
    }

    override fun onLogout() {
        // The class implements two listener interfaces, so the super call names SocketListener
        // explicitly as the default to run.
        super<SocketListener>.onLogout()
    }

    override fun onMessageEdited(changed: MessageSocketEdit) {
        super<SocketListener>.onMessageEdited(changed)
    }

    override fun onMessageAdded(message: NMessage) {
        super<SocketListener>.onMessageAdded(message)
    }

    override fun onTeamOnlineChanged(settings: SSettings) {
        super<SocketListener>.onTeamOnlineChanged(settings)
    }

    override fun onUnreadChatsCountChanged(data: SUnreadChatsCount) {
        super<SocketListener>.onUnreadChatsCountChanged(data)
    }

    /**
     * Unlike its neighbours this does not call the default: any chat update sets the repository
     * flag to true, and the chat data itself is not read.
     */
    override fun onChatUpdated(chatData: NChatData) {
        repository.setFlagEnabled(true)
    }

    override fun onChatDeleted(deleted: NChatData) {
        super<SocketListener>.onChatDeleted(deleted)
    }

    override fun onChatChanged(changed: SChatChanged) {
        super<SocketListener>.onChatChanged(changed)
    }

    override fun onTypingUpdated(typingItem: TypingUser) {
        super<SocketListener>.onTypingUpdated(typingItem)
    }

    override fun onUnreadMessagesCountChanged(data: SUnreadMessagesCount) {
        super<SocketListener>.onUnreadMessagesCountChanged(data)
    }

    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        super<SocketListener>.onMessagesRead(chatId, messagesIds)
    }

    override fun onMessagesDeleted(deleted: MessagesSocketDeleted) {
        super<SocketListener>.onMessagesDeleted(deleted)
    }

    override fun onAgentChanged(userChangedData: SUserChanged) {
        super<SocketListener>.onAgentChanged(userChangedData)
    }

    /**
     * The MessageListener callbacks forward to that interface's defaults rather than the socket
     * ones.
     */
    override fun onMessageCreated(data: Message2) {
        super<MessageListener>.onMessageCreated(data)
    }

    override fun onMessageSent(message: NMessage) {
        super<MessageListener>.onMessageSent(message)
    }

    override fun onError2(messageCode: String) {
        super<MessageListener>.onError2(messageCode)
    }

    /**
     * Replaces the default by copying only the sound setting into the repository; no other field
     * of the settings is read here.
     */
    override fun onChatSettingsChanged(settings: SSettings) {
        repository.setSoundEnabled(settings.soundEnabled)
    }

    override fun onChatAdded(new: NChatData) {
        super<SocketListener>.onChatAdded(new)
    }

    override fun onApplicationSettingsChanged(message: SApplicationSettings) {
        super<SocketListener>.onApplicationSettingsChanged(message)
    }

    override fun onCustomerChanged(userChangedData: SUserChanged) {
        super<SocketListener>.onCustomerChanged(userChangedData)
    }

    /**
     * Result of resolveListState; only hasData, selectedChatId and expanded are readable
     * properties, while attachedChatContext is a plain constructor parameter.
     */
    class ListState(
        val hasData: Boolean,
        attachedChatContext: String?,
        val selectedChatId: Int?,
        val expanded: Boolean
    )
}
