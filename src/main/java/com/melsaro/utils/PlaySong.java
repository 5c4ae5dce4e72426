/*
 * Plays question audio through a MediaPlayer and keeps a seek bar and time label in step with it.
 * playSong sets up the player and can start a background download that caches the remote file
 * under .IEUK/Audio. pauseSong, resumeSong and clearMediaPlayer then act on that same player,
 * while playOnlySong and clearOnlyMediaPlayer form a lighter pair that has no seek bar. A Handler
 * ticker, started by startThread and removed by stopThread, refreshes progress every 100 ms, and
 * the seek listeners stop and restart it. Clearing the player calls the stored listener with
 * position 0 and then drops it.
 */
package com.melsaro.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.Interface_list.StartMediaListener;
import com.melsaro.activity.Assessments_Tasks;
import com.melsaro.helper.Utils;
import com.melsaro.ui.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

public class PlaySong {

    /**
     * This is null whenever no playback is set up. Both clear methods release the player and set
     * this back to null, and the null checks in the other methods rely on that.
     */
    public MediaPlayer mediaPlayer;
    public boolean isPause = false;
    public boolean isPlay = false;
    public int pos = -1;
    Handler mHandler;
    /**
     * isPlayedTwiseMain must exceed 1 before the submit card is re-enabled. mediaCurPos holds the
     * position that pauseSong saves and that resumeSong seeks back to.
     */
    int isPlayedTwiseMain, mediaCurPos = 0;
    Context context;
    boolean isSpeakingAssessmentQueMain;
    Click_listener listener;
    SeekBar seekBar;
    TextView timeTxt;

    public PlaySong(Context ctx) {
        this.context = ctx;
    }

    /**
     * The ticker built by startThread is kept in a field so that the seek listeners and stopThread
     * can remove it from mHandler.
     */
    Runnable mUpdateTimeTask;

