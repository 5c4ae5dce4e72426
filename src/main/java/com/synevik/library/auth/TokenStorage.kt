/*
 * Contract for persisting the access token, refresh token, Firebase token and registration model;
 * the getters take no domain, so implementations choose whose tokens to return.
 */
package com.synevik.library.auth

import com.synevik.library.repository.models.local.InitModel

internal interface TokenStorage {

    fun getToken(): Token?
    fun saveToken(domain: String, token: Token)
    fun clearLastUserToken()

    fun saveRefreshToken(domain: String?, token: Token)
    fun getRefreshToken(): Token?

    fun saveFirebaseToken(token: String)
    fun getFirebaseToken(): String?

    fun saveRegistrationData(model: InitModel?)
    fun getRegistrationData(): InitModel?

    fun clearUserData(domain: String?)
}
