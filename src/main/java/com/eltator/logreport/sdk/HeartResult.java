/*
 * Holds a heartbeat reply that BusReporter parses from JSON with JsonUtils.fromJson. It carries
 * the action to take, a flag that turns session skipping on, and an optional block with an
 * authentication prompt and its message.
 */
package com.eltator.logreport.sdk;

import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gson.annotations.SerializedName;

public class HeartResult extends BaseData {

    /**
     * Has no SerializedName, so it is read from the JSON key "playero".
     */
    private String playero;

    /**
     * Read from "user_for", and 0 when absent; BusReporter acts only on 1.
     */
    @SerializedName("user_for")
    private int skipSession;
    @SerializedName("data_tips")
    private AntiOauthContentWrapper wrapper;

    public String getPlayero() {
        return playero;
    }

    public int getSkipSession() {
        return skipSession;
    }

    public AntiOauthContentWrapper getWrapper() {
        return wrapper;
    }

    /**
     * Read from "data_tips", where "button" fills antiOauthContent and msge becomes the event's
     * message.
     */
    public class AntiOauthContentWrapper{

        @SerializedName("button")
        private AntiOauthContent antiOauthContent;
        private String msge;

        public AntiOauthContent getAntiOauthContent() {
            return antiOauthContent;
        }

        public String getMsge() {
            return msge;
        }
    }
}
