/* Stand-in for the report bus library's logger: prints under "ReportBus" only in debug mode. */
package com.eltator.reportbus.util;

import android.util.Log;

public final class Logger {
    public static boolean debug;

    public static void i(String msg) {
        if (debug) {
            Log.i("ReportBus", String.valueOf(msg));
        }
    }
}
