/*
 * Enqueues downloads through the system DownloadManager into the app's external Downloads folder
 * and reports each completion to a listener, using a broadcast receiver registered at
 * construction. Each enqueued id is mapped to its target file. Ids flagged for notification get a
 * FileProvider content URI passed to onFileReady, while other ids only trigger onDownloadFinished.
 * release() unregisters the receiver again.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.synevik.library.repository.storage.local.config.MediaConfig
import com.synevik.library.extensions.toType
import com.synevik.library.extensions.format2
import java.io.File

internal class FileDownloader(private val context: Context?) {

    interface DownloadListener2 {
        fun onFileReady(uri: Uri, name: String)
        fun onDownloadFinished()
    }

    /**
     * Maps each id returned by enqueue to the file it writes; completion broadcasts for ids
     * missing from this map are ignored.
     */
    private val files = mutableMapOf<Long, File>()
    // Downloads whose completion is reported with a content URI of the file
    private val notifyIds = mutableListOf<Long>()

    var listener: DownloadListener2? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            context ?: return
            // -1 is the fallback when the broadcast carries no id extra.
            val caller = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val file = files[caller] ?: return
            if (caller in notifyIds) {
                // Without a configured authority no URI can be built, so the listener is not
                // called at all.
                val authority = MediaConfig.getFileProviderAuthority() ?: return
                val uri = FileProvider.getUriForFile(context, authority, file)
                listener?.onFileReady(uri, file.name.toType())
            } else {
                listener?.onDownloadFinished()
            }
        }
    }

    init {
        context?.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun enqueueDownload(url: String, name: String?, notify: Boolean) {
        // With no name given, the last URL segment is used, so a URL ending in /report.pdf gives
        // report.pdf; a URL ending in / gives a blank name and falls back to a timestamp-based
        // one.
        var fileName = name ?: url.substringAfterLast("/")
        if (fileName.isBlank()) {
            fileName = System.currentTimeMillis().format2()
        }
        context ?: return
        val destination = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val file = File(destination, fileName)
        // Drops names such as ../x whose canonical path leaves the download folder; the check is
        // skipped when the folder is unavailable.
        if (destination != null && !isInsideFolder(destination, file)) return
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setDestinationUri(Uri.fromFile(file))
            setTitle(fileName)
            setDescription("Downloading")
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val task = downloadManager.enqueue(request)
        // The receiver resolves files by this id, so the entry must exist before the download
        // completes.
        files[task] = file
        if (notify) {
            notifyIds.add(task)
        }
    }

    fun release() {
        context?.unregisterReceiver(receiver)
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalPath
        // Appending the separator keeps a sibling such as Downloads2 from matching Downloads, and
        // the folder itself also fails the check.
        return file.canonicalPath.startsWith(folderPath + File.separator)
    }
}
