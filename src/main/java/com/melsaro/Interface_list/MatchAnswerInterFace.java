/*
 * Callback reporting a question position, chosen answer text and answer JSONArray.
 */
package com.melsaro.Interface_list;

import org.json.JSONArray;

public interface MatchAnswerInterFace {
    void Set_Que_Ans_Position(int QuesPosition, String answer, JSONArray ansArray);
}
