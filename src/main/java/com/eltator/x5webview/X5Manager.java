package com.eltator.x5webview;

import android.app.Activity;

public class X5Manager {

    private static X5Manager instance;

    private X5InitBuilder builder;

    X5Init x5Init;

    public static X5Manager getdefault() {
        if (instance == null) {
            synchronized (X5Manager.class) {
                instance = new X5Manager();
            }
        }
        return instance;
    }

    public X5InitBuilder createBuilder(Activity activity) {
        if (builder == null) {
            builder = new X5InitBuilder(activity);
        }
        return builder;
    }

    public X5Init createX5(Activity activity) {
        if (x5Init == null) {
            x5Init = new X5Init(activity);
        }
        return x5Init;
    }
}
