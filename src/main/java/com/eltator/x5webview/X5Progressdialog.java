/*
 * Singleton wrapper around a horizontal ProgressDialog with a maximum of 100. show must run before
 * push or dismiss, since those two use the dialog field that show fills.
 */
package com.eltator.x5webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class X5Progressdialog {

    private static X5Progressdialog mInstance;

    ProgressDialog dialog;

    public static X5Progressdialog getDefault() {
        if (mInstance == null) {
            synchronized (X5Progressdialog.class) {
                mInstance = new X5Progressdialog();
            }
        }
        return mInstance;
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public void push(int num) {
        // Adds to the current progress; with a maximum of 100, four push(25) calls fill the bar.
        dialog.incrementProgressBy(num);
    }

    /**
     * Each call builds a new dialog and replaces the field, so push and dismiss then act only on
     * the newest one. Back can cancel the dialog, but touches outside it cannot.
     */
    public void show(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("提示");
        dialog.setMax(100);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setMessage("这是一个水平进度条");
        dialog.show();

    }

}
