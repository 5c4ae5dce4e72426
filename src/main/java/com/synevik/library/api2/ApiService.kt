/*
 * Declares the HTTP endpoints the library calls as Retrofit suspend functions, with relative paths
 * resolved against the base URL of the Retrofit instance that creates this interface. Methods
 * typed with a model return the parsed body and, as Retrofit does, throw on a non-2xx status.
 * Methods typed Response<Unit> return the status to the caller without throwing on it. Segments in
 * braces are filled from the matching @Path argument.
 */
package com.synevik.library.api2

import com.synevik.library.messaging.sender.ChatRequest
import com.synevik.library.messaging.sender.MessageRequest
import com.synevik.library.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsResponse
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.models.upload.NResponseUpload

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface ApiService {
    @GET("api/v2/ping")
    suspend fun ping(): String

    @GET("api/v2/applications/{appId}")
    @Headers(value = ["SDK-Light-Response: true"])
    suspend fun getApplication(@Path("appId") appId: Int): GetApplicationResponse

    @GET("new-api/application/{appId}/departments")
    suspend fun getDepartments(@Path("appId") appId: Int): NDepartmentsResponse

    @GET("new-api/customer/unread-chats")
    suspend fun getUnreadChatsCount(): HUnreadChatsCount

    @Multipart
    @POST("uploadcare")
    suspend fun uploadFile(@Part filePart: MultipartBody.Part): NResponseUpload

    @POST("new-api/customer/chat")
    suspend fun createChat(@Body body: ChatRequest): NChatResponse

    @GET("new-api/customer/chat")
    suspend fun getChats(@QueryMap options: Map<String, @JvmSuppressWildcards Any>): NChatsResponse

    @GET("new-api/customer/chat/{id}")
    suspend fun getChat(@Path("id") chatId: Int): NChatResponse

    @POST("new-api/customer/chat/{chatId}/messages")
    suspend fun sendMessage(
        @Path("chatId") chatId: Int,
        @Body body: MessageRequest): NSentResponse

    @GET("new-api/customer/chat/{id}/messages")
    suspend fun getMessages(
        @Path("id") id: Int,
        @QueryMap options: Map<String, @JvmSuppressWildcards Any>): NMessagesResponse

    @GET("new-api/customer/broadcast-chat/{id}")
    suspend fun getBroadcastChat(@Path("id") id: Int): NChatResponse

    /**
     * The map is serialized as a JSON object in which each key holds a MessageRequest.
     */
    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    suspend fun replyToBroadcast(
        @Path("chatId") chatId: Int,
        @Body body: HashMap<String, MessageRequest>): NChatResponse

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    suspend fun getBroadcastMessages(
        @Path("id") id: Int,
        @QueryMap options: Map<String, @JvmSuppressWildcards Any>): NMessagesResponse

    /**
     * Returns Response<Unit>, so a failed status must be checked by the caller rather than caught.
     */
    @PUT("new-api/customer/chat/{chatId}/read")
    suspend fun markChatRead(@Path("chatId") chatId: Int): Response<Unit>

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    suspend fun markBroadcastChatRead(@Path("chatId") chatId: Int): Response<Unit>

    /**
     * Uses the same path as patchChat but sends PUT, and its body map allows null values, which
     * patchChat's does not.
     */
    @PUT("new-api/customer/chat/{chatId}")
    suspend fun updateChat(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>

    @PATCH("new-api/customer/chat/{chatId}")
    suspend fun patchChat(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>): Response<Unit>

    /**
     * registerDevice creates a device and updateDevice patches one by id; both send the same
     * NDeviceOut model and parse an NDeviceResponse.
     */
    @POST("api/v2/devices")
    suspend fun registerDevice(@Body body: NDeviceOut): NDeviceResponse

    @PATCH("api/v2/devices/{deviceId}")
    suspend fun updateDevice(
        @Path("deviceId") deviceId: Int,
        @Body body: NDeviceOut): NDeviceResponse

    @POST("api/v2/devices/{deviceId}/events")
    suspend fun sendDeviceEvents(
        @Path("deviceId") deviceId: Int,
        @Body events: HashMap<String, @JvmSuppressWildcards Any>): Response<Unit>

    /**
     * The three auto-message markers sit under api/v2 while the manual-message ones use api/v3;
     * all six post with no body and name the broadcast only in the path.
     */
    @POST("api/v2/auto-messages/replied/{broadcastId}")
    suspend fun markAutoMessageReplied(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    suspend fun markAutoMessageClicked(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v2/auto-messages/opened/{broadcastId}")
    suspend fun markAutoMessageOpened(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/replied/{broadcastId}")
    suspend fun markManualMessageReplied(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    suspend fun markManualMessageClicked(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/opened/{broadcastId}")
    suspend fun markManualMessageOpened(@Path("broadcastId") broadcastId: Int): Response<Unit>

    /**
     * Ends the customer session with a DELETE that has no body and yields only a status.
     */
    @DELETE("new-api/customer/auth")
    suspend fun logout(): Response<Unit>
}
