/*
 * Keeps the PractisePerform given at construction, and its onClickListener onClick method runs no
 * statements.
 */
package com.melsaro.ui.practise_perform.view;

import com.melsaro.Interface_list.onClickListener;

class FacilitiesFeedbackCallback implements onClickListener
{
    final PractisePerform perform;

    FacilitiesFeedbackCallback(final PractisePerform perform) {
        this.perform = perform;
    }
    
    @Override
    public void onClick() {
    }
}
