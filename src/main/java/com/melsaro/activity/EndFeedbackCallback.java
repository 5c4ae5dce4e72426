/*
 * Implements onClickListener for one Practice_details screen, which the constructor stores in a
 * final field; onClick returns at once.
 */
package com.melsaro.activity;

import com.melsaro.Interface_list.onClickListener;

/**
 * Click listener whose callback does nothing.
 */
class EndFeedbackCallback implements onClickListener {
    final Practice_details practiceDetails;

    EndFeedbackCallback(Practice_details practiceDetails) {
        this.practiceDetails = practiceDetails;
    }

    @Override
    public void onClick() {
    }
}
