package com.melsaro.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main thread that can be paused and resumed: onTick every countDownInterval
 * with the time left, onFinish when it runs out. create() starts it when runAtStart is true;
 * otherwise it waits, paused with the full time, for resume().
 */
public abstract class CountDownTimerWithPause {

    private final long millisInFuture, countDownInterval;
    private final boolean runAtStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While running: the uptime at which the count ends. While paused: the time left.
     */
    private long stopTimeInFuture, pauseTimeRemaining;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(millisLeft);
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimerWithPause create() {
        pauseTimeRemaining = millisInFuture;
        if (runAtStart) {
            resume();
        }
        return this;
    }

    /**
     * Stops the count for good; onFinish is not called.
     */
    public final void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            pauseTimeRemaining = Math.max(1, stopTimeInFuture - SystemClock.elapsedRealtime());
        }
    }

    public void resume() {
        if (!running && pauseTimeRemaining > 0) {
            running = true;
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            handler.post(tick);
        }
    }
}
