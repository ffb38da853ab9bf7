/*
 * Lets code written against the platform android.webkit.WebResourceRequest read a Tencent X5
 * WebResourceRequest. Every getter forwards straight to the wrapped request, so the adapter keeps
 * no state of its own and returns whatever the wrapped request answers at the moment it is read.
 */
package com.eltator.x5webview;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {
    private WebResourceRequest mWebResourceRequest;

    private WebResourceRequestAdapter(WebResourceRequest webResourceRequest) {
        mWebResourceRequest = webResourceRequest;
    }

    /**
     * Returns null for a null request instead of an adapter, so callers must null-check the
     * result. The constructor is private and is only called after this check, which keeps
     * mWebResourceRequest non-null in every adapter.
     */
    public static WebResourceRequestAdapter adapter(WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null)
            return null;

        return new WebResourceRequestAdapter(webResourceRequest);
    }

    @Override
    public Uri getUrl() {
        return mWebResourceRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mWebResourceRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mWebResourceRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mWebResourceRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mWebResourceRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mWebResourceRequest.getRequestHeaders();
    }
}
