/*
 * Checks BusReporter against the loopback server. It covers the delayed start event, the heartbeat
 * sent on login and the offline event on logout, and how reports turn into EVENT requests. It also
 * covers how SDK_SESSION and a user_for verdict control the repeating heartbeat, and what the
 * dialog, user_logout and app_logout verdicts do. Each test starts with a Host and a BusReporter
 * that has already run onCreateReport, and with the test itself registered on the EventBus. A
 * verdict is held on the server before the login whose heartbeat receives it. Time moves only when
 * the paused main looper is idled, so delays can be pinned to the millisecond.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.eltator.example.Host;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.mobile.eventbus.event.EventBus;
import com.eltator.vendor.VendorServer;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusReporterTest {
    /**
     * Compared verbatim with the latest toast, so it must match the reporter's text character for
     * character.
     */
    private static final String LOGOUT_TOAST = "亲爱的玩家，您好！账号异常，如有需要请联系客服";
    private Host host;
    private BusReporter bus;
    /**
     * Filled by onAuthentication while this instance is registered; JUnit makes a new instance per
     * test, so the list starts empty.
     */
    private final List<AuthenticationEvent> events = new ArrayList<>();

    @Subscribe
    public void onAuthentication(AuthenticationEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        host = new Host();
        bus = new BusReporter();
        // This create already counts, so any test that idles a second also receives its start
        // event as the first EVENT request.
        bus.onCreateReport(host.activity, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        host.server.stop();
    }

    private JSONObject event(int index) throws Exception {
        return new JSONObject(host.received(VendorServer.EVENT).get(index));
    }

    private int hearts() {
        return host.received(VendorServer.HEART).size();
    }

    /** Logs in with this verdict held and runs until the heartbeat's reply is handled. */
    private void heartbeat(String verdict) throws Exception {
        host.server.holdVerdict("u1", new JSONObject(verdict));
        bus.onLoginResult("player", "u1");
        // The wait is on the reporter's "heart:" log line rather than the server's count. That way
        // the assertions run after the reply has been acted on, not merely after the request
        // arrived.
        Host.until(() -> ShadowLog.getLogsForTag("ReportBus").stream().anyMatch(log -> log.msg.startsWith("heart:")));
    }

    @Test
    public void startReportsNineOnceThenTen() throws Exception {
        bus.onCreateReport(host.activity, null);
        // Idling 999 ms and then 1 ms pins the start delay at exactly 1000 ms. A second create on
        // the same reporter still yields only one start event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(host.received(VendorServer.EVENT).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Host.until(() -> host.received(VendorServer.EVENT).size() == 1);
        assertEquals("9", event(0).getString("type"));
        assertEquals("example-oaid", event(0).getString("oaid"));
        assertEquals("10086", event(0).getJSONObject("params").getString("appid"));

        // Once the first start has been reported as type 9, a start from a new reporter is
        // reported as type 10.
        new BusReporter().onCreateReport(host.activity, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Host.until(() -> host.received(VendorServer.EVENT).size() == 2);
        assertEquals("10", event(1).getString("type"));
    }

    @Test
    public void loginGoesOnlineAndLogoutGoesOffline() throws Exception {
        bus.onLoginResult("player", "u1");
        Host.until(() -> hearts() == 1);
        // The heartbeat body carries the logged-in user's uid and uname under "user".
        JSONObject user = new JSONObject(host.received(VendorServer.HEART).get(0)).getJSONObject("user");
        assertEquals("u1", user.getString("uid"));
        assertEquals("player", user.getString("uname"));

        bus.onLogoutResult();
        Host.until(() -> host.received(VendorServer.EVENT).size() == 1);
        assertEquals("offline", event(0).getString("type"));
        // SDK_HEARD and SDK_SESSION send no heartbeat while logged out. MARK becomes a plain event
        // and marks the point to wait for, and the heart count is then checked to still be 1.
        bus.onReport("SDK_HEARD", null);
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 120000}"));
        bus.onReport("MARK", null);
        Host.until(() -> host.received(VendorServer.EVENT).size() == 2);
        assertEquals("nothing goes online while logged out", 1, hearts());
    }

    @Test
    public void reportsArePassedOnByType() throws Exception {
        // The purchase id is moved out of data into order_id, and it is removed from the caller's
        // own object, as checked below. A caller reusing this JSONObject no longer finds
        // SDK_PURCHASE_ID in it.
        JSONObject purchase = new JSONObject("{SDK_PURCHASE_ID: 'order-7', amount: 6}");
        bus.onReport("SDK_PURCHASE", purchase);
        bus.onReport("LEVEL_UP", new JSONObject("{level: 5}"));
        bus.onReport("NO_MSG", null);
        bus.onIntervalReport("ONLINE_TIME", new JSONObject("{minutes: 3}"));
        Host.until(() -> host.received(VendorServer.EVENT).size() == 4);

        assertEquals("purchase", event(0).getString("type"));
        assertEquals("order-7", event(0).getString("order_id"));
        assertEquals("{\"amount\":6}", event(0).getJSONObject("data").toString());
        assertFalse(purchase.has("SDK_PURCHASE_ID"));
        assertEquals("LEVEL_UP", event(1).getString("type"));
        assertEquals(5, event(1).getJSONObject("data").getInt("level"));
        // A null payload gives an event with no data key at all, not an empty one.
        assertEquals("NO_MSG", event(2).getString("type"));
        assertFalse(event(2).has("data"));
        assertEquals("ONLINE_TIME", event(3).getString("type"));
        // onIntervalReport produces the same event shape with interval set to true.
        assertTrue(event(3).getBoolean("interval"));
    }

    @Test
    public void sessionTimeDecidesTheRepeatingHeartbeat() throws Exception {
        // Login sends one heartbeat. With no session time reported, skipping is on from the start,
        // so a full minute passes without a repeat.
        bus.onLoginResult("player", "u1");
        Host.until(() -> hearts() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals("skipping from the start: no repeat", 1, hearts());

        // A session of 120000 ms sends a heartbeat at once, making 2, and turns repeating on. The
        // unparsable 'soon' does not stop the repeat: each further 120000 ms adds one heartbeat,
        // making 3 and then 4.
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 120000}"));
        Host.until(() -> hearts() == 2);
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 'soon'}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        Host.until(() -> hearts() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        Host.until(() -> hearts() == 4);

        // A session of 30000 ms still sends one heartbeat, making 5, but turns skipping on. MARK
        // then serves as the point to wait for, and the count stays 5 after another 120000 ms.
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 30000}"));
        Host.until(() -> hearts() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        bus.onReport("MARK", null);
        Host.until(() -> host.received(VendorServer.EVENT).size() == 1);
        assertEquals("under 60000 ms skips", 5, hearts());
    }

    @Test
    public void userForOneTurnsSkippingOn() throws Exception {
        // The session is set before login, so repeating is on when the first heartbeat goes out.
        // Its user_for 1 reply turns skipping on after the repeat already queued: that repeat
        // fires once, making 2, and none follows.
        bus.onReport("SDK_SESSION", new JSONObject("{SDK_SESSION: 120000}"));
        heartbeat("{user_for: 1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        Host.until(() -> hearts() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        bus.onReport("MARK", null);
        Host.until(() -> host.received(VendorServer.EVENT).size() == 1);
        assertEquals(2, hearts());
    }

    @Test
    public void dialogPostsTheAuthenticationEvent() throws Exception {
        heartbeat("{playero: 'dialog', data_tips: {button: {}, msge: 'verify'}}");
        assertEquals(1, events.size());
        assertEquals("verify", events.get(0).getMsg());
        // An empty button object is enough for getAntiOauthContent to be non-null.
        assertTrue(events.get(0).getAntiOauthContent() != null);
    }

    @Test
    public void dialogWithoutTipsPostsNothing() throws Exception {
        // A dialog verdict without data_tips posts no event, so the list stays empty.
        heartbeat("{playero: 'dialog'}");
        assertTrue(events.isEmpty());
    }

    @Test
    public void userLogoutToastsAndLogsOut() throws Exception {
        heartbeat("{playero: 'user_logout'}");
        assertEquals(LOGOUT_TOAST, ShadowToast.getTextOfLatestToast());
        // user_logout writes exactly one TwAPI log line, which app_logout never writes.
        assertEquals(1, ShadowLog.getLogsForTag("TwAPI").size());
    }

    @Test
    public void appLogoutToastsAndSchedulesTheExit() throws Exception {
        // The start event is run first, so it is no longer queued and the next scheduled task
        // checked below is the exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        heartbeat("{playero: 'app_logout'}");
        assertEquals(LOGOUT_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("TwAPI").isEmpty());
        // The exit stays queued: the test ends before it is due.
        assertEquals(SystemClock.uptimeMillis() + 6000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void withoutACurrentActivityTheHeartbeatIsOnlyLogged() throws Exception {
        // With no current activity the heart line is still logged, but neither a toast nor the
        // TwAPI line follows.
        TwConnectSDK.getInstance().setActivity(null);
        heartbeat("{playero: 'user_logout'}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("TwAPI").isEmpty());
    }

    @Test
    public void gameParamsAreBuiltOncePerObject() {
        GameParam params = new GameParam();
        // getGameParams returns the same map each time for one object. request_id differs between
        // objects, while trace_id is the same for both.
        assertSame(params.getGameParams(), params.getGameParams());
        assertEquals("example-app-key", params.getGameParams().get("app_key"));
        assertNotEquals(params.getGameParams().get("request_id"), new GameParam().getGameParams().get("request_id"));
        assertEquals(params.getGameParams().get("trace_id"), new GameParam().getGameParams().get("trace_id"));
    }
}
