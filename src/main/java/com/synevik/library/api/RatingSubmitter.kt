/*
 * Sends a chat's rating as the only field of a chat update, retrying via RetryHelper.
 */
package com.synevik.library.api

import com.synevik.library.extensions.RetryHelper

internal class RatingSubmitter(
    private val repository: MainRepository,
    private val chatId: Int,
    private val rating: Int
) {
    suspend fun submit() = RetryHelper.retry {
        repository.apiDevice.updateChat(chatId, hashMapOf("rating" to rating))
    }
}
