/*
 * Keeps the PractisePerform passed to its constructor, and its onClick from onClickListener runs
 * no statements.
 */
package com.melsaro.ui.practise_perform.view;

import com.melsaro.Interface_list.onClickListener;

class MidFeedbackCallback implements onClickListener
{
    final PractisePerform perform;

    MidFeedbackCallback(final PractisePerform perform) {
        this.perform = perform;
    }
    
    @Override
    public void onClick() {
    }
}
