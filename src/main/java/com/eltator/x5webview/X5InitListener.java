/*
 * Callbacks that X5Init.init reports: start, view-init success or failure, and core install.
 */
package com.eltator.x5webview;

public interface X5InitListener {
    void onInitStart();
    void onInitFail();
    void onInitSuccess();
    // called once the X5 core has been downloaded and installed
    void onX5CoreInstalled();
}
