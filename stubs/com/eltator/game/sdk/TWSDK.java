/* Stand-in for the game SDK's entry point: holds the SDK params that the host hands in. */
package com.eltator.game.sdk;

public class TWSDK {
    private static final TWSDK INSTANCE = new TWSDK();
    private SDKParams sdkParams = new SDKParams(null);

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }
}
