/*
 * Callback with no arguments, signalling that media should start.
 */
package com.melsaro.Interface_list;

public interface StartMediaListener {
    void startListener();
}
