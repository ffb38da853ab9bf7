/*
 * Posts a Runnable once after a delay, but only for a non-null Runnable and a positive delay.
 */
package com.eltator.x5webview;

import android.os.Handler;

public class TimerUtil {

    private Handler mHandler;
    private Runnable runnable;

    public TimerUtil() {
    }

    public void startTimer(Runnable runnable, long delayMillis) {
        this.runnable = runnable;
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            return;
        }
        // The Handler is created lazily on the first valid call with the calling thread's Looper,
        // so the Runnable runs on that thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(runnable, delayMillis);
    }
}
