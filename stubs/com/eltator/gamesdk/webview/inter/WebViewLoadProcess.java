/* Stand-in for the game SDK's page-load callback. */
package com.eltator.gamesdk.webview.inter;

public interface WebViewLoadProcess {
    void onLoadFinish();
}
