/*
 * Extends the emoji-aware edit text so keyboards can commit rich content such as GIFs and images,
 * and reports what arrives to an optional OnContentListener. onCreateInputConnection advertises
 * the accepted image MIME types and wraps the base connection with a commit callback. That
 * callback takes read permission when the keyboard grants it, hands the content to handleContent
 * and then releases the permission. handleContent either forwards a link URI directly or copies
 * the content stream into the cache directory and passes the copied file's path on. Each
 * constructor also registers the view as its own TextWatcher.
 */
package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji.widget.EmojiAppCompatEditText
import java.io.File

class RichEditText : EmojiAppCompatEditText, TextWatcher {

    companion object {
        private const val DEFAULT_DELAY = 1000L
    }

    constructor(context: Context) : super(context) {
        addTextChangedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addTextChangedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addTextChangedListener(this)
    }

    /**
     * Receives committed content; while it is null, content is still copied into the cache but no
     * callback runs.
     */
    var listener: OnContentListener? = null

    /**
     * onReset has an empty default, so implementers must supply only the three selection
     * callbacks.
     */
    abstract class OnContentListener {
        abstract fun onGifSelected(path: String)
        abstract fun onLinkSelected(path: String)
        abstract fun onImageSelected(path: String)
        open fun onReset() {}
    }

    private var lastTypingTime = 0L
    private val stopTypingDelay = DEFAULT_DELAY

    fun setStopTypingDelay(delay: Long) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private var ignoreNextChange = false

    init {
        // Stop-typing check; it is built here but never posted
        Runnable {
            if (System.currentTimeMillis() - lastTypingTime >= stopTypingDelay) {
                ignoreNextChange = false
            }
        }
    }


    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    private fun handleContent(contentInfo: InputContentInfoCompat) {
        val linkUri = contentInfo.linkUri
        val link = linkUri?.toString()

        // A non-blank link URI takes priority over the content itself: the link is forwarded and
        // no file is copied.
        if (!link.isNullOrBlank()) {
            listener?.onLinkSelected(link)
            return
        }

        val description = contentInfo.description

        // The cache file is named after the last path segment of the content URI, so a URI ending
        // in /media/abc.gif becomes cacheDir/abc.gif, and a later commit with the same last
        // segment overwrites it.
        val mediaFile = File(context.cacheDir, contentInfo.contentUri.toString().substringAfterLast("/"))

        // If the stream cannot be opened, nothing is copied and the listener is not called.
        val copied = try {
            context.contentResolver
                    .openInputStream(contentInfo.contentUri)
                    ?.use {
                        input -> mediaFile.outputStream().use { output -> input.copyTo(output) }
                    }
        } catch (e: Exception) {
            null
        }
        if (copied == null) return

        // The description's MIME type picks the callback: image/gif goes to onGifSelected and
        // every other type to onImageSelected, both with the cached file's path.
        if (description.hasMimeType("image/gif")) {
            listener?.onGifSelected(mediaFile.path)
        } else {
            listener?.onImageSelected(mediaFile.path)
        }
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val ic = super.onCreateInputConnection(editorInfo)
        var connection: InputConnection? = null

        try {
            // A null editorInfo makes the !! throw, and the catch below then returns the unwrapped
            // connection.
            EditorInfoCompat.setContentMimeTypes(editorInfo!!, arrayOf("image/gif", "image/*", "image/jpg", "image/png"))

            val callback = object : InputConnectionCompat.OnCommitContentListener {
                override fun onCommitContent(inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle?): Boolean {
                    // True when the keyboard sets the grant-read-URI flag; on N_MR1 and later the
                    // permission is then requested before the content URI is read.
                    val lacksPermission = (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lacksPermission) {
                        try {
                            inputContentInfo!!.requestPermission()
                        } catch (e: Exception) {
                            // Returning false tells the keyboard the content was not accepted.
                            return false
                        }
                    }

                    try {
                        handleContent(inputContentInfo!!)
                    } finally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lacksPermission) {
                            inputContentInfo?.releasePermission()
                        }
                    }

                    return true
                }
            }

            // Without a base connection there is nothing to wrap, so null is returned immediately.
            connection = InputConnectionCompat.createWrapper(ic ?: return null, editorInfo, callback)
        } catch (e: Exception) {
            return ic
        }

        return connection
    }
}
