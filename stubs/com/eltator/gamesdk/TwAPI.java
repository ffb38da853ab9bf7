/* Stand-in for the game SDK's sign-in API: logout only logs the logout. */
package com.eltator.gamesdk;

import android.app.Activity;
import android.util.Log;

public class TwAPI {
    private static final TwAPI INSTANCE = new TwAPI();

    public static TwAPI getInstance() {
        return INSTANCE;
    }

    public void logout(Activity activity) {
        Log.i("TwAPI", "logout from " + activity.getClass().getName());
    }
}
