/*
 * Fluent holder for X5Init options. The setters return the builder for chaining, and build passes
 * only mActivity to the X5Init it creates.
 */
package com.eltator.x5webview;

import android.app.Activity;

public class X5InitBuilder {
    public Activity mActivity;
    public boolean isShowDialog;
    public String dialogMsg;

    public X5InitBuilder(Activity activity) {
        this.mActivity = activity;
    }

    public X5Init build() {
        return new X5Init(this);
    }
    public X5InitBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }
    /**
     * Also replaces the Activity, so a later build uses this one.
     */
    public X5InitBuilder showDialogMsg(Activity activity, String msg) {
        this.mActivity = activity;
        this.dialogMsg = msg;
        return this;
    }


    public X5InitBuilder addParams() {
        return this;
    }

}
