/*
 * Callback receiving a HashMap from string keys to underlineMaterial Position values.
 */
package com.melsaro.Interface_list;

import com.melsaro.utils.underlineMaterial.Position;

import java.util.HashMap;

public interface getHashMap {

    public void getHASH(HashMap<String,Position> mHashMap);
}
