/*
 * When recording starts, shows the recording gif and the second pause control of the given
 * Practice_All_View.
 */
package com.melsaro.utils;

import android.view.View;

import com.melsaro.Interface_list.StartMediaListener;

class RecordStratListener implements StartMediaListener {
    final Practice_All_View practiceAllView;

    RecordStratListener(Practice_All_View practiceAllView) {
        this.practiceAllView = practiceAllView;
    }

    @Override
    public void startListener() {
        practiceAllView.recordGif.setVisibility(View.VISIBLE);
        practiceAllView.pauseSecond.setVisibility(View.VISIBLE);
    }
}
