/*
 * Callback that hands an org.json JSONArray to its implementer.
 */
package com.melsaro.Interface_list;

import org.json.JSONArray;

public interface GetJSONArray {
    void getJsonArray(JSONArray mJsonArray);
}
