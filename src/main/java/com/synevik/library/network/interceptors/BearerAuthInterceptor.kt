/*
 * Adds an Authorization header built from the stored registration data's product id and secret to
 * each outgoing request, then passes the request on down the OkHttp chain.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.auth.TokenStorage
import okhttp3.Interceptor
import okhttp3.Response

internal class BearerAuthInterceptor(private val secureRepository: TokenStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val registrationData = secureRepository.getRegistrationData()
        // Without registration data the header is still sent, with product 0 and an empty secret.
        val product = registrationData?.productId ?: 0
        val secret = secureRepository.getRegistrationData()?.secret ?: ""

        val authHeader = "Bearer product=\"$product\" secret=\"$secret\""

        return chain.proceed(request.newBuilder()
                .addHeader("Authorization", authHeader)
                .method(request.method(), request.body())
                .build())
    }

}
