/*
 * Acts as a StartMediaListener that, when media starts, shows both the pause button and the
 * playing gif of the given Practice_All_View.
 */
package com.melsaro.utils;

import android.view.View;

import com.melsaro.Interface_list.StartMediaListener;

class PlayStartListener2 implements StartMediaListener {
    final Practice_All_View practiceAllView;

    PlayStartListener2(Practice_All_View practiceAllView) {
        this.practiceAllView = practiceAllView;
    }

    @Override
    public void startListener() {
        practiceAllView.pauseBtn.setVisibility(View.VISIBLE);
        practiceAllView.playQ_Gif.setVisibility(View.VISIBLE);
    }
}
