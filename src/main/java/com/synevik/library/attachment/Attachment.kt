/*
 * Holds one attachment's author, time, show-author flag, extension and url, built through
 * AttachmentBuilder and passed between Android components as a Parcelable. The private builder
 * constructor copies the builder's getters into the primary constructor. writeToParcel writes the
 * five fields in a fixed order, and the Parcel constructor reads them back in that same order, so
 * the two must change together. An author read back as null from a parcel becomes an empty string.
 */
package com.synevik.library.attachment

import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.log.Logger

class Attachment private constructor(
    val author: String?,
    val time: Long,
    val showAuthor: Boolean,
    private val extension: String?,
    val url: String?
) : Parcelable {

    private constructor(builder: AttachmentBuilder) : this(
        builder.getAuthor(),
        builder.getTime(),
        builder.isShowAuthor(),
        builder.getExtension(),
        builder.getUrl()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        parcel.writeLong(time)
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0; reading treats
        // any non-zero byte as true.
        parcel.writeByte(if (showAuthor) 1 else 0)
        parcel.writeString(extension)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    class AttachmentBuilder {

        /**
         * Author starts as an empty string, while extension and url start as null.
         */
        private var author: String? = ""
        private var time: Long = 0
        private var showAuthor: Boolean = false
        private var extension: String? = null
        private var url: String? = null

        fun setAuthor(author: String?): AttachmentBuilder {
            this.author = author
            return this
        }

        fun setTime(time: Long): AttachmentBuilder {
            this.time = time
            return this
        }

        fun setShowAuthor(showAuthor: Boolean): AttachmentBuilder {
            this.showAuthor = showAuthor
            return this
        }

        fun setExtension(extension: String?): AttachmentBuilder {
            this.extension = extension
            return this
        }

        // Keeps the url only when it looks like a local file path or a web address
        fun setUrl(url: String?): AttachmentBuilder {
            Logger.debug("URLURL", "Supposed url: $url")
            if (url != null &&
                (url.matches("""^\/(\w*\/)*(.*)\..*""".toRegex()) ||
                        url.matches("""(http:\/\/www\.|https:\/\/www\.|http:\/\/|https:\/\/)?[a-zA-Z0-9]+([\-\.]{1}[a-zA-Z0-9]+)*\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\/?\S*)?""".toRegex())
                        )
                    ) this.url = url
            return this
        }

        fun getAuthor() = author
        fun getTime() = time
        fun isShowAuthor() = showAuthor
        fun getExtension() = extension
        fun getUrl() = url

        fun build(): Attachment {
            return Attachment(this)
        }
    }

    /**
     * Reads in the exact order writeToParcel wrote: author, time, flag byte, extension, url.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    )

    companion object {
        // @JvmField makes CREATOR a static field, which Android's Parcelable mechanism looks up by
        // that name.
        @JvmField val CREATOR = AttachmentCreator()
    }

    class AttachmentCreator : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }

}
