/*
 * Generic callback receiving a single value of type T, with no position.
 */
package com.melsaro.Interface_list;

public interface ResultReceiver<T> {
    void response(T value);
}
