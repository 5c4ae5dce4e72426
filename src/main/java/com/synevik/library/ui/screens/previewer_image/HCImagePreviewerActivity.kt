/*
 * Shows one image attachment full screen, read from the intent under the "model" key, together
 * with its author and a date-and-time label. Tapping the image toggles the top and bottom bars. A
 * vertical swipe fades the container and status bar, and a completed swipe closes the screen. The
 * share button downloads the image through a lazily created FileDownloader, which opens the file
 * when it is ready, shows a toast when done and is released in onDestroy. Screen opened and closed
 * events are sent in onCreate and onDestroy, and start launches the screen with fade animations.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.ColorUtils
import com.synevik.library.R
import com.synevik.library.attachment.Attachment
import com.synevik.library.core.SyneVik
import com.synevik.library.extensions.ImageLoader2
import com.synevik.library.extensions.animateGone
import com.synevik.library.extensions.animateVisible
import com.synevik.library.extensions.formatDateStyle
import com.synevik.library.extensions.formatTime
import com.synevik.library.extensions.isToday
import com.synevik.library.extensions.isYesterday
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.openFile
import com.synevik.library.extensions.sendEvent
import com.synevik.library.extensions.setStatusBarColor
import com.synevik.library.extensions.setVisibleOrInvisible
import com.synevik.library.extensions.showToast
import com.synevik.library.log.Logger
import com.synevik.library.utils.upload_download.FileDownloader
import com.synevik.library.utils.views.photoview.PhotoView
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import java.util.Locale

open class HCImagePreviewerActivity : AppCompatActivity(R.layout.activity_hc_image_viewer) {

    /**
     * Built on first access; its listener opens the downloaded file with the reported MIME type
     * and shows a completion toast on the fixed background colour.
     */
    private val downloader by lazy {
        FileDownloader(this).apply {
            listener = object : FileDownloader.DownloadListener2 {
                override fun onFileReady(uri: Uri, mimeType: String) {
                    this@HCImagePreviewerActivity.openFile(uri, mimeType = mimeType)
                }

                override fun onDownloadFinished() {
                    showToast(
                        text = R.string.hc_download_loading_complete,
                        background = Color.parseColor("#FF1D1D26")
                    )
                }
            }
        }
    }

    /**
     * Set in bindModel and read by the share click, and stays null when the attachment has no url.
     */
    private var imageUrl: String? = null
    /**
     * Flipped by toggleBars; it starts true, so the first tap hides the bars.
     */
    private var toolbarsVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)
        findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
            toggleBars()
        }
        findViewById<SwipeBackLayout>(R.id.swipe_dismiss).apply {
            setDragDirectMode(SwipeBackLayout.DragDirection.VERTICAL)
            setOnSwipeBackListener(
                object : SwipeBackLayout.SwipeBackListener {
                    // The container alpha is 1 - alpha2, and the status bar gets the matching
                    // alpha byte; e.g. alpha2 0.25 gives 0.75 and (0.75 * 255).toInt() = 191.
                    override fun onSwipeProgress(alpha2: Float, progress: Float) {
                        val alpha = 1 - alpha2
                        val container: RelativeLayout = this@HCImagePreviewerActivity.findViewById(R.id.container)
                        container.alpha = alpha
                        setStatusBarColor(
                            color = ColorUtils.setAlphaComponent(
                                Color.parseColor("#FF1D1D26"),
                                (alpha * 255).toInt()
                            )
                        )
                    }

                    // A completed swipe closes the screen the same way the back button does.
                    override fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge) {
                        onBackPressed()
                    }
                }
            )
        }
        findViewById<AppCompatImageButton>(R.id.action_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageButton>(R.id.action_share).setOnClickListener {
            saveImage(imageUrl)
        }
        // Binds the attachment only after all views and click listeners are wired.
        readModelFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
        downloader.release()
    }

    /**
     * Finishes directly and replaces the exit transition with no enter animation and a fade-out.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    private fun readModelFromIntent() {
        // With no extras the method returns without binding or finishing. With extras but no
        // parcelable under "model", it shows an error toast and finishes.
        val extras = intent.extras ?: return
        extras.getParcelable<Attachment>("model")?.let(::bindModel) ?: run {
            showToast(text = R.string.hc_error_handler_unknown, background = Color.parseColor("#FF1D1D26"))
            finish()
        }
    }

    private fun bindModel(attachment: Attachment) {
        val url = attachment.url
        imageUrl = url
        Logger.debug("HC_EVENTS", url ?: "null url")
        // The image event is sent only for a non-null url.
        url?.let { sendEvent(SyneVik.Event.ON_IMAGE_URL, eventData = hashMapOf("HC_URL" to it)) }
        val image = findViewById<PhotoView>(R.id.photo_view)
        ImageLoader2.loadImage(image, url, resize = false)
        val shareButton = findViewById<AppCompatImageButton>(R.id.action_share)
        shareButton.setVisibleOrInvisible(url != null && !"^\\/(\\w*\\/)*(.*)\\..*".toRegex().matches(url))
        val senderName = findViewById<TextView>(R.id.sender_name)
        // When the author is not to be shown the label is made gone; otherwise it gets the author
        // text.
        if (!attachment.showAuthor) {
            senderName.makeGone()
        } else {
            senderName.text = attachment.author
        }
        // Today and yesterday get resource strings, and any other time uses formatDateStyle.
        val dateLabel = attachment.time.let {
            when {
                isToday(it) -> getString(R.string.hc_time_today)
                isYesterday(it) -> getString(R.string.hc_time_yesterday)
                else -> it.formatDateStyle()
            }
        }
        // Joins the day label, the sent-at text and the time with single spaces; Locale.ENGLISH
        // affects only the formatting, since the words come from resources.
        val timeSent = String.format(
            Locale.ENGLISH, "%s %s %s", dateLabel, getString(R.string.hc_sent_at),
            attachment.time.formatTime()
        )
        val timeView = findViewById<TextView>(R.id.time_millis)
        timeView.text = timeSent
    }

    private fun toggleBars() {
        val bottomBar = findViewById<View>(R.id.bottom_bar)
        val topBar = findViewById<View>(R.id.toolbar)
        // Both bars animate over 250 ms in the same direction, then the flag flips so the next tap
        // reverses it.
        if (toolbarsVisible) {
            topBar.animateGone(250)
            bottomBar.animateGone(250)
        } else {
            topBar.animateVisible(250)
            bottomBar.animateVisible(250)
        }
        toolbarsVisible = !toolbarsVisible
    }

    private fun downloadImage(url: String?, name: String?, isImage: Boolean) {
        if(url == null) return
        val nameChecked = name ?: url.substringAfterLast("/")
        downloader.enqueueDownload(url, nameChecked, isImage)
    }

    /**
     * Takes the file name from the url's last segment. If that is null or blank, as for a url
     * ending in a slash, "<current millis>.jpeg" is used, and the download is always flagged as an
     * image.
     */
    private fun saveImage(url: String?) {
        val name = url?.substringAfterLast("/")
        val nameChecked = when {
            name.isNullOrBlank() -> "${System.currentTimeMillis()}.jpeg"
            else -> name
        }
        downloadImage(url, nameChecked, true)
    }

    companion object {

        /**
         * Puts the attachment under the "model" key that readModelFromIntent reads, and starts the
         * screen with the fade-in and fade-out animations passed as activity options.
         */
        @JvmStatic
        fun start(context: Context, model: Attachment) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java)
                .putExtra("model", model)
            val animation = ActivityOptions.makeCustomAnimation(
                context,
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out
            )
            context.startActivity(intent, animation.toBundle())
        }
    }
}
