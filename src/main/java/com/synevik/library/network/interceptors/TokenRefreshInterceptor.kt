/*
 * Attaches an access token to each request, first getting a new one when none is stored or the
 * stored one has expired. An expired token is exchanged through the refresh endpoint when a
 * refresh token exists. Otherwise, as when no token is stored, a new token is requested with the
 * domain, the user and device ids and the registration credentials. Both paths go through
 * storeToken, which saves the access token, the refresh token and the customer id. The refreshing
 * flag lets only one authorize or refresh call run at a time within an interceptor instance.
 */
package com.synevik.library.network.interceptors

import com.synevik.library.api2.Api
import com.synevik.library.auth.Token
import com.synevik.library.auth.TokenStorage
import com.synevik.library.device.prefs.token.TokenStore
import com.synevik.library.device.prefs.user.UserStore
import com.synevik.library.repository.models.remote.auth.NAuthResponse
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.atomic.AtomicBoolean

internal class TokenRefreshInterceptor(private val api: Api,
                                       private val domainRepository: TokenStore,
                                       private val customerRepository: UserStore,
                                       private val secureRepository: TokenStorage) : Interceptor {

    /**
     * Shared by requestToken and refreshToken. It is set while one of them has a call in flight
     * and cleared in their finally blocks, or before the missing-domain exception.
     */
    private val refreshing = AtomicBoolean(false)

    override fun intercept(chain: Interceptor.Chain): Response {
        var token = secureRepository.getToken()
        token?.let { tk ->
            if (tk.isExpired()) {
                val refreshToken = secureRepository.getRefreshToken()

                // If the call fails, storeToken returns null and the request goes out with an
                // empty Authorization header.
                val nToken = if (refreshToken == null) {
                    storeToken(requestToken())
                } else {
                    storeToken(refreshToken(refreshToken, tk))
                }
                token = nToken
            }
        } ?: run {
            val nToken = storeToken(requestToken())
            token = nToken
        }

        val tk = token?.toString() ?: ""

        val request = chain.request()

        return chain.proceed(request.newBuilder()
                .addHeader("Authorization", tk)
                .method(request.method(), request.body())
                .build())
    }

    private fun requestToken(): NAuthResponse? {
        // Wait while another token request is in progress
        while (!refreshing.compareAndSet(false, true)) {
            Thread.sleep(1000)
        }

        val domain = domainRepository.getToken() ?: run {
            refreshing.set(false)
            throw RuntimeException("Domain not found")
        }
        val userKey = customerRepository.getUserModelId()
        // The user id is sent only when no user model id is stored. Otherwise null is passed.
        val userId = if (userKey == null) customerRepository.getUserId() else null
        val deviceId = customerRepository.getDeviceId()
        val registrationData = secureRepository.getRegistrationData()
        val product = registrationData?.productId ?: 0
        val secret = secureRepository.getRegistrationData()?.secret ?: ""
        val authHeader = "Bearer product=\"$product\" secret=\"$secret\""

        var response: NAuthResponse? = null

        try {
            response = api
                    .authorize(domain, userKey, userId, deviceId, mapOf("Authorization" to authHeader))
                    .execute()
                    .body()

        } catch (e: Exception) {
            // The exception is printed and swallowed, so a failed call returns null instead of
            // propagating.
            e.printStackTrace()
        } finally {
            refreshing.set(false)
        }

        return response
    }

    private fun refreshToken(refreshToken: Token, token: Token): NAuthResponse? {

        // Wait while another token request is in progress
        while (!refreshing.compareAndSet(false, true)) {
            Thread.sleep(1000)
        }

        var response: NAuthResponse? = null
        try {
            response = api
                    .refreshToken(refreshToken.token, mapOf("Authorization" to token.toString()))
                    .execute()
                    .body()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            refreshing.set(false)
        }
        return response
    }

    private fun storeToken(response: NAuthResponse?): Token? {
        val authData = response?.data
        val customerId = response?.customerId
        val domain = domainRepository.getToken() ?: throw RuntimeException("Domain not found")
        // Access and refresh tokens share the domain and lifetime from the same auth data.
        var token: Token? = authData?.run { Token(domain, this.accessToken, this.expiresIn) }
        var refreshToken: Token? = authData?.run { Token(domain, this.refreshToken, this.expiresIn) }

        // Nothing is saved when the response or its data is null, so the tokens stored earlier
        // stay in place.
        token?.let { secureRepository.saveToken(domain, it) }
        refreshToken?.let { secureRepository.saveRefreshToken(domain, it) }
        customerId?.let { customerRepository.setUserId(it.toInt()) }
        return token
    }

}
