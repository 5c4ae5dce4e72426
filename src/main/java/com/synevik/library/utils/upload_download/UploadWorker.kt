/*
 * Uploads one local file as a background WorkManager job and returns the outcome as output data.
 * enqueue2 packs the file path, cid and chat id into input data, and doWork reads them back and
 * passes them to uploadFile. uploadFile sends the file as a multipart part through the injected
 * repository. Its request body is wrapped so that each write callback becomes a fraction, which
 * ProgressReporter publishes as worker progress.
 */
package com.synevik.library.utils.upload_download

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.synevik.library.api.MainRepository
import com.synevik.library.core.SyneVik
import com.synevik.library.extensions.FileUtils2
import com.synevik.library.repository.models.upload.NResponseUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

class UploadWorker(appContext: Context,
                   workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Injected dependencies resolve from the SyneVik Koin application instead of the global
     * one, so api comes from that container.
     */
    override fun getKoin(): Koin {
        return SyneVik.koinApp.koin
    }

    private val api: MainRepository by inject()

    override suspend fun doWork(): Result {
        val filePath = inputData.getString("filePath")
        // A missing chatId reads as -1, and that value is still echoed back in both the success
        // and failure output.
        val chatId = inputData.getInt("chatId", -1)
        val cid = inputData.getString("cid")

        // Only filePath is checked here; a null cid passes through and is stored as null in the
        // success data.
        return if (filePath != null) {
            uploadFile(filePath!!, cid, chatId)
        } else {
            android.util.Log.e("HCUploadWorker", "onHandleWork: Invalid file URI")
            Result.failure(workDataOf("fileName" to null,
                                      "chatId" to chatId))
        }
    }

    private suspend fun uploadFile(filePath: String, cid: String?, chatId: Int): Result =
        coroutineScope {
            val file = File(filePath)

            try {
                // Each progress update is published to WorkManager from this scope
                val uploadResponse: NResponseUpload =
                    api.apiDevice.uploadFile(buildFormPart(file) { progress ->
                        val reporter = ProgressReporter(this@UploadWorker, chatId, file, progress)
                        launch {
                            reporter.report()
                        }
                    })

                // bytes falls back to 0 when the response has none, and mimeType keeps only the
                // part before the slash, so "image/png" is stored as "image".
                val result = workDataOf("chatId" to chatId, "cid" to cid,
                                        "originalFilename" to withContext(Dispatchers.IO) {
                                            try {
                                                // Reverses the URL encoding of the returned name,
                                                // for example "my+photo.jpg" becomes "my photo.jpg";
                                                // any exception keeps the raw value instead.
                                                URLDecoder.decode(uploadResponse.originalFilename,
                                                                  "UTF-8")
                                            } catch (e: Exception) {
                                                uploadResponse.originalFilename
                                            }
                                        }, "url" to uploadResponse.url,
                                        "format" to (uploadResponse.format),
                                        "cdnName" to (uploadResponse.cdnName),
                                        "bytes" to (uploadResponse.bytes ?: 0L),
                                        "mimeType" to FileUtils2
                                                .getMimeType(filePath)
                                                    .substringBefore("/"))

                Result.success(result)
            } catch (e: Exception) {
                Log.e("HCLog", "Upload error: ${e.localizedMessage}")
                Result.failure(workDataOf("fileName" to file.name,
                                          "chatId" to chatId))
            }
        }

    /**
     * The part is sent under the form field "file" with the file name URL-encoded in UTF-8, so "my
     * photo.jpg" goes out as "my+photo.jpg".
     */
    private fun buildFormPart(file: File, listener: (Float) -> Unit): MultipartBody.Part =
        MultipartBody.Part.createFormData("file",
                                          URLEncoder.encode(file.name, "utf-8"),
                                          createProgressBody(file, listener))

    /**
     * Wraps the plain file body so that each write reports byte counts to WriteProgressListener,
     * which turns them into the fraction passed to listener.
     */
    private fun createProgressBody(file: File, listener: (Float) -> Unit): RequestBody =
        ProgressRequestBody(createRequestBody(file),
                            WriteProgressListener(listener))

    private fun createRequestBody(file: File): RequestBody =
        FileUtils2.createRequestBody(file)

    companion object Launcher {
        // Returns the work request id so callers can observe this job's progress and output by id;
        // the input keys match those that doWork reads.
        fun enqueue2(context: Context, filePath: String, cid: String, chatId: Int): UUID {
            val request = OneTimeWorkRequestBuilder<UploadWorker>()
                    .setInputData(workDataOf("filePath" to filePath, "cid" to cid,
                                             "chatId" to chatId))
                    .build()

            WorkManager
                    .getInstance(context)
                    .beginWith(request)
                    .enqueue()

            return request.id
        }
    }
}