    /**
     * Each call builds a new MediaPlayer and replaces the stored listener, seek bar and label.
     * Audio starts asynchronously in onPrepared, and any exception during setup is only printed.
     */
    public void playSong(final int pos, final TextView timeTxt, final GifImageView playGif, String path, SeekBar seekBar, boolean isPlay, boolean isSpeakingAssessmentQue, Click_listener listener, int isPlayedTwiseMain, StartMediaListener startlistener) {
        try {
            this.listener = listener;
            this.pos = pos;
            this.seekBar = seekBar;
            this.seekBar.setProgress(0);
            // The bar runs from 0 to 100, so its progress is a share of the duration rather than
            // milliseconds.
            this.seekBar.setMax(100);
            this.timeTxt = timeTxt;
            this.isPlayedTwiseMain = isPlayedTwiseMain;
            this.isSpeakingAssessmentQueMain = isSpeakingAssessmentQue;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Streams from the given path unless a cached copy already exists
            String sonPath = path;
            // The cache is checked only when isPlay is true. The cache name is the last path
            // segment, so for example .../audio/q1.mp3 maps to .IEUK/Audio/q1.mp3.
            if (isPlay) {
                String[] audioData = path.split("/");
                final String filename = audioData[audioData.length - 1];
                File vFile = new File(Environment.getExternalStorageDirectory(), ".IEUK/Audio");
                if (!vFile.exists()) {
                    vFile.mkdirs();
                }
                final File vMedia = new File(vFile, filename);
                if (vMedia.exists()) {
                    sonPath = vMedia.getPath();
                } else {
                    // This call still plays from the original path. The download saves a copy
                    // under the same name, which a later call then finds.
                    startDownload(path);
                }
            }
            mediaPlayer.setDataSource(sonPath);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                // The ticker reads the duration, which a player still preparing doesn't have.
                startThread();
                playGif.setVisibility(View.GONE);
                // The start listener is called after the gif has been hidden, so whatever
                // visibility it sets is what remains.
                startlistener.startListener();
                // During a speaking assessment question, the submit card stays disabled while the
                // audio plays. It is re-enabled on completion only when isPlayedTwiseMain exceeds
                // 1.
                if (context instanceof Assessments_Tasks && isSpeakingAssessmentQue) {
                    BaseActivity.cardSubmit.setAlpha(.5f);
                    BaseActivity.cardSubmit.setEnabled(false);
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (context instanceof Assessments_Tasks && isSpeakingAssessmentQue) {
                            if (isPlayedTwiseMain > 1) {
                                BaseActivity.cardSubmit.setAlpha(1.00f);
                                BaseActivity.cardSubmit.setEnabled(true);
                            }
                        }
                        clearMediaPlayer();
                    }
                });
            });
            // A stream that fails to prepare never reaches onPrepared, where the completion
            // listener is set, so the failure clears the player here.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                clearMediaPlayer();
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                return true;
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(5, 5);
            mediaPlayer.setLooping(false);
            // These flags are set as soon as prepareAsync is called, before onPrepared has started
            // the audio and the progress ticker.
            this.isPlay = true;
            Utils.keepScreenOn(context);
            this.seekBar.setEnabled(true);
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    // remove message Handler from updating progress bar
                    if (mediaPlayer == null || mHandler == null) {
                        return;
                    }
                    // This runs on every progress change, including the ticker's own setProgress
                    // calls. The ticker reposts itself after making that call, so it keeps
                    // running. A user drag, by contrast, keeps it stopped until
                    // onStopTrackingTouch.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mediaPlayer.getDuration();
                    // While dragging, the label shows the time that matches the bar position, but
                    // no seek happens yet.
                    int currentPosition = Utils.getSeekToPosition(seekBar.getProgress(), totalDuration);
                    PlaySong.this.timeTxt.setText("" + Utils.milliSecondsToTimer(currentPosition));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (mediaPlayer == null) {
                        return;
                    }
                    int totalDuration = mediaPlayer.getDuration();
                    // The seek happens only when the drag ends, and updateProgressBar then
                    // restarts the ticker 100 ms later.
                    int seekPosition = Utils.getSeekToPosition(seekBar.getProgress(), totalDuration);
                    PlaySong.this.timeTxt.setText("" + Utils.milliSecondsToTimer(seekPosition));
                    // SEEK_CLOSEST, available from API 26, lands on the exact position rather than
                    // a nearby sync frame. Older devices use the plain seekTo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo(seekPosition);
                    }
                    updateProgressBar();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateProgressBar() {
        // This needs mHandler to be non-null, and its only caller checks that first.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Saves the current position and stops the ticker. If there is no player, it only clears
     * isPause.
     */
    public void pauseSong() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            isPause = true;
            mediaCurPos = mediaPlayer.getCurrentPosition();
            stopThread();
        } else {
            isPause = false;
        }
    }

    /**
     * Seeks back to the position saved by pauseSong before starting, then starts a fresh ticker.
     */
    public void resumeSong() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(mediaCurPos);
            mediaPlayer.start();
            isPause = false;
            seekBar.setMax(100);
            isPlay = true;
            startThread();
        } else {
            isPause = false;
        }
    }

    /**
     * Each call makes a new Handler on the calling thread's looper. It posts a task that reads the
     * duration and position, updates the bar and label, and reposts itself every 100 ms until it
     * is removed.
     */
    private void startThread() {
        mHandler = new Handler();
        mUpdateTimeTask = new Runnable() {
            public void run() {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                final int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                timeTxt.setText("" + Utils.milliSecondsToTimer(currentDuration));
                mHandler.postDelayed(this, 100);
            }
        };
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void stopThread() {
        // remove message Handler from updating progress bar
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Setting mHandler to null also makes the seek listeners return early until
            // startThread runs again.
            mHandler = null;
        }
    }

    /**
     * Stops and releases the player, resets the flags and sets the label to 00:00. It also ends
     * the ticker and the keep-screen-on, and re-enables submit under the same rule used on
     * completion. The seek bar reset and the listener call run even when there is no player. The
     * listener is nulled afterwards, so it fires at most once per playSong call.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isPause = false;
            isPlay = false;
            timeTxt.setText("00:00");
            stopThread();
            Utils.keepScreenOff(context);
            if (context instanceof Assessments_Tasks && isSpeakingAssessmentQueMain) {
                if (isPlayedTwiseMain > 1) {
                    BaseActivity.cardSubmit.setAlpha(1.00f);
                    BaseActivity.cardSubmit.setEnabled(true);
                }
            }
        }
        if (seekBar != null)
            seekBar.setProgress(0);
        if (listener != null) {
            listener.click_position(0);
            listener = null;
        }
    }

    /**
     * Plays a path with no seek bar, label or ticker. Audio starts in onPrepared, and completion
     * calls clearOnlyMediaPlayer.
     */
    public void playOnlySong(String path, Click_listener listener) {
        try {
            this.listener = listener;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(5, 5);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(mediaPlayer -> clearOnlyMediaPlayer());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike clearMediaPlayer, this never touches seekBar or timeTxt, which playOnlySong does not
     * set.
     */
    public void clearOnlyMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isPause = false;
            isPlay = false;
            Utils.keepScreenOff(context);
        }
        if (listener != null) {
            listener.click_position(0);
            listener = null;
        }
    }

    /**
     * Starts a background copy of the remote file into the audio cache, and the caller does not
     * wait for it.
     */
    private void startDownload(String path) {
        DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
        downloadFileAsync.execute(path);
    }

    class DownloadFileAsync extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... aurl) {
            // Copies the file in 1024-byte chunks and returns true on success. Any exception is
            // printed and the result is false.
            try {
                File vFile = new File(Environment.getExternalStorageDirectory(), ".IEUK/Audio");
                if (!vFile.exists()) {
                    vFile.mkdirs();
                }
                URL url = new URL(aurl[0]);
                // Uses the same last-segment naming as the cache lookup in playSong, so the saved
                // file matches what a later call checks for.
                final String filename = aurl[0].split("/")[aurl[0].split("/").length - 1];
                final File vMedia = new File(vFile, filename);
                InputStream mInputStream = new BufferedInputStream(url.openStream());
                OutputStream mOutpustream = new FileOutputStream(vMedia);
                byte data[] = new byte[1024];
                int count;
                while ((count = mInputStream.read(data)) != -1) {
                    mOutpustream.write(data, 0, count);
                }
                mOutpustream.flush();
                mOutpustream.close();
                mInputStream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Boolean mediaPlayPath) {
            if (mediaPlayPath) {
            }
        }
    }
}
