/*
 * Publishes one upload progress snapshot: report sets the given worker's progress data to the
 * fraction, the file's name and the chat id.
 */
package com.synevik.library.utils.upload_download

import androidx.work.CoroutineWorker
import androidx.work.workDataOf
import java.io.File

internal class ProgressReporter(
        private val worker: CoroutineWorker,
        private val chatId: Int,
        private val file: File,
        private val progress: Float) {

    suspend fun report() {
        worker.setProgress(workDataOf("progress" to progress,
                                      "fileName" to file.name,
                                      "chatId" to chatId))
    }
}
