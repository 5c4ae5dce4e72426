/*
 * Loads one page of chat messages from the broadcast or regular endpoint, retrying the request,
 * and converts each returned message into a ChatMessage.
 */
package com.synevik.library.api

import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.extensions.RetryHelper

internal class MessagesPageLoader(
    private val repository: MainRepository,
    private val before: Long?,
    private val limit: Int,
    private val page: Int,
    private val broadcast: Boolean,
    private val chatId: Int
) {
    suspend fun load(): List<ChatMessage> {
        // Offset paging, unless a "before" cursor is given
        val params = hashMapOf<String, Any>()
        if (before == null) {
            params["limit"] = limit
            // Pages are zero-based: page 2 with limit 20 gives offset 40.
            params["offset"] = page * limit
        } else {
            // With a cursor, limit and page are not sent at all.
            params["before"] = before
        }

        return RetryHelper
            .retry {
                if (broadcast) {
                    repository.apiDevice.getBroadcastMessages(chatId, params)
                } else {
                    repository.apiDevice.getMessages(chatId, params)
                }
            }
            .messages
            .map {
                ChatMessage(it)
            }
    }
}
