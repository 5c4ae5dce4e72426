package com.melsaro.ui.practise_perform.view;

import com.melsaro.Interface_list.onClickListener;

class PractisePerform$3 implements onClickListener
{
    final PractisePerform perform;

    PractisePerform$3(final PractisePerform perform) {
        this.perform = perform;
    }
    
    /**
     * Clicks routed through this listener have no effect.
     */
    @Override
    public void onClick() {
    }
}
