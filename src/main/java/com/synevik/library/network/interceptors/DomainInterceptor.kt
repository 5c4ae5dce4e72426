/*
 * Rewrites each request URL by putting the stored domain in place of the placeholder. It adds
 * fixed SDK-Version, User-Agent and Connection headers, then forwards the rebuilt request down the
 * chain.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.device.prefs.token.TokenStore
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class DomainInterceptor(private val domainRepository: TokenStore) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A missing domain, or a substituted URL that OkHttp cannot parse, ends the call with an
        // IOException, which reaches the caller as a network failure.
        val domain = domainRepository.getToken() ?: throw IOException("wrong domain")

        // Request URLs carry the "_dps_" placeholder where the stored domain belongs
        val url = HttpUrl.parse(request.url().toString()
                .replace("_dps_", domain)) ?: throw IOException("wrong domain")

        // Connection: close asks the server not to keep the socket open after replying.
        val response = chain.proceed(request.newBuilder()
                .addHeader("SDK-Version", "3.0.2")
                .addHeader("User-Agent", "SDK android")
                .addHeader("Connection", "close")
                .url(url)
                .build())
        return response
    }

}
