/*
 * Records microphone audio to an MP3 file under the app's files directory, with a countdown that
 * stops recording when the given time runs out. recordAudio checks for a microphone and for normal
 * audio mode, then creates a timestamped file and starts MP3Recorder and a CountDownTimerWithPause
 * that updates the label. stopRecording, pauseRecording and the timer's finish all act on that
 * shared recorder. The file path reaches the OnFinishListener through finishAudio, which nulls the
 * listener after calling it. If recording cannot start for lack of a microphone or an abnormal
 * audio mode, the listener gets an empty path straight away.
 */
package com.melsaro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.helper.Utils;
import com.shuyu.waveview.FileUtils;

import java.io.File;
import java.io.IOException;

public class RecordAudio {
    MP3Recorder mRecorder;
    String audioFilePath = "";
    Context context;
    /**
     * The field is volatile so that reads from another thread see the latest value. It is true
     * only between a successful start and finishAudio.
     */
    public volatile boolean isRecording = false;
    CountDownTimerWithPause countDownTimerWithPause;
    /**
     * Holds the time left at the last tick, which is shown on the label while recording is paused.
     */
    long timeInMills = 0;
    TextView timeTxt;
    OnFinishListener finishListener;

    public RecordAudio(Context c) {
        this.context = c;
    }

    /**
     * time is given in seconds; for example, 30 gives a 30000 ms countdown that ticks every 500
     * ms. The flag and path are reset first, so the early failure branches report an empty path.
     */
    public void recordAudio(TextView timeTxt, int time, OnFinishListener finish) {
        isRecording = false;
        audioFilePath = "";
        this.timeTxt = timeTxt;
        this.finishListener = finish;
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            final File vFile = new File(context.getFilesDir() + "/Recordings");
            if (!vFile.exists()) {
                vFile.mkdir();
            }

            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Recording goes ahead only when the audio mode is MODE_NORMAL. In any other mode, the
            // listener receives the empty path.
            boolean isPhoneInUse = mAudioManager.getMode() == AudioManager.MODE_NORMAL;

            if (isPhoneInUse) {
                // The file is named by the current time in milliseconds, so each recording gets a
                // distinct file.
                audioFilePath = new File(context.getFilesDir()
                        + "/Recordings/" + System.currentTimeMillis()
                        + ".mp3").getPath();
                File file = new File(audioFilePath);
                if (!file.exists()) {
                    boolean isCreated = false;
                    try {
                        isCreated = file.createNewFile();
                        if (!isCreated) {
                            Toast.makeText(context, "Failed to create file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Failed to create file", Toast.LENGTH_SHORT).show();
                    }
                }
                audioFilePath = file.getPath();
                mRecorder = new MP3Recorder(new File(audioFilePath));
                mRecorder.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The recorder reports through this handler. Code 22 shows the permission
                        // message and deletes the file via resolveError, and code 5 ends the
                        // recording through finishAudio.
                        if (msg.what == 22) {
                            Toast.makeText(context, "No microphone permission", Toast.LENGTH_SHORT).show();
                            resolveError();
                        } else if (msg.what == 5) {
                            finishAudio();
                        }
                    }
                });
                try {
                    // If start throws, the file is deleted and the method returns before the flag
                    // or the timer is set, so finishListener is not called on this path.
                    mRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Recording is abnormal", Toast.LENGTH_SHORT).show();
                    resolveError();
                    return;
                }
                isRecording = true;
                Utils.keepScreenOn(context);
                Toast.makeText(context, "Recording Started", Toast.LENGTH_SHORT).show();
                // When the countdown finishes, it stops the recorder through stoprecording.
                countDownTimerWithPause = new CountDownTimerWithPause(time * 1000, 500, true) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeInMills = millisUntilFinished;
                        timeTxt.setText(Utils.milliSecondsToTimer(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        stoprecording();
                    }
                }.create();
            } else {
                finishListener.onFinish(audioFilePath);
                Toast.makeText(context, "Microphone is in use by another app", Toast.LENGTH_SHORT).show();
            }
        } else {
            finishListener.onFinish(audioFilePath);
            Toast.makeText(context, "You don't have microphone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the toast only if a recording was active, then hands the path to the listener. Nulling
     * the listener afterwards keeps a repeated message from reporting twice.
     */
    private void finishAudio() {
        if (isRecording)
            Toast.makeText(context, "Recording Stopped", Toast.LENGTH_SHORT).show();
        isRecording = false;
        if (finishListener != null) {
            finishListener.onFinish(audioFilePath);
            finishListener = null;
        }
    }

    private void stoprecording() {
        Utils.keepScreenOff(context);
        // Nulling the timer makes a later stopRecording take the direct branch instead of calling
        // onFinish on a finished timer.
        countDownTimerWithPause = null;
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    /**
     * If the timer is still live, this cancels it and runs its onFinish, so an early stop follows
     * the same path as a timeout.
     */
    public void stopRecording() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.cancel();
            countDownTimerWithPause.onFinish();
        } else {
            stoprecording();
        }
    }


    /**
     * Toggles the recorder and the countdown together between paused and running. It does nothing
     * unless a recording is active.
     */
    public void pauseRecording() {
        if (!isRecording)
            return;
        if (mRecorder.isPause()) {
            mRecorder.setPause(false);
            if (countDownTimerWithPause != null)
                countDownTimerWithPause.resume();
        } else {
            mRecorder.setPause(true);
            if (countDownTimerWithPause != null)
                countDownTimerWithPause.pause();
            // Shows the remaining time saved at the last tick, so the label holds still while
            // paused.
            timeTxt.setText(Utils.milliSecondsToTimer(timeInMills));
        }
    }

    /**
     * Reports whether the recorder is not paused. mRecorder must already exist.
     */
    public boolean isRecord() {
        return !mRecorder.isPause();
    }


    /**
     * Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the width of the default display in pixels.
     */
    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }


    /**
     * Deletes the partial file and clears the path, and stops the recorder if it is still running.
     */
    private void resolveError() {
        FileUtils.deleteFile(audioFilePath);
        audioFilePath = "";
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.stop();
            }
        }
    }
}
