/*
 * View holder hooks called when an item becomes selected and when cleared.
 */
package com.melsaro.Interface_list;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
