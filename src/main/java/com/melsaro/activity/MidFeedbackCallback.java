/*
 * Pairs an onClickListener with the Practice_details screen given to its constructor; a click
 * reaches onClick and changes nothing.
 */
package com.melsaro.activity;

import com.melsaro.Interface_list.onClickListener;

/**
 * Click listener whose callback does nothing.
 */
class MidFeedbackCallback implements onClickListener {
    final Practice_details practiceDetails;

    MidFeedbackCallback(Practice_details practiceDetails) {
        this.practiceDetails = practiceDetails;
    }

    @Override
    public void onClick() {
    }
}
