/* Stand-in for the game SDK's version constants. */
package com.eltator.gamesdk;

public class TwVersion {
    public static String getVersionName() {
        return "1.0.0";
    }

    public static int getVersionCode() {
        return 1;
    }
}
