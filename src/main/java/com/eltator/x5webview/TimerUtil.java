package com.eltator.x5webview;

import android.os.Handler;

public class TimerUtil {

    private Handler mHandler;
    private Runnable runnable;

    public TimerUtil() {
    }

    public void startTimer(Runnable runnable, long tenSeconds) {
        this.runnable = runnable;
        if (runnable == null) {
            return;
        }
        if (tenSeconds <= 0) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(runnable, tenSeconds);
    }
}
