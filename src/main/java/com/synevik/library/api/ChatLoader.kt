package com.synevik.library.api

import com.synevik.library.chat.state.ChatState
import com.synevik.library.extensions.RetryHelper

class ChatLoader(
    private val repository: MainRepository,
    private val broadcast: Boolean,
    private val chatId: Int
) {
    suspend fun load(): ChatState {
        // The broadcast flag picks the endpoint, and the whole request runs inside
        // RetryHelper.retry.
        val chatResponse = RetryHelper.retry {
            if (broadcast) {
                repository.deviceApi.getBroadcastChat(chatId)
            } else {
                repository.deviceApi.getChat(chatId)
            }
        }
        // Only the response's data part builds the state.
        return ChatState(chatResponse.data)
    }
}
