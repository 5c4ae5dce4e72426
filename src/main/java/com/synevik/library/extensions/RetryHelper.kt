package com.synevik.library.extensions

import kotlinx.coroutines.delay
import java.io.IOException

/**
 * Runs a request again after a network failure, waiting a little longer each time; other failures
 * and the last try's network failure go to the caller.
 */
internal object RetryHelper {
    suspend fun <T> retry(times: Int = 3, block: suspend () -> T): T {
        var wait = 300L
        repeat(times - 1) {
            try {
                return block()
            } catch (e: IOException) {
                delay(wait)
                wait *= 2
            }
        }
        return block()
    }
}
