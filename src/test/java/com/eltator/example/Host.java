/*
 * Builds the process-wide state the reporters read and gives the tests ways to read results back.
 * The constructor starts a loopback VendorServer and publishes its base address in a system
 * property. It builds a Robolectric activity and hands it to TwConnectSDK, then sets the
 * TwBaseInfo statics and the SDK params. Because these are statics, the most recently constructed
 * Host is the one in effect. The helpers cover the other side: until pumps the paused main looper
 * while polling, gdt reads the "GDTAction" log tag, and received picks the server's recorded
 * requests for one path.
 */
package com.eltator.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eltator.game.sdk.SDKParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.vendor.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Does the game SDK's part for the example and the tests: what it hands in to the plug-ins. */
public final class Host {
    public final VendorServer server;
    public final Activity activity;

    public Host() throws IOException {
        server = new VendorServer();
        // The server is started first so its base address exists when the property is written;
        // code that reads "vendor.server" gets this server.
        System.setProperty("vendor.server", server.base());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwConnectSDK.getInstance().setActivity(activity);
        // GameParam exposes gAppKey as app_key and BusReporter sends gOAId as oaid and gAppId as
        // appid, so the tests assert these exact values.
        TwBaseInfo.gAppId = "10086";
        TwBaseInfo.gAppKey = "example-app-key";
        TwBaseInfo.gOAId = "example-oaid";
        Map<String, String> params = new HashMap<>();
        // These two entries produce the init line "init 1110001 gdt-app-key ". MediaChannelTest
        // replaces them with unacceptable values to switch GDT off.
        params.put("R0RUX1NFUl9BQ1RJT05fU0VUX0lE", "1110001");
        params.put("R0LUJ7LNUO7IUMKPAROnZ6ZE", "gdt-app-key");
        TWSDK.getInstance().setSDKParams(new SDKParams(params));
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first sleep, so one that already holds costs
        // nothing. Otherwise each pass sleeps 10 ms and then runs whatever was posted to the main
        // looper; 500 passes make the five-second limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // pass still passes, and a timeout fails the test instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The GDT stand-in's log lines so far. */
    public static List<String> gdt() {
        List<String> lines = new ArrayList<>();
        // Only the message text is kept, so callers compare plain strings such as "logAction
        // START_APP imei=null".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The requests the server received on this path so far. */
    public List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String request : server.received) {
            // Matching the path plus a space stops "/x" from also matching "/xy". The body is
            // whatever follows that single space: for path "/x", the record "/x {\"a\":1}" yields
            // "{\"a\":1}".
            if (request.startsWith(path + " ")) {
                bodies.add(request.substring(path.length() + 1));
            }
        }
        return bodies;
    }
}
