/*
 * Declares reading and writing one nullable string held as a token.
 */
package com.synevik.library.device.prefs.token

interface TokenStore {

    fun getToken(): String?

    fun setToken(value: String?)

}
