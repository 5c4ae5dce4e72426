package com.synevik.library.api

import com.synevik.library.extensions.RetryHelper

/**
 * Loading here means marking the chat as read, whichever endpoint the flag picks.
 */
internal class ResponseLoader(
    private val repository: MainRepository,
    private val broadcast: Boolean,
    private val chatId: Int
) {
    // Uses 2 as the first retry setting instead of the default
    suspend fun load() = RetryHelper.retry(2) {
        if (broadcast) {
            repository.apiDevice.markBroadcastChatRead(chatId)
        } else {
            repository.apiDevice.markChatRead(chatId)
        }
    }
}
