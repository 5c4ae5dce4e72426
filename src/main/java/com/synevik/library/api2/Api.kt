package com.synevik.library.api2

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The customer's authorisation: a device's first tokens, and fresh ones for a refresh token. Blocking
 * calls, made from inside an interceptor.
 */
internal interface Api {
    /**
     * The customer is named by the host's user key, or else by the server's user id.
     */
    @FormUrlEncoded
    @POST("new-api/customer/auth")
    fun authorize(
        @Field("organization") domain: String,
        @Field("userKey") userKey: String?,
        @Field("userId") userId: Int?,
        @Field("deviceId") deviceId: Int,
        @HeaderMap headers: Map<String, String>): Call<NAuthResponse>

    @FormUrlEncoded
    @POST("new-api/customer/auth/refresh")
    fun refreshToken(
        @Field("refreshToken") refreshToken: String,
        @HeaderMap headers: Map<String, String>): Call<NAuthResponse>
}
