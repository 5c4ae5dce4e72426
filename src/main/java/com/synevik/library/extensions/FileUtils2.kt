package com.synevik.library.extensions

import android.webkit.MimeTypeMap
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

internal object FileUtils2 {
    /**
     * The MIME type for a file's name or path by its extension; application/octet-stream when the
     * extension is unknown.
     */
    fun getMimeType(path: String): String =
        MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"

    fun createRequestBody(file: File): RequestBody =
        RequestBody.create(MediaType.parse(getMimeType(file.name)), file)
}
