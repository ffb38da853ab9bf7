/* Stand-in for the game SDK's raw HTTP callback: receives the reply text, or null when none came. */
package com.eltator.gamesdk.net.http;

public abstract class CommomCallBack {
    public abstract void onResponse(String reply, String url, String params);
}
