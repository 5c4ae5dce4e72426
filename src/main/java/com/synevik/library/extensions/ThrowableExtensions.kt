package com.synevik.library.extensions

import java.io.IOException

/**
 * True for a failure to reach the server, as against an answer that reports an error.
 */
internal val Throwable.isNetworkError: Boolean
    get() = this is IOException
