/* Stand-in for the game SDK's base reply model: ret (1 for success) and msg. */
package com.eltator.gamesdk.net.model;

public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
