/*
 * Callback carrying a multiple-choice answer JSONArray, a question id and an answer type.
 */
package com.melsaro.Interface_list;

import org.json.JSONArray;

public interface multi_choice_question_listener {
    public void getMultiChoice_data(JSONArray mulansArray, int q_id, int anstype);
}
