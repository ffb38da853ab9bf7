/* Stand-in for the game SDK's web view interface, which the SDK's game page drives. */
package com.eltator.gamesdk.webview.inter;

public interface IWebview {
    void loadBlank();

    void loadwebUrl(String url);

    void setCallback(WebViewLoadProcess callback);

    void onDestroy();

    IWebview setBasicUrl(String basicUrl);

    void setVisibility(int visibility);

    void setBackgroundResource(int resid);
}
