/*
 * Callback receiving only the integer position of a clicked item.
 */
package com.melsaro.Interface_list;

public interface Click_listener {
    void click_position(int position);
}
