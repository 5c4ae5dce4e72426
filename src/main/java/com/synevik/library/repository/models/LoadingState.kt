package com.synevik.library.repository.models

/**
 * Where a screen's loading stands; tag names what is loading.
 */
class LoadingState(val status: Status, val tag: String? = null) {
    enum class Status {
        RUNNING, SUCCESS, FAILED
    }
}
