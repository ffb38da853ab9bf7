/* Stand-in for the report bus library's settings. */
package com.eltator.reportbus;

import com.eltator.reportbus.util.UrlConfig;

public final class BusDriver {
    final boolean debug;
    final boolean skipSession;
    final UrlConfig urlConfig;

    private BusDriver(Builder builder) {
        debug = builder.debug;
        skipSession = builder.skipSession;
        urlConfig = builder.urlConfig;
    }

    public static class Builder {
        private boolean debug;
        private boolean skipMemoryCache;
        private boolean skipSession;
        private UrlConfig urlConfig;

        /** Logger prints only when this is on. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Kept for the real library's in-memory event cache, which this stand-in does not have. */
        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setSkipSession(boolean skipSession) {
            this.skipSession = skipSession;
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        public BusDriver build() {
            return new BusDriver(this);
        }
    }
}
