/* Stand-in for the game SDK's report plug-in base: the hooks that the SDK calls, empty here. */
package com.eltator.gamesdk.logreport.impl;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class AbstractReporter {
    public void onCreateReport(Context context, Bundle savedInstanceState) {
    }

    public void onResumeReport() {
    }

    public void onLoginResult(String uname, String uid) {
    }

    public void onLogoutResult() {
    }

    public void onReport(String type, JSONObject msg) {
    }

    public void onIntervalReport(String type, JSONObject msg) {
    }
}
