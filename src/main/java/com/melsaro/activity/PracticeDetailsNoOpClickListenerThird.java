package com.melsaro.activity;

import com.melsaro.Interface_list.onClickListener;

/**
 * Click listener whose callback does nothing.
 */
class PracticeDetailsNoOpClickListenerThird implements onClickListener {
    final Practice_details practiceDetails;

    PracticeDetailsNoOpClickListenerThird(Practice_details practiceDetails) {
        this.practiceDetails = practiceDetails;
    }

    @Override
    public void onClick() {
    }
}
