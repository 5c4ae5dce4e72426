/*
 * Callback receiving a value of type T along with its list position.
 */
package com.melsaro.Interface_list;

public interface AdapterItemClickCallback<T> {
    void response(T value , int position);
}
