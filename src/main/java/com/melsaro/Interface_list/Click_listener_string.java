/*
 * Callback receiving a topic id string together with its item position.
 */
package com.melsaro.Interface_list;

public interface Click_listener_string {
    void on_click_topic_item(String topic_id,int position);
}
