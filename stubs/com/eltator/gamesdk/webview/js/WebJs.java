/* Stand-in for the game SDK's JavaScript bridge object, added to the page as "twAnd". */
package com.eltator.gamesdk.webview.js;

import android.app.Activity;

public class WebJs {
    private final Activity activity;

    public WebJs(Activity activity) {
        this.activity = activity;
    }
}
