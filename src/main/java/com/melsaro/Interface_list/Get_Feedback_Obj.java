/*
 * Callback handing a selected Feedback object to its implementer.
 */
package com.melsaro.Interface_list;

import com.melsaro.model.Feedback;

public interface Get_Feedback_Obj {
    public void dialog_item_position(Feedback mFeedback);
}
