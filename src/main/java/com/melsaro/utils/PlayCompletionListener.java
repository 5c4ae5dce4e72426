/*
 * Handles the end of question playback for a Practice_All_View. It first resets the play button to
 * its idle look. It then either re-enables the button or, in testing mode, replays the question or
 * moves on to recording.
 */
package com.melsaro.utils;

import android.os.Handler;
import android.view.View;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;

class PlayCompletionListener implements Click_listener {
    final Practice_All_View practiceAllView;
    final String from;

    PlayCompletionListener(Practice_All_View practiceAllView, String from) {
        this.practiceAllView = practiceAllView;
        this.from = from;
    }

    @Override
    public void click_position(int position) {
        practiceAllView.playQ_Gif.setVisibility(View.GONE);
        practiceAllView.playQ_btn.setVisibility(View.VISIBLE);
        practiceAllView.playQ_btn.setImageResource(R.drawable.play);
        // This is a substring match, so any mode string that contains testing takes this branch.
        if (from.contains("testing")) {
            // In testing mode the question is replayed automatically, then recording starts
            if (practiceAllView.playCount < 2) {
                // The replay clicks the play button again 1400 ms later, so the same click path
                // runs a second time.
                new Handler().postDelayed(() -> practiceAllView.playQ_btn.performClick(), 1400L);
            } else {
                // The play button is dimmed once playCount has reached 2 or more.
                practiceAllView.playQ_btn.setAlpha(0.5F);
                practiceAllView.playQ_btn.setImageResource(R.drawable.play);
                // A second recording is not started if the recorder already reports one in
                // progress.
                if (!practiceAllView.audioRecorder.isRecording) {
                    practiceAllView.recordA_btn.setAlpha(1.0F);
                    practiceAllView.recordA_btn.performClick();
                }
            }
        } else {
            practiceAllView.playQ_btn.setEnabled(true);
        }
    }
}
