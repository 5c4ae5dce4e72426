/*
 * Callback receiving the integer position of a selected policies list item.
 */
package com.melsaro.Interface_list;

public interface PoliciesItemListner {
    public void policesItemListner(int pos);
}
