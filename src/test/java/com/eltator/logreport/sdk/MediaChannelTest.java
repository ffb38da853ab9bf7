/*
 * Checks MediaChannel's GDT action logging and its GDT_API requests to the loopback server. Each
 * test gets a Host whose SDK params hold acceptable GDT keys and a MediaChannel that has already
 * run init. Because of that, the first GDTAction line is always the init line, and action checks
 * go through actions(), which drops it. Results are read from the GDTAction and "mediareport"
 * logs, the server's GDT_API records and SPUtils preferences. Asynchronous steps are awaited on
 * those counts with Host.until.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.eltator.example.Host;
import com.eltator.game.sdk.SDKParams;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.vendor.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaChannelTest {
    /**
     * These are the same keys Host puts in the SDK params; the key test replaces their values one
     * case at a time.
     */
    private static final String APP_ID_KEY = "R0RUX1NFUl9BQ1RJT05fU0VUX0lE";
    private static final String APP_KEY_KEY = "R0LUJ7LNUO7IUMKPAROnZ6ZE";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;
    private MediaChannel media;

    @Before
    public void start() throws Exception {
        host = new Host();
        media = new MediaChannel();
        media.initLogReport(host.activity);
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /** The GDT actions logged so far, init left out. */
    private static List<String> actions() {
        List<String> actions = new ArrayList<>(Host.gdt());
        // Only "logAction" lines are kept, so init lines from any extra MediaChannel made in a
        // test drop out.
        actions.removeIf(line -> !line.startsWith("logAction"));
        return actions;
    }

    private static long refusals() {
        // Counts the "mediareport" lines that contain the refusal text, which the reporter writes
        // once per action it declines to report.
        return ShadowLog.getLogsForTag("mediareport").stream().filter(log -> log.msg.contains("不上报")).count();
    }

    @Test
    public void initStoresTheChannelAndStartsGdt() throws Exception {
        // init reads the APK's zip comment from sourceDir, so "channel-42" written here is what
        // must land under MEDIA_SITE_ID.
        File apk = folder.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("channel-42");
        }
        host.activity.getApplicationInfo().sourceDir = apk.getPath();
        new MediaChannel().initLogReport(host.activity);
        assertEquals("channel-42", SPUtils.get(host.activity, SPUtils.MEDIA_SITE_ID, ""));
        // The init line lists the app id and app key from the SDK params and ends in a space.
        assertEquals("init 1110001 gdt-app-key ", Host.gdt().get(0));
    }

    @Test
    public void gdtIsEnabledOnlyForAcceptableKeys() throws Exception {
        // The cases are an empty app id, an app id of "1000", an app key of "1000", a missing app
        // id and a missing app key. Every one must leave GDT off: no GDTAction line and no GDT_API
        // request.
        for (String[] keys : new String[][]{{"", "k"}, {"1000", "k"}, {"1", "1000"}, {null, "k"}, {"1", null}}) {
            // The log is cleared each pass, so a line from an earlier case cannot make a later one
            // look enabled.
            ShadowLog.clear();
            Map<String, String> params = new HashMap<>();
            if (keys[0] != null) {
                params.put(APP_ID_KEY, keys[0]);
            }
            if (keys[1] != null) {
                params.put(APP_KEY_KEY, keys[1]);
            }
            TWSDK.getInstance().setSDKParams(new SDKParams(params));
            MediaChannel off = new MediaChannel();
            off.initLogReport(host.activity);
            off.onCreateReport(host.activity, null);
            off.onLoginResult("player", "u1");
            assertTrue(Arrays.toString(keys), Host.gdt().isEmpty());
        }
        // Login would otherwise send a registration request, so an empty GDT_API record shows that
        // login was switched off as well.
        assertTrue(host.received(VendorServer.GDT_API).isEmpty());
    }

    @Test
    public void installIsReportedOnceThenStarts() throws Exception {
        // The first create sends one GDT_API request. When it succeeds, it logs START_APP with
        // audience_type 0 and stores "install". A later MediaChannel finds the flag and logs a
        // plain START_APP without sending a new request.
        media.onCreateReport(host.activity, null);
        Host.until(() -> Host.gdt().size() == 2);
        assertEquals("install", SPUtils.get(host.activity, "install", ""));
        MediaChannel later = new MediaChannel();
        later.initLogReport(host.activity);
        later.onCreateReport(host.activity, null);
        assertEquals(List.of("logAction START_APP {\"audience_type\":0} imei=null", "logAction START_APP imei=null"), actions());
        assertEquals(1, host.received(VendorServer.GDT_API).size());
    }

    @Test
    public void refusedInstallStartsWithoutStoringTheFlag() throws Exception {
        // Stopping the server makes the install request fail. The plain START_APP is still logged,
        // but the "install" flag stays empty, so a later create reports the install again.
        host.server.stop();
        media.onCreateReport(host.activity, null);
        Host.until(() -> Host.gdt().size() == 2);
        assertEquals("logAction START_APP imei=null", Host.gdt().get(1));
        assertEquals("", SPUtils.get(host.activity, "install", ""));
    }

    @Test
    public void resumeLogsStartByVersionTargetAndPermission() {
        // Resume logs nothing under the default target SDK, and nothing at target 28 either, until
        // the permission and a device id are both present. The IMEI then appears in the START_APP
        // line.
        media.onResumeReport();
        host.activity.getApplicationInfo().targetSdkVersion = 28;
        media.onResumeReport();
        assertTrue(actions().isEmpty());
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(host.activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
        media.onResumeReport();
        assertEquals(List.of("logAction START_APP imei=860000000000001"), actions());
    }

    @Test
    public void loginReportsTheRegistration() throws Exception {
        media.onLoginResult("player", "u1");
        Host.until(() -> Host.gdt().size() == 2);
        // ext carries the user name, and registration_time must be exactly 14 digits.
        assertTrue(host.received(VendorServer.GDT_API).get(0).startsWith("do=game_reg&ad_id=1&ad_appid=1110001&ext=player"));
        assertTrue(Host.gdt().get(1).matches("logAction REGISTER \\{\"registeration_time\":\\d{14},\"uname\":\"player\",\"userID\":\"u1\"} imei=null"));
    }

    @Test
    public void retentionStartsWithLengthOfStay() throws Exception {
        media.onRetainedReport("player", "u1");
        Host.until(() -> Host.gdt().size() == 2);
        assertTrue(host.received(VendorServer.GDT_API).get(0).startsWith("do=retained&"));
        // Retention sends a "retained" request and logs START_APP with length_of_stay 1.
        assertEquals("logAction START_APP {\"length_of_stay\":1} imei=null", Host.gdt().get(1));
    }

    @Test
    public void paymentSendsFourRequestsValuedByTheServer() throws Exception {
        // A failed payment sends nothing, so the retained request that follows is the first
        // GDT_API request recorded.
        media.onPayReport(new TWPayParams("order-0", "gems", 6.0f), "wechat", false);
        media.onRetainedReport("player", "u1");
        Host.until(() -> host.received(VendorServer.GDT_API).size() == 1);
        assertTrue("a failed payment sends nothing", host.received(VendorServer.GDT_API).get(0).startsWith("do=retained&"));

        // PURCHASE and COMPLETE_ORDER carry the server's amount in cents, so "4.99" gives 499. An
        // empty answer falls back to the order's own 6.5, giving 650. ADD_TO_CART and APPLY carry
        // 1, and the request itself sends the order's price, 6.0.
        host.server.holdMoney("order-1", "4.99");
        media.onPayReport(new TWPayParams("order-1", "gems", 6.0f), "wechat", true);
        host.server.holdMoney("order-2", "");
        media.onPayReport(new TWPayParams("order-2", "gems", 6.5f), "wechat", true);
        // 1 + 8 is the retained START_APP plus four actions for each of the two successful orders.
        Host.until(() -> actions().size() == 1 + 8);
        // Index 1 is order-1's request, because index 0 is the retained request.
        assertTrue(host.received(VendorServer.GDT_API).get(1).endsWith("&ext=order-1&uname=player&money=6.0"));
        List<String> gdt = actions();
        assertTrue(gdt.contains("logAction PURCHASE {\"orderID\":\"order-1\",\"name\":\"gems\",\"value\":499} imei=null"));
        assertTrue(gdt.contains("logAction COMPLETE_ORDER {\"orderID\":\"order-1\",\"name\":\"gems\",\"value\":499} imei=null"));
        assertTrue(gdt.contains("logAction ADD_TO_CART {\"orderID\":\"order-1\",\"name\":\"gems\",\"value\":1} imei=null"));
        assertTrue(gdt.contains("logAction APPLY {\"value\":1} imei=null"));
        assertTrue(gdt.contains("logAction PURCHASE {\"orderID\":\"order-2\",\"name\":\"gems\",\"value\":650} imei=null"));
        assertTrue(gdt.contains("logAction COMPLETE_ORDER {\"orderID\":\"order-2\",\"name\":\"gems\",\"value\":650} imei=null"));
    }

    @Test
    public void purchaseErrorsOtherThanMinusOneGoToTheServerLog() throws Exception {
        // An empty order id draws an error reply with ret 0. Each of the four actions logs a
        // refusal, and the error is passed to the SystemService log exactly once.
        media.onPayReport(new TWPayParams("", "gems", 6.0f), "wechat", true);
        Host.until(() -> refusals() == 4);
        List<ShadowLog.LogItem> forwarded = ShadowLog.getLogsForTag("SystemService");
        assertEquals(1, forwarded.size());
        assertTrue(forwarded.get(0).msg.startsWith("upInfoToServer 101: LogReportSDK getRegPayMon getRegPayDay上报onError： ret:0"));

        // With the server down, the four refusals are logged again but nothing new reaches
        // SystemService, so that count stays at 1.
        host.server.stop();
        media.onPayReport(new TWPayParams("order-3", "gems", 6.0f), "wechat", true);
        Host.until(() -> refusals() == 8);
        assertEquals(1, ShadowLog.getLogsForTag("SystemService").size());
    }
}
