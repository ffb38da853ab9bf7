/*
 * Stand-in for the CacheWebView library's interceptor: http(s) requests are answered from an
 * in-memory cache, fetched and kept on a miss; other schemes and failed fetches give null.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static final class Entry {
        String mimeType;
        String encoding;
        int status;
        String reason;
        Map<String, String> headers = new HashMap<>();
        byte[] body;
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return request == null ? null : interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        Entry entry = fetch(url, null);
        if (entry == null) {
            return null;
        }
        return new WebResourceResponse(entry.mimeType, entry.encoding, entry.status, entry.reason,
                entry.headers, new ByteArrayInputStream(entry.body));
    }

    /** Fetches the page into the cache ahead of its use. */
    public void loadUrl(final String url, final String userAgent) {
        new Thread(() -> fetch(url, userAgent)).start();
    }

    private Entry fetch(String url, String userAgent) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        // Every http(s) URL is kept for the life of the process and reused without checking
        // expiry, unlike CacheWebView, which caches only the file extensions it is configured for
        // and follows the HTTP cache headers.
        Entry cached = cache.get(url);
        if (cached != null) {
            return cached;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            Entry entry = new Entry();
            entry.status = connection.getResponseCode();
            entry.reason = connection.getResponseMessage();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    entry.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            String[] contentType = String.valueOf(connection.getContentType()).split(";\\s*charset=");
            entry.mimeType = contentType[0];
            entry.encoding = contentType.length > 1 ? contentType[1] : "UTF-8";
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                entry.body = out.toByteArray();
            }
            cache.put(url, entry);
            return entry;
        } catch (IOException e) {
            return null;
        }
    }
}
