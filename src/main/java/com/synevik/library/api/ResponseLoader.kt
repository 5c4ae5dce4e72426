package com.synevik.library.api

import com.synevik.library.extensions.RetryHelper

/**
 * Loading here means marking the chat as read, whichever endpoint the flag picks.
 */
class ResponseLoader(
    private val repository: MainRepository,
    private val broadcast: Boolean,
    private val chatId: Int
) {
    // Uses 2 as the first retry setting instead of the default
    suspend fun load() = RetryHelper.retry(2) {
        if (broadcast) {
            repository.deviceApi.markBroadcastChatRead(chatId)
        } else {
            repository.deviceApi.markChatRead(chatId)
        }
    }
}
