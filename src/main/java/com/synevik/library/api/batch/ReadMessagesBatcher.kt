/*
 * Collects read message ids per chat and hands each chat's ids to a BatchListener once no new id
 * for that chat has arrived for delayMillis. addReadId finds or creates the chat's ReadBatch in a
 * SparseArray, appends the id and reposts that batch on a Handler, cancelling its pending post so
 * the wait restarts. When a batch runs, it reports its ids and removes itself from the map, so a
 * later id opens a new batch.
 */
package com.synevik.library.api.batch

import android.os.Handler
import android.util.SparseArray
import com.synevik.library.log.Logger

internal class ReadMessagesBatcher(
    private val delayMillis: Long = 300,
    private val listener: BatchListener
) {

    private val handler = Handler()
    private val batches = SparseArray<ReadBatch>()
    private val removeCallback = RemoveBatchCallback()

    fun addReadId(chatId: Int, messageId: Int) {
        val batch = batches.get(chatId) ?: ReadBatch(chatId, listener, removeCallback)
            .also {
                batches.put(chatId, it)
            }
        batch.addId(messageId)
        // Restarts the timer: ids added at 0 ms and 200 ms with the 300 ms default are sent
        // together at 500 ms.
        handler.removeCallbacks(batch)
        handler.postDelayed(batch, delayMillis)
    }

    private inner class RemoveBatchCallback : (Int) -> Unit {
        override fun invoke(batchId: Int) {
            removeBatch(batchId)
        }

        fun removeBatch(batchId: Int) {
            try {
                batches.remove(batchId)
            } catch (ignore: Exception) {
                // ignore
            }
        }
    }

    class ReadBatch(
        private val chatId: Int,
        private val listener: BatchListener,
        private val removeCallback: (Int) -> Unit
    ) : Runnable {

        private val messageIds: MutableList<Int> = mutableListOf()

        override fun run() {
            listener.sendReadMessages(chatId, messageIds)
            removeCallback(chatId)
            Logger.debug("HCReadMessagesHandler", "messagesSent: $chatId, ids: $messageIds")
        }

        fun addId(messageId: Int) {
            messageIds.add(messageId)
        }
    }

    interface BatchListener {
        fun sendReadMessages(chatId: Int, messageIds: List<Int>)
    }
}
