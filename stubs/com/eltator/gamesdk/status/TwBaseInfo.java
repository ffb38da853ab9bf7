/* Stand-in for the game SDK's status holder: the ids that the SDK sets at start. */
package com.eltator.gamesdk.status;

public class TwBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gOAId;
}
