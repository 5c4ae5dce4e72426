/*
 * Turns byte-write callbacks into a fraction, written divided by length, logs both and passes it
 * on; 512 of 2048 bytes gives 0.25.
 */
package com.synevik.library.utils.upload_download

import com.synevik.library.log.Logger

internal class WriteProgressListener(private val listener: (Float) -> Unit) : ProgressRequestBody.ProgressListener {

    override fun onProgress(written: Long, length: Long) {
        Logger.debug("WRITE_PROGRESS", "written: $written length: $length")
        val progress = written.toFloat() / length
        Logger.debug("WRITE_PROGRESS", "progress: $progress")
        listener.invoke(progress)
    }
}
