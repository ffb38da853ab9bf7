/*
 * A WebViewClient for the X5 WebView that reports finished page loads to a WebViewLoadProcess and
 * serves resources through the shared cache interceptor. Both request hooks convert between X5 and
 * platform types, because the interceptor takes and returns android.webkit objects.
 */
package com.eltator.x5webview;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5WebviewClient extends WebViewClient {
    private WebViewLoadProcess webViewLoadProcess;
    public H5X5WebviewClient(WebViewLoadProcess webViewLoadProcess) {
        this.webViewLoadProcess = webViewLoadProcess;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.i("eltator", "load finish");
        Log.i("eltator", "webView.getUrl() is " + webView.getUrl());
        // Checks the view's current URL rather than the url argument. Empty or about:blank URLs
        // skip onLoadFinish, and a null callback is ignored.
        if (!TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
            if (webViewLoadProcess != null) {
                webViewLoadProcess.onLoadFinish();
            }
        }
        super.onPageFinished(webView, url);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceRequestAdapter webResourceRequestAdapter = WebResourceRequestAdapter.adapter(request);
        // When the interceptor returns null, the adapter also returns null, which leaves the
        // request to the WebView's normal loading.
        android.webkit.WebResourceResponse webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest(webResourceRequestAdapter);
        return WebResourceResponseAdapter.adapter(webResourceResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        android.webkit.WebResourceResponse webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        return WebResourceResponseAdapter.adapter(webResourceResponse);
    }
}
