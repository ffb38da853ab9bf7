/*
 * Stand-in for the game SDK's HTTP client: a real form POST through VendorServer.send, with the
 * reply handed to the callback on the main thread.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.vendor.VendorServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwHttpUtils {
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();
    private final String traceId = UUID.randomUUID().toString();

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    /** One random id for the life of the process. */
    public String getTraceId() {
        return traceId;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final StringBuilder params = new StringBuilder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** The action, sent as the form field "do". */
        public PostFormBuilder addDo(String action) {
            return addParams("do", action);
        }

        /** A null value is sent empty. */
        public PostFormBuilder addParams(String key, String value) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
            return this;
        }

        public PostFormBuilder build() {
            return this;
        }

        public void execute(final CommomCallBack callBack) {
            final String body = params.toString();
            VendorServer.send(url, "application/x-www-form-urlencoded", body,
                    reply -> callBack.onResponse(reply, url, body));
        }
    }
}
