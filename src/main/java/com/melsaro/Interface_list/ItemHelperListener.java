/*
 * Callback receiving an ArrayList of ReorderModel items from its caller.
 */
package com.melsaro.Interface_list;

import com.melsaro.model.ReorderModel;

import java.util.ArrayList;

public interface ItemHelperListener {
    void getItemArray(ArrayList<ReorderModel> listReorderModel);
}
