/*
 * A base message view holder that shows upload progress for the bound message's file and lets the
 * user cancel that upload. It gets MessageSender from the library's own Koin instance and takes a
 * listener id from it at construction. bind hides the progress area and wires the cancel button.
 * updateUploadState then checks with the sender whether the file is still uploading; if so, it
 * shows the progress and cancel views and registers this holder as the file's progress listener.
 * Progress callbacks fill the bar until onFileFinished calls unsubscribe, which hides the bar,
 * drops the listener and clears the message's uploading flag.
 */
package com.synevik.library.chat.loading

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.synevik.library.R
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.makeVisible
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.log.Logger
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.menu.GroupPosition
import com.synevik.library.chat.ui.conversation.adapter.MessageActionListener
import com.synevik.library.utils.views.HCCircularProgressBar
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal abstract class BaseLoadingHolder(
        view: View,
        chatAreaTheme: HCChatAreaTheme,
        listener: MessageActionListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener),
        MessageSender.FileProgressListener,
        KoinComponent {

    /**
     * Resolves dependencies from the library's own Koin application rather than a global one.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    private val managerLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<MessageSender>() }
    /**
     * Property initializers run in declaration order, so managerLazy must stay declared above this
     * line. The manager getter has no backing field, so its later position is fine. Each holder
     * gets one id here and keeps it as listenerId.
     */
    private var loadingId = manager.nextId()

    private val progressContainer: View = view.findViewById(R.id.hc_progress_bar_container)
    private val progressBar: HCCircularProgressBar = view.findViewById(R.id.hc_progress_bar)

    private val cancelButton: AppCompatImageButton = view.findViewById(R.id.hc_action_cancel)

    override fun bind(message: ChatMessage, isLast: Boolean, position: GroupPosition) {
        super.bind(message, isLast, position)
        progressContainer.makeGone()

        cancelButton.setOnClickListener {
            // Reads this.message when clicked rather than at bind time, so it cancels the file of
            // whatever message is bound now; a null file name is passed through unchanged.
            manager.cancelUpload(this.message?.sender?.fileName)
        }
    }

    override val listenerId: Int get() = loadingId

    fun updateUploadState() {
        val message = this.message
        // Upload state is decided by the presence of uploadInfo, not by the isUpload flag that is
        // logged below.
        val isUpload = message?.sender?.uploadInfo != null

        Logger.debug(TAG, "isUpload: ${message?.isUpload}")
        if (isUpload) {
            val fileName = message?.sender?.fileName
            val uploadInProgress = manager.isUploadInProgress(fileName)

            progressContainer.setVisibleOrGone(uploadInProgress)
            cancelButton.setVisibleOrGone(uploadInProgress)

            // Subscribing needs a file name, and happens only while an upload is running;
            // otherwise the views stay as set above.
            if (fileName == null) {
                Logger.debug(TAG, "Can't subscribe. The fileName is null")
            } else {
                if (uploadInProgress) {
                    manager.addFileProgressListener(fileName, this)
                    progressContainer.makeVisible()
                }
            }
        } else {
            progressContainer.makeGone()
        }
    }

    fun unsubscribe() {
        progressContainer.makeGone()
        // Removal is keyed by this holder, so it works even after the bound message has changed.
        manager.removeFileProgressListener(this)

        message?.let {
            it.uploading = false
        }
    }

    override fun onFileFinished(fileName: String?, success: Boolean) {
        // Success and failure are handled the same way.
        unsubscribe()
    }

    override fun onFileProgress(fileName: String?, progress: Float) {
        progressContainer.makeVisible()
        // A fraction is scaled to percent for the bar, so 0.42 becomes 42.
        progressBar.progress = progress * 100
        Logger.debug(TAG, "wtf, progress? : ${progress * 100}")
    }

    private val manager: MessageSender
        get() = managerLazy.value

    companion object {
        private const val TAG = "HCBaseLoadingHolder"
    }
}
