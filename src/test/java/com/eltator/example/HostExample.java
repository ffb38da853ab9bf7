/*
 * Runs the reporters in one fixed sequence and waits after each step. MediaChannel goes through
 * create, resume, login, retention and pay, and each wait is on the cumulative GDTAction count.
 * BusReporter is driven with server-held verdicts and waited on through request counts and an
 * EventBus subscriber. GameParam, X5 init, the cache web view, the progress dialog, TimerUtil and
 * an IDidAidlInterface call follow. Results arrive after the calls return, so each step blocks
 * with Host.until or advances the paused main looper before printing.
 */
package com.eltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.logreport.sdk.BusReporter;
import com.eltator.logreport.sdk.GameParam;
import com.eltator.logreport.sdk.MediaChannel;
import com.eltator.mobile.eventbus.event.EventBus;
import com.eltator.vendor.VendorServer;
import com.eltator.x5webview.H5X5CacheWebview;
import com.eltator.x5webview.TimerUtil;
import com.eltator.x5webview.X5InitListener;
import com.eltator.x5webview.X5Manager;
import com.eltator.x5webview.X5Progressdialog;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import obnovo.obnovo.obnovo.obnovo.obnovo.c.a.a.IDidAidlInterface;

/**
 * The game SDK's part, played once: every job run from its start against the loopback vendor
 * server, printing what came back. Run with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Registered on the EventBus during the BusReporter part; keeping the event in a field lets
     * the test wait on event != null.
     */
    public static class DialogSubscriber {
        public AuthenticationEvent event;

        @Subscribe
        public void onAuthentication(AuthenticationEvent event) {
            this.event = event;
            System.out.println(">> EventBus: AuthenticationEvent msg=" + event.getMsg() + " button=" + event.getAntiOauthContent());
        }
    }

    @Test
    public void runEveryJob() throws Exception {
        // Sends Robolectric's log output to stdout, so the SDK's own log lines appear between the
        // printed results.
        ShadowLog.stream = System.out;
        Host host = new Host();
        // The permission, target SDK 28 and a device id must all be in place before MediaChannel
        // runs. MediaChannelTest shows that resume logs a START_APP with an IMEI only when all
        // three are present.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host.activity.getApplicationInfo().targetSdkVersion = 28;
        shadowOf(host.activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");

        System.out.println("== MediaChannel");
        MediaChannel media = new MediaChannel();
        media.initLogReport(host.activity);
        media.onCreateReport(host.activity, null);
        // The counts are cumulative GDTAction lines. The init line and the install START_APP make
        // 2; resume's START_APP and login's REGISTER bring it to 4; retention's START_APP makes 5;
        // a successful payment adds PURCHASE, COMPLETE_ORDER, ADD_TO_CART and APPLY for 9.
        Host.until(() -> Host.gdt().size() == 2);
        media.onResumeReport();
        media.onLoginResult("player1", "u1001");
        Host.until(() -> Host.gdt().size() == 4);
        media.onRetainedReport("player1", "u1001");
        Host.until(() -> Host.gdt().size() == 5);
        // The server answers "6.5" for order-1, and the logged purchase value follows the server
        // rather than the 6.0 in TWPayParams: 6.5 becomes 650.
        host.server.holdMoney("order-1", "6.5");
        media.onPayReport(new TWPayParams("order-1", "60 gems", 6.0f), "wechat", true);
        Host.until(() -> Host.gdt().size() == 9);

        System.out.println("== BusReporter");
        DialogSubscriber subscriber = new DialogSubscriber();
        EventBus.getDefault().register(subscriber);
        // The verdict is what the server returns to u1001's heartbeat. A "dialog" verdict with
        // data_tips makes BusReporter post an AuthenticationEvent carrying the msge text.
        host.server.holdVerdict("u1001", new JSONObject("{playero: 'dialog', data_tips: {button: {}, msge: 'Please verify your identity'}}"));
        BusReporter bus = new BusReporter();
        bus.onCreateReport(host.activity, null);
        // The start event goes out only after a one-second delay on the main looper, so the clock
        // is moved before waiting for the first EVENT request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Host.until(() -> host.received(VendorServer.EVENT).size() == 1);
        bus.onLoginResult("player1", "u1001");
        // Login sends a heartbeat; the dialog verdict in its reply is what posts the event.
        Host.until(() -> subscriber.event != null);
        // A session of 30000 ms sends a heartbeat at once, which makes 2. Because 30000 is under
        // 60000, no repeating heartbeat follows.
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 30000}"));
        Host.until(() -> host.received(VendorServer.HEART).size() == 2);
        // The verdict is replaced before the next heartbeat, which is sent within the batch below.
        // The user_logout reply leads to the logout toast printed further down.
        host.server.holdVerdict("u1001", new JSONObject("{playero: 'user_logout'}"));
        bus.onReport("SDK_PURCHASE", new JSONObject("{SDK_PURCHASE_ID: 'order-1', amount: 6}"));
        bus.onReport("SDK_HEARD", null);
        bus.onReport("LEVEL_UP", new JSONObject("{level: 5}"));
        bus.onIntervalReport("ONLINE_TIME", new JSONObject("{minutes: 3}"));
        bus.onLogoutResult();
        // Five events are the delayed start event plus purchase, LEVEL_UP, ONLINE_TIME and the
        // offline event from logout; SDK_HEARD adds no event. The third heartbeat also comes from
        // this batch.
        Host.until(() -> host.received(VendorServer.EVENT).size() == 5 && host.received(VendorServer.HEART).size() == 3);
        EventBus.getDefault().unregister(subscriber);
        for (String event : host.received(VendorServer.EVENT)) {
            JSONObject json = new JSONObject(event);
            // optJSONObject and optString print null or an empty string for events that lack data
            // or order_id.
            System.out.println(">> event received: " + json.getString("type") + " " + json.optJSONObject("data") + " order " + json.optString("order_id"));
        }
        System.out.println(">> heartbeats received: " + host.received(VendorServer.HEART).size());
        System.out.println(">> toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("== GameParam");
        System.out.println(">> " + new GameParam().getGameParams());

        System.out.println("== X5");
        boolean[] x5Done = {false};
        // Init reports exactly one of fail or success, so either one ends the wait. The flag is an
        // array so the anonymous listener can write to it.
        X5Manager.getdefault().createX5(host.activity).init(new X5InitListener() {
            public void onInitStart() {
                System.out.println(">> X5 onInitStart");
            }

            public void onInitFail() {
                System.out.println(">> X5 onInitFail");
                x5Done[0] = true;
            }

            public void onInitSuccess() {
                System.out.println(">> X5 onInitSuccess");
                x5Done[0] = true;
            }

            public void onX5CoreInstalled() {
                System.out.println(">> X5 onX5CoreInstalled");
            }
        });
        Host.until(() -> x5Done[0]);
        H5X5CacheWebview webview = new H5X5CacheWebview(host.activity);
        webview.setCallback(() -> System.out.println(">> web view onLoadFinish"));
        String page = host.server.base() + VendorServer.HEART;
        webview.loadwebUrl(page);
        // getView returns the platform WebView here, so its shadow's client can be driven by hand.
        // onPageFinished fires the finish callback, and shouldInterceptRequest fetches the page
        // through the client's cache.
        WebView system = (WebView) webview.getView();
        shadowOf(system).getWebViewClient().onPageFinished(system, page);
        InputStream cached = shadowOf(system).getWebViewClient().shouldInterceptRequest(system, page).getData();
        System.out.println(">> intercepted through the cache: " + new String(cached.readAllBytes(), StandardCharsets.UTF_8));
        webview.onDestroy();

        X5Progressdialog.getDefault().show(host.activity);
        // push adds to the current progress rather than setting it (X5Test shows 30 then 20 giving
        // 50); after show, this reads 40.
        X5Progressdialog.getDefault().push(40);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        System.out.println(">> progress dialog showing=" + dialog.isShowing() + " progress=" + dialog.getProgress());
        X5Progressdialog.getDefault().dismiss();
        // The same dialog object is read again after dismiss, so the printout shows its state
        // changed.
        System.out.println(">> progress dialog after dismiss showing=" + dialog.isShowing());
        new TimerUtil().startTimer(() -> System.out.println(">> TimerUtil fired after 500 ms"), 500);
        // The timer's task is posted to the main looper with its delay, so advancing the clock by
        // the same 500 ms runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("== IDidAidlInterface");
        // The service is an in-process Stub. Wrapping it in Stub.Proxy sends each call through
        // transact and onTransact, so the arguments and results are marshalled both ways, as they
        // would be across processes.
        IDidAidlInterface.Stub service = new IDidAidlInterface.Stub() {
            public boolean isSupported() {
                return true;
            }

            public String getIdA() {
                // hashCode differs from run to run, so only the "oaid-" prefix of A is stable.
                return "oaid-" + Integer.toHexString(hashCode());
            }

            public String getIdB() {
                return "vaid-b";
            }

            public String getIdC() {
                return "aaid-c";
            }

            public String getIdD() {
                return "udid-d";
            }
        };
        IDidAidlInterface proxy = new IDidAidlInterface.Stub.Proxy(service);
        System.out.println(">> over the binder: supported=" + proxy.isSupported() + " A=" + proxy.getIdA()
                + " B=" + proxy.getIdB() + " C=" + proxy.getIdC() + " D=" + proxy.getIdD());
        // The server is stopped at the very end, because the web view steps above still fetch from
        // it.
        host.server.stop();
    }
}
