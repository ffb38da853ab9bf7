/* Stand-in for the report bus library's holder of the application, set by ReportBus.init. */
package com.eltator.reportbus;

import android.content.Context;

public final class Inspector {
    private static final Inspector INSPECTOR = new Inspector();
    private Context application;

    public static Inspector getInspector() {
        return INSPECTOR;
    }

    public Context getApplication() {
        return application;
    }

    void setApplication(Context application) {
        this.application = application;
    }
}
