/*
 * Sends chat messages and file attachments for one sender type, pairing network calls through
 * ApiService with file uploads run by WorkManager. A message is built by createMessage and shown
 * to every MessageListener through onMessageCreated. It is then either sent at once by sendMessage
 * or, if it carries a file, held in messagesByCode and messageCodesByFile until the upload work
 * reports success, when each waiting message gets the uploaded file info and is sent. Messages
 * sent while offline go into pendingMessages, kept sorted by timestamp, and a polling coroutine
 * sends them one at a time once the network returns. Upload progress and failures go to
 * FileProgressListeners keyed by file name, and listener adds and removals made during that
 * notification are queued and applied afterwards by flushDeferredChanges.
 */
package com.synevik.library.messaging.sender

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.extensions.FileUtils2.getMimeType
import com.synevik.library.extensions.hasNetworkConnection as isNetworkConnected
import com.synevik.library.extensions.isNetworkError
import com.synevik.library.api2.ApiService
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.utils.upload_download.UploadWorker
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.comparisons.compareValues
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own LifecycleOwner so WorkInfo LiveData can be observed from inside the sender; the
 * lifecycle is moved to STARTED at construction and nothing in this class moves it further.
 */
internal class MessageSender(
    private val context: Context,
    private val api: ApiService,
    private val senderType: String
) : CoroutineScope, LifecycleOwner {

    /**
     * Launches that name no dispatcher would run on IO, but each launch in this class passes
     * Dispatchers.Main, so result handling and listener calls happen on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    override fun getLifecycle(): Lifecycle =
        lifecycleRegistry

    /**
     * Assigned before the init block below runs, because Kotlin initializes properties and init
     * blocks in declaration order.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Copied into messages only when senderType is "agent"; nothing in this class assigns it, so
     * it keeps its initial value here.
     */
    private var agentId: Int = -1

    private val listeners = mutableSetOf<MessageListener>()
    /**
     * Messages waiting for connectivity or left after a failure that is not a network error; kept
     * ordered by timestamp, and the drain loop always takes index 0.
     */
    private val pendingMessages = mutableListOf<Message2>()
    private val jobs = mutableListOf<Job>()
    /**
     * Backs nextId, which returns the value and then increments it, so the first call returns 0
     * and the second returns 1.
     */
    private var idCounter = 0
    /**
     * True while file listeners are being notified; adds and removals made then go to the deferred
     * collections, so fileListeners is not modified while it is iterated.
     */
    private var deferListenerChanges = false

    init {
        // LiveData delivers only to owners that are at least STARTED, so this state lets the
        // WorkInfo observers in sendFile receive updates.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Held weakly so a listener that is no longer referenced elsewhere is not kept alive; cleared
     * entries are dropped the next time a listener is removed for that file.
     */
    private val fileListeners: MutableMap<String, MutableList<WeakReference<FileProgressListener>>> = mutableMapOf()
    /**
     * Maps each listener's listenerId to the file name it was registered for, so removal can find
     * the right list; registering the same id again overwrites the file name.
     */
    private val listenerIds: SparseArray<String> = SparseArray()

    private val messagesByCode: MutableMap<String, Message2> = mutableMapOf()
    /**
     * Several messages can share one file name and therefore wait on one upload.
     */
    private val messageCodesByFile: MutableMap<String, MutableList<String>> = mutableMapOf()
    /**
     * Presence of an id is what isUploadInProgress reports, and it stops sendFile from enqueuing a
     * second upload for the same name.
     */
    private val uploadIdsByFile: MutableMap<String, UUID> = mutableMapOf()
    private val deferredFileListeners: MutableMap<String, FileProgressListener> = mutableMapOf()
    private val deferredListenerRemovals: MutableList<FileProgressListener> = mutableListOf()
    /**
     * Results of finished uploads, so a later message with the same file name reuses them instead
     * of uploading again; this class never removes entries.
     */
    private val uploadedFileInfo: MutableMap<String, Message2.MessageFile> = mutableMapOf()

    /**
     * Values are a Pair of text and reply code, a Uri, or a File, saved under a UUID string.
     */
    private val pendingUploads = mutableMapOf<String, Any>()

    fun nextId(): Int {
        return idCounter++
    }

    /**
     * Each non-null argument overwrites the same key, so when several are given the File wins over
     * the Uri, which wins over the text.
     */
    fun addPendingUpload(uuid: String, text: String?, replyCode: String?, fileUri: Uri?, file: File?) {
        text?.let {
            pendingUploads[uuid] = Pair(it, replyCode)
        }
        fileUri?.let {
            pendingUploads[uuid] = it
        }
        file?.let {
            pendingUploads[uuid] = it
        }
    }

    /**
     * Looks up the entry by the UUID's string form and dispatches on its runtime type; the entry
     * stays in the map afterwards, so calling again sends again.
     */
    fun sendPendingUpload(chatId: Int?, fileId: UUID) {
        pendingUploads[fileId.toString()]?.let {
            if (it is Pair<*, *>) {
                sendTextMessage(chatId, it.first as String, it.second as String?, false)
            }
            if (it is Uri) {
                sendUriFile(chatId, it, false)
            }
            if (it is File) {
                sendFile(chatId, it, false)
            }
        }
    }

    /**
     * A null text does nothing; listeners see the message before sendMessage runs, which may only
     * queue it.
     */
    fun sendTextMessage(chatId: Int?, text: String?, replyCode: String? = null, isRetry: Boolean = false) {
        text?.let {
            val message = createMessage(
                System.currentTimeMillis(),
                chatId,
                it,
                replyCode,
                null,
                isRetry
            )

            listeners.forEach { listener ->
                listener.onMessageCreated(message)
            }

            sendMessage(message)
        }
    }

    fun sendUriFile(chatId: Int?, fileUri: Uri?, isRetry: Boolean = false) {
        fileUri?.let { uri ->
            val file = File(uri.path ?: "")
            if (uri.path == null) {
                for (it in listeners) {
                    it.onError2("error_open_file")
                }

                return
            }

            sendFile(chatId, file, isRetry)
        }
    }

    /**
     * Checks the size, creates and announces the message, and indexes it by file name. It then
     * reuses a finished upload or starts a new one; if an upload for that name is already running,
     * it waits, because onWorkInfoChanged sends every message indexed under the name. With a null
     * chatId and no earlier upload, the message stays indexed and nothing is enqueued.
     */
    fun sendFile(chatId: Int?, file: File?, isRetry: Boolean = false) {
        file?.let {
            // Maximum upload size in bytes
            if (file.length() > 8097152) {
                // An oversized file reports error_file_size to every listener and creates no
                // message.
                for (listener in listeners) {
                    listener.onError2("error_file_size")
                }

                return
            }

            val message = createMessage(
                System.currentTimeMillis(),
                chatId,
                null,
                null,
                file,
                isRetry
            )

            listeners.forEach { listener ->
                listener.onMessageCreated(message)
            }

            val fileName = it.name

            messagesByCode[message.code] = message
            messageCodesByFile.getOrPut(fileName) {
                mutableListOf()
            }.add(message.code)

            if (uploadedFileInfo[fileName] != null) {
                // The file was already upload, simply attach its information to new message
                message.file = uploadedFileInfo[fileName]

                sendMessage(message)
            } else if (uploadIdsByFile[fileName] == null && chatId != null) {
                // The file wasn't uploaded, create a work to upload it
                val uploadId = UploadWorker.enqueue2(context, file.path, message.code, chatId)
                // Recorded before observing so that a second sendFile for the same name during
                // this upload only joins the waiting list.
                uploadIdsByFile[fileName] = uploadId

                WorkManager.getInstance(context)
                    .getWorkInfoByIdLiveData(uploadId)
                    .observe(this) { onWorkInfoChanged(it) }
            }
        }
    }

    fun addListener(listener: MessageListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MessageListener) {
        listeners.remove(listener)
    }

    /**
     * Deferred adds are keyed by file name, so a later deferred add for the same file replaces the
     * earlier one.
     */
    fun addFileProgressListener(fileName: String, listener: FileProgressListener) {
        if (deferListenerChanges) {
            deferredFileListeners[fileName] = listener
            return
        }

        listenerIds.put(listener.listenerId, fileName)
        fileListeners.getOrPut(fileName) {
            mutableListOf()
        }.add(WeakReference(listener))
    }

    /**
     * Besides this listener, it also drops entries whose referent has been collected; the file's
     * list is deleted once it is empty.
     */
    fun removeFileProgressListener(listener: FileProgressListener) {
        if (deferListenerChanges) {
            deferredListenerRemovals.add(listener)
            return
        }

        val listenerId = listener.listenerId
        // An unknown id gives null, and then nothing is removed from fileListeners.
        val fileName = listenerIds[listenerId]

        fileListeners[fileName]?.let {
            it.removeAll { ref -> ref.get() == null || ref.get() == listener }
            if (it.isEmpty()) {
                fileListeners.remove(fileName)
            }
        }

        listenerIds.remove(listenerId)
    }

    fun isUploadInProgress(fileName: String?): Boolean {
        // True from enqueue until a failure, a cancellation or a successful send of a message with
        // this file removes the id.
        return uploadIdsByFile[fileName] != null
    }

    /**
     * Cancels the work, tells each live listener of the file that it finished with failed = true,
     * forgets the upload id, and then applies listener changes made by those callbacks. Messages
     * already indexed under the file stay in messagesByCode.
     */
    fun cancelUpload(fileName: String?) {
        val uploadId = uploadIdsByFile[fileName]
        if (uploadId != null) {
            WorkManager.getInstance(context).cancelWorkById(uploadId)

            // Generate a failed upload event
            deferListenerChanges = true
            fileListeners[fileName]?.forEach { ref ->
                ref.get()?.onFileFinished(fileName, failed = true)
            }
            uploadIdsByFile.remove(fileName)
            deferListenerChanges = false
            flushDeferredChanges()
        } else {
            Log.i(TAG, "Upload worker not found")
        }
    }

    /**
     * Creates a message
     */
    private fun createMessage(
        timestamp: Long,
        chatId: Int?,
        text: String?,
        replyCode: String?,
        file: File?,
        isRetry: Boolean
    ): Message2 {
        // Describes the local file before upload. format is the text after the last dot, or the
        // whole name if there is none, and mimeType keeps only the part before the slash, so
        // image/png becomes image.
        val messageFile = file?.let {
            Message2.MessageFile.build {
                cdnName = it.name
                format = it.name.substringAfterLast(".")
                originalName = it.name
                size = it.length()
                path = file.path
                mimeType = getMimeType(file.name).substringBefore("/")
            }
        }

        return Message2.build {
            this.chatId = chatId
            this.text = text
            this.timestamp = timestamp
            this.senderType = this@MessageSender.senderType
            // The reply code becomes the message's code, which is the key used in messagesByCode
            // and messageCodesByFile.
            this.code = replyCode
            this.isRetry = isRetry
            this.file = messageFile
            if (this@MessageSender.senderType == "agent") {
                this.agentId = this@MessageSender.agentId
            }
        }
    }

    /**
     * Removes the message from message cache and also removes the file sending associated
     * with this message
     */
    private fun removeMessage(message: Message2) {
        // originalName matches the file name used as the key in sendFile and onWorkInfoChanged.
        val fileName = message.file?.originalName
        messagesByCode.remove(message.code)

        // Clears the upload id for the whole file name, whatever other messages are still listed
        // under it.
        uploadIdsByFile.remove(fileName)

        messageCodesByFile[fileName]?.let {
            it.removeAll { code -> code == message.code }
            if (it.isEmpty()) {
                messageCodesByFile.remove(fileName)
            }
        }
    }

    /**
     * Handles three cases. FAILED notifies listeners and forgets the upload id. Empty output data
     * means the work is still running, so its progress is forwarded. Non-empty output means the
     * upload succeeded, so the file info is stored, attached to each message waiting on that file,
     * and sent.
     */
    private fun onWorkInfoChanged(info: WorkInfo) {
        if (info.state == WorkInfo.State.FAILED) {
            // If the failure output has no fileName, the null lookup finds no listeners.
            val fileName = info.outputData.getString("fileName")

            fileListeners[fileName]?.forEach { ref ->
                ref.get()?.onFileFinished(fileName, failed = true)
            }

            uploadIdsByFile.remove(fileName)

            return
        }

        val data = info.outputData.keyValueMap
        if (data.isEmpty()) {
            // While running, the worker's progress data carries fileName and progress.
            onUploadProgress(info.progress)
        } else {
            // The file has been uploaded
            val fileName = info.outputData.getString("originalFilename")
            val messageFile = Message2.MessageFile.build {
                cdnName = info.outputData.getString("cdnName")
                format = info.outputData.getString("format")
                originalName = fileName
                size = info.outputData.getLong("bytes", 0)
                mimeType = info.outputData.getString("mimeType")
            }

            if (fileName != null && messageFile != null) {
                // Stored before sending so that later sendFile calls for the same name reuse it.
                uploadedFileInfo[fileName] = messageFile
                messageCodesByFile[fileName]
                    ?.map { code -> messagesByCode[code] }
                    ?.map { message -> message ?: Message2() }
                    ?.also { messages ->
                        for (message in messages) {
                            message.file = messageFile
                        }
                    }
                    ?.forEach {
                        sendMessage(it)
                    }
            }
        }
    }

    private fun onUploadProgress(data: Data) {
        val fileName = data.getString("fileName")
        // Progress defaults to 0 when the key is absent.
        val progress = data.getFloat("progress", 0f)

        // Listeners that add or remove file listeners inside onFileProgress therefore do not
        // modify the list being iterated.
        deferListenerChanges = true

        fileListeners[fileName]?.forEach {
            val listener = it.get()
            if (listener != null) {
                listener.onFileProgress(fileName, progress)
            }
        }

        deferListenerChanges = false
        flushDeferredChanges()
    }

    /**
     * Replays queued adds first, then removals, through the public methods, which now act because
     * deferListenerChanges is false; an add and a removal of the same listener therefore end with
     * it removed.
     */
    private fun flushDeferredChanges() {
        for ((fileName, listener) in deferredFileListeners) {
            addFileProgressListener(fileName, listener)
        }
        deferredFileListeners.clear()
        for (listener in deferredListenerRemovals) {
            removeFileProgressListener(listener)
        }
        deferredListenerRemovals.clear()
    }

    /**
     * Sends a message
     */
    private fun sendMessage(message: Message2) {
        if (!isNetworkAvailable()) {
            pendingMessages.add(message)
            if (pendingMessages.size > 1) {
                // Sort it
                pendingMessages.sortWith(MessagePriorityComparator())
            }
            // Each offline call starts its own polling loop.
            scheduleQueueDrain()
            return
        }

        jobs
            .add(
                launch(Dispatchers.Main) {
                    try {
                        val request =
                            MessageRequest(
                                message
                            )
                        // isBroadcastReply is checked first, so it wins when both flags are set.
                        // Broadcast replies and new chats return chat data for onChatUpdated, and
                        // ordinary messages return the created message for onMessageSent.
                        when {
                            message.isBroadcastReply -> {
                                // The network call runs on IO, and the result reaches listeners
                                // back on Main.
                                withContext(Dispatchers.IO) {
                                    api.replyToBroadcast(message.chatId, hashMapOf("message" to request))
                                }.let {
                                    listeners.forEach { listener ->
                                        listener.onChatUpdated(it.chat)
                                    }
                                }
                            }

                            message.isNewChat -> {
                                withContext(Dispatchers.IO) {
                                    api.createChat(ChatRequest(request))
                                }.let {
                                    listeners.forEach { listener ->
                                        listener.onChatUpdated(it.chat)
                                    }
                                }
                            }

                            else -> {
                                withContext(Dispatchers.IO) {
                                    api.sendMessage(message.chatId, request)
                                }.let {
                                    listeners.forEach { listener ->
                                        listener.onMessageSent(it.message)
                                    }
                                }
                            }
                        }

                        // Reached only after a successful send; clears the message's file
                        // bookkeeping.
                        removeMessage(message)
                    } catch (e: Exception) {
                        // A network error resends at once with isRetry set, and sendMessage then
                        // either queues the message if offline or launches another attempt.
                        if (e.isNetworkError) {
                            message.isRetry = true
                            sendMessage(message)
                            return@launch
                        }

                        Log.e(TAG, e.localizedMessage ?: "wtf?")
                        // Other failures park the message in pendingMessages, where a running
                        // drain loop picks it up while online, and every listener gets the error
                        // text.
                        pendingMessages.add(message)
                        listeners.forEach {
                            it.onError2(e.localizedMessage ?: "unknown error")
                        }
                    }
                }
            )
    }

    /**
     * Polls every 200 ms on Main with no initial delay, sending the oldest queued message when
     * online; the loop has no exit condition and runs until cancelled.
     */
    private fun scheduleQueueDrain() {
        launch(Dispatchers.Main) {
            repeatWithDelay(0, 200) {
                if (isNetworkAvailable() && pendingMessages.isNotEmpty()) {
                    // While online, sendMessage only launches a coroutine, so index 0 is still the
                    // same message when it is removed.
                    sendMessage(pendingMessages[0])
                    pendingMessages.removeAt(0)
                }
            }
        }
    }

    /**
     * With repeat of 0 or less, the action runs once after the initial delay; otherwise it loops
     * forever, pausing repeat ms after each run.
     */
    private suspend fun repeatWithDelay(delay: Long, repeat: Long, action: () -> Unit) {
        coroutineScope {
            delay(delay)
            if (repeat <= 0) {
                action()
            } else {
                while (true) {
                    action()
                    delay(repeat)
                }
            }
        }
    }

    private fun isNetworkAvailable(): Boolean = context.isNetworkConnected()

    private class MessagePriorityComparator : Comparator<Message2> {
        // Ascending timestamp, so older messages are sent first.
        override fun compare(o1: Message2, o2: Message2): Int = compareValues(o1.timestamp, o2.timestamp)
    }

    interface MessageListener {
        fun onMessageCreated(data: Message2) {}
        fun onMessageSent(message: NMessage) {}
        fun onError2(messageCode: String) {}
        /**
         * The only member without a default body, so every implementer must handle chat updates.
         */
        fun onChatUpdated(chat: NChatData)
    }

    interface FileProgressListener {
        /**
         * Used as the key in listenerIds, so two listeners with the same id share one entry there.
         */
        val listenerId: Int

        fun onFileProgress(fileName: String?, progress: Float)
        fun onFileFinished(fileName: String?, failed: Boolean)
    }

    companion object {
        private const val TAG = "HCMessagesSender"
    }
}
