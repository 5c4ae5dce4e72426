package com.synevik.library.core.data.media

/**
 * An album of the device's media (a MediaStore bucket) with its files; albums are equal by id.
 */
class MediaItem {

    class Image(val id: Int, val title: String?, val path: String?, val mediaType: Int)

    var albumId: String? = null
        private set
    var albumTitle: String? = null
        private set
    var dateAdded: Long = 0
        private set
    val images = mutableListOf<Image>()

    fun setAlbumId(id: String?) {
        albumId = id
    }

    fun setAlbumTitle(title: String?) {
        albumTitle = title
    }

    fun setDateAdded(date: Long) {
        dateAdded = date
    }

    fun addImage(id: Int, title: String?, path: String?, mediaType: Int) {
        images.add(Image(id, title, path, mediaType))
    }

    override fun equals(other: Any?): Boolean = other is MediaItem && other.albumId == albumId

    override fun hashCode(): Int = albumId.hashCode()
}
