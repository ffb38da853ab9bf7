/* Stand-in for the game SDK's authentication event, posted on EventBus to show a dialog. */
package com.eltator.gamesdk.net.model;

public class AuthenticationEvent {
    private final AntiOauthContent antiOauthContent;
    private String msg;

    public AuthenticationEvent(AntiOauthContent antiOauthContent) {
        this.antiOauthContent = antiOauthContent;
    }

    public AntiOauthContent getAntiOauthContent() {
        return antiOauthContent;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
