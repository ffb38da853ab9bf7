/*
 * Process-wide holder that caches one X5InitBuilder and one X5Init. The holder itself is created
 * on the first getdefault call.
 */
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

    /**
     * Reuses the cached builder while its Activity is alive and ignores the argument. For example,
     * a second Activity gets the first one's builder until the first Activity is finishing or
     * destroyed.
     */
    public X5InitBuilder createBuilder(Activity activity) {
        if (builder == null || isGone(builder.mActivity)) {
            builder = new X5InitBuilder(activity);
        }
        return builder;
    }

    /**
     * Follows the same reuse rule as createBuilder, applied to the cached X5Init.
     */
    public X5Init createX5(Activity activity) {
        if (x5Init == null || isGone(x5Init.mActivity)) {
            x5Init = new X5Init(activity);
        }
        return x5Init;
    }

    // X5Init.init gives up on an Activity that is gone, so such an Activity is not kept either.
    static boolean isGone(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }
}
