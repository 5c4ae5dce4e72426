/*
 * Wraps another RequestBody and passes its type and length through. When OkHttp writes the body,
 * the bytes go through a ForwardingSink that adds each chunk's size to a running total and reports
 * it along with the length.
 */
package com.synevik.library.utils.upload_download

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * A request body that tells its listener how many of its bytes have been written.
 */
internal class ProgressRequestBody(
    private val body: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(written: Long, length: Long)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // If the wrapped body does not know its length, this is -1 and the listener receives -1.
        val length = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                // The count grows only after the write returns, so a write that throws reports
                // nothing for that chunk.
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(written, length)
            }
        }.buffer()
        body.writeTo(counting)
        // Pushes out the bytes still held in the buffer, so the last chunk reaches the counting
        // sink and the final total matches the length.
        counting.flush()
    }
}
