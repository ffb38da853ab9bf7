/* Stand-in for the game SDK's system service: upInfoToServer only logs what it would upload. */
package com.eltator.gamesdk.net.service;

import android.util.Log;

public class SystemService {
    private static final SystemService INSTANCE = new SystemService();

    public static SystemService getInstance() {
        return INSTANCE;
    }

    public void upInfoToServer(int code, String info) {
        Log.i("SystemService", "upInfoToServer " + code + ": " + info);
    }
}
