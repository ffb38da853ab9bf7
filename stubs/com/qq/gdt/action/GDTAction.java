/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt): init and every action are logged under
 * the tag "GDTAction" with their parameters, and with the controller's IMEI where it may use phone
 * state.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static PrivateController controller;

    public static void init(Context context, String appId, String appKey, String channel) {
        Log.i(TAG, "init " + appId + " " + appKey + " " + channel);
    }

    public static void setPrivateController(PrivateController privateController) {
        controller = privateController;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        String imei = controller != null && controller.isCanUsePhoneState() ? " imei=" + controller.getDevImei() : "";
        Log.i(TAG, "logAction " + action + (params == null ? "" : " " + params) + imei);
    }
}
