/*
 * Fetches one chat by id through the device API, retrying the request with RetryHelper, and wraps
 * the returned chat in a ChatState.
 */
package com.synevik.library.api

import com.synevik.library.chat.state.ChatState
import com.synevik.library.extensions.RetryHelper

internal class ChatLoader(
    private val repository: MainRepository,
    private val broadcast: Boolean,
    private val chatId: Int
) {
    suspend fun load(): ChatState {
        val chatResponse = RetryHelper.retry {
            // The broadcast flag is fixed per instance, so it picks the endpoint for every call.
            if (broadcast) {
                repository.apiDevice.getBroadcastChat(chatId)
            } else {
                repository.apiDevice.getChat(chatId)
            }
        }
        return ChatState(chatResponse.chat)
    }
}
