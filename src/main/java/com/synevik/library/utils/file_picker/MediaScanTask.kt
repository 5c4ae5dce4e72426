/*
 * Scans the device MediaStore on a background thread for either videos or images, optionally
 * limited to one bucket, and groups the rows into one MediaItem per album. doInBackground builds
 * the query from the Bundle arguments and readItems turns the cursor into albums. onPostExecute
 * then hands the list to the optional callback on the main thread.
 */
package com.synevik.library.utils.file_picker

import android.content.ContentResolver
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import com.synevik.library.log.Logger
import com.synevik.library.core.data.media.MediaItem
import com.synevik.library.repository.storage.local.config.MediaConfig

class MediaScanTask(private val contentResolver: ContentResolver, private val args: Bundle, private val callback: ((List<MediaItem>) -> Unit)?) :
        AsyncTask<Void, Void, List<MediaItem>>() {

    override fun doInBackground(vararg objects: Void): List<MediaItem>? {
        val id = args.getString("EXTRA_BUCKET_ID", null)
        // Only the video media type selects videos; any other value, including the default,
        // queries images.
        val type = args.getInt("EXTRA_FILE_TYPE", 1)

        val uri = MediaStore.Files.getContentUri("external")

        var selection = if(type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
        else
            "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}"

        var selectionArgs: Array<String>? = null
        // A null bucket id scans every bucket; otherwise the id is bound as a query argument
        // rather than pasted into the selection text.
        if(id != null) {
            selection = "$selection AND bucket_id=?"
            selectionArgs = arrayOf(id)
        }

        // Newest rows come first, so each album is created from its most recent file.
        val orderBy = "${MediaStore.Files.FileColumns._ID} DESC"

        // A null cursor from the resolver yields an empty list instead of null.
        contentResolver.query(uri, null, selection, selectionArgs, orderBy)?.let {
            val photos = readItems(it)
            it.close()
            return photos
        }

        return ArrayList()
    }

    override fun onPostExecute(photos: List<MediaItem>?) {
        super.onPostExecute(photos)
        photos?.let { photos ->
            callback?.let {
                // The callback gets its own copy of the list; a null callback or null result means
                // nothing is delivered.
                val photosCopy = photos.toList()
                it.invoke(photosCopy)
            }
        }
    }

    /**
     * Each row either starts a new album or is appended to an existing one, found through
     * MediaItem's own equality via contains and indexOf.
     */
    private fun readItems(cursor: Cursor): List<MediaItem> {
        val albums = ArrayList<MediaItem>()

        while (cursor.moveToNext()) {
            try {
                val columnId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                val albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID))
                val albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
                val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                val title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))
                val mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))

                val album = MediaItem().apply {
                    setAlbumId(albumId)
                    setAlbumTitle(albumName)
                }

                // A new album is added even when its first row is a GIF that gets skipped, so it
                // can start with no images.
                if (!albums.contains(album)) {
                    if (imagePath != null) {
                        // GIF files are only listed when GIF support is enabled
                        if (imagePath.lowercase().endsWith("gif")) {
                            if (MediaConfig.isGifEnabled())
                                album.addImage(columnId, title, imagePath, mediaType)
                        } else {
                            album.addImage(columnId, title, imagePath, mediaType)
                        }
                    } else {
                        album.addImage(columnId, title, imagePath, mediaType)
                    }

                    // The date is read only when the album is created, so with the descending
                    // order it is the date of its newest file.
                    album.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)))
                    albums.add(album)
                } else if (imagePath == null || !imagePath.lowercase().endsWith("gif") || MediaConfig.isGifEnabled()) {
                    albums[albums.indexOf(album)].addImage(columnId, title, imagePath, mediaType)
                }
            } catch (ex: Exception) {
                Logger.debug("PhotoScannerTask", "cant find column")
            }
        }

        return albums
    }
}
