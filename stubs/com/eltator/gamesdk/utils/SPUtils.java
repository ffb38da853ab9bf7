/* Stand-in for the game SDK's preferences helper: a boolean or a string, typed by the value or the default. */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String MEDIA_SITE_ID = "media_site_id";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences(context).getBoolean(key, (Boolean) defaultValue);
        }
        return preferences(context).getString(key, (String) defaultValue);
    }
}
