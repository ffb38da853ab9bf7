/*
 * Wraps a platform android.webkit.WebResourceResponse, as the cache interceptor returns it, in
 * X5's WebResourceResponse type so H5X5WebviewClient can return it. Every getter forwards to the
 * wrapped object.
 */
package com.eltator.x5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseAdapter extends WebResourceResponse {
    private android.webkit.WebResourceResponse mWebResourceResponse;

    /**
     * Private, so instances come only from adapter, which guarantees the getters have a non-null
     * response to forward to.
     */
    private WebResourceResponseAdapter(android.webkit.WebResourceResponse webResourceResponse) {
        mWebResourceResponse = webResourceResponse;
    }

    /**
     * Null in gives null out, which keeps the interceptor's "no response" answer intact for the X5
     * client.
     */
    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse webResourceResponse) {
        if (webResourceResponse == null)
            return null;

        return new WebResourceResponseAdapter(webResourceResponse);
    }

    @Override
    public InputStream getData() {
        return mWebResourceResponse.getData();
    }

    @Override
    public String getEncoding() {
        return mWebResourceResponse.getEncoding();
    }

    @Override
    public String getMimeType() {
        return mWebResourceResponse.getMimeType();
    }

    @Override
    public String getReasonPhrase() {
        return mWebResourceResponse.getReasonPhrase();
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return mWebResourceResponse.getResponseHeaders();
    }

    @Override
    public int getStatusCode() {
        return mWebResourceResponse.getStatusCode();
    }
}
