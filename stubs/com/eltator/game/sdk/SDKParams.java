/* Stand-in for the game SDK's params: each value as text, and "null" for a missing key. */
package com.eltator.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, ?> params;

    public SDKParams(Map<String, ?> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public String getString(String key) {
        return String.valueOf(params.get(key));
    }
}
