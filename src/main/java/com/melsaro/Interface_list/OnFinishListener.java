/*
 * Callback receiving a single answer string when something finishes.
 */
package com.melsaro.Interface_list;

public interface OnFinishListener {
    void onFinish(String answer);
}
