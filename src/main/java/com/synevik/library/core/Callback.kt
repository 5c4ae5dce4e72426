package com.synevik.library.core

/**
 * Tells the host how a call of the SDK ended.
 */
interface Callback<T> {
    fun onSuccess(result: T)

    fun onError(message: String)
}
