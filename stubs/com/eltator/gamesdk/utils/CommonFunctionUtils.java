/*
 * Stand-in for the game SDK's channel helpers: the agent and site ids from the manifest's
 * meta-data, and the assets ones from the assets file eltator_channel.properties; "" when absent.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonFunctionUtils {
    public static String getAgentId(Context context) {
        return metaData(context, "ELTATOR_AGENTID");
    }

    public static String getSiteId(Context context) {
        return metaData(context, "ELTATOR_SITEID");
    }

    public static String getAssetsAgentId(Context context) {
        return assets(context, "agent_id");
    }

    public static String getAssetsSiteId(Context context) {
        return assets(context, "site_id");
    }

    private static String metaData(Context context, String key) {
        Bundle metaData = TWHttpUtils.metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String assets(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("eltator_channel.properties")) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
