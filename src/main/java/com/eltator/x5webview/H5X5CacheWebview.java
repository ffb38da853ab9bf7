/*
 * An X5 WebView that implements IWebview for the game SDK. The constructors apply fixed settings,
 * expose a WebJs bridge to page scripts under the name twAnd, and install an H5X5WebviewClient
 * that serves resources through the cache interceptor. setCallback installs a new client that
 * carries the load callback. loadwebUrl loads pages, and loadBlank clears the view without
 * reporting a finished load.
 */
package com.eltator.x5webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eltator.gamesdk.webview.inter.IWebview;
import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements IWebview{

    private Context mContext;
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("eltator", "H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }
    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("eltator", "H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }
    /**
     * Runs from both constructors. The context must be an Activity because WebJs is built from a
     * cast. The client built here holds a null callback until setCallback replaces it.
     */
    private void initwebview() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // use cached content when available, otherwise load from the network
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
        setWebViewClient(new H5X5WebviewClient(mH5WebviewLoadCallback));
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        // H5X5WebviewClient.onPageFinished skips about:blank, so this load never reports
        // onLoadFinish.
        loadUrl("about:blank");
    }

    @Override
    public void loadwebUrl(String url) {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           loadUrl(url);
       } else {
           // below 5.0 the URL is also loaded through the cache interceptor
           loadUrl(url);
           WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
       }

    }

    /**
     * Builds a fresh client rather than updating the old one, because each H5X5WebviewClient keeps
     * the callback it was constructed with.
     */
    @Override
    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
        setWebViewClient(new H5X5WebviewClient(mH5WebviewLoadCallback));
    }

    /**
     * Only drops these two references; the installed client still holds its own reference to the
     * callback.
     */
    @Override
    public void onDestroy() {
        this.mContext  = null;
        this.mH5WebviewLoadCallback = null;
    }

    @Override
    public H5X5CacheWebview setBasicUrl(String basicUrl) {
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }
}
