package com.synevik.library.base.state

/**
 * A state a screen shows.
 */
internal interface ViewState
