/*
 * Checks the X5 wrapper. X5Init must report start and then one result, and must report an
 * installed core once as QbSdk's TbsListener events arrive. It must stay silent for a finishing,
 * missing or destroyed activity. The test also covers H5X5CacheWebview's settings and finish
 * callback, H5X5WebviewClient's interception through its cache, the X5Progressdialog singleton and
 * TimerUtil. The listener records each callback as a word in calls, so order and counts can be
 * compared as whole lists.
 */
package com.eltator.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.eltator.example.Host;
import com.eltator.gamesdk.webview.js.WebJs;
import com.eltator.vendor.VendorServer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs by name, so that the init test runs first: QbSdk answers initX5Environment once a process,
 * and an X5 web view made before it leaves that answer pending.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class X5Test {
    private Host host;
    private final List<String> calls = new ArrayList<>();
    private final X5InitListener listener = new X5InitListener() {
        public void onInitStart() {
            calls.add("start");
        }

        public void onInitFail() {
            calls.add("fail");
        }

        public void onInitSuccess() {
            calls.add("success");
        }

        public void onX5CoreInstalled() {
            calls.add("installed");
        }
    };

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void initReportsStartThenOneResultAndTheInstalledCoreOnce() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        X5Init x5 = X5Manager.getdefault().createX5(first.get());
        x5.init(listener);
        // After init, QbSdk's static field G holds a TbsListener; reading it lets the test fire
        // download and install events by hand.
        TbsListener tbs = ReflectionHelpers.getStaticField(QbSdk.class, "G");
        // Init reports start and then, here, fail; these are the two calls awaited.
        Host.until(() -> calls.size() == 2);
        // A second init on the same X5Init adds nothing to calls, as the list below still shows.
        x5.init(listener);
        // Neither a failed download followed by an install success nor an invalid install after a
        // good download reports anything.
        tbs.onDownloadFinish(TbsListener.ErrorCode.NETWORK_UNAVAILABLE);
        tbs.onInstallFinish(TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS);
        assertEquals("a failed download installs nothing", List.of("start", "fail"), calls);
        tbs.onDownloadProgress(100);
        tbs.onDownloadFinish(TbsListener.ErrorCode.DOWNLOAD_SUCCESS);
        tbs.onInstallFinish(TbsListener.ErrorCode.APK_INVALID);
        assertEquals("a failed install is not reported", List.of("start", "fail"), calls);
        // Two install successes after a successful download give a single "installed", which only
        // appears once the main looper has run.
        tbs.onInstallFinish(TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS);
        tbs.onInstallFinish(TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "fail", "installed"), calls);

        // A builder-made init on the same activity reports start again, as the fourth call.
        X5Manager.getdefault().createBuilder(first.get()).build().init(listener);
        assertEquals("start", calls.get(3));
        // After the first activity is destroyed, both ways of making an init for host.activity
        // still report start.
        first.destroy();
        X5Manager.getdefault().createX5(host.activity).init(listener);
        X5Manager.getdefault().createBuilder(host.activity).build().init(listener);
        assertEquals("the next activity is not handed the destroyed one", List.of("start", "start"), calls.subList(4, calls.size()));
    }

    @Test
    public void nothingForAFinishingOrMissingActivity() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // Finishing, null and destroyed activities each get no callback at all, not even start.
        new X5Init(finishing).init(listener);
        new X5Init((Activity) null).init(listener);
        new X5Init(Robolectric.buildActivity(Activity.class).setup().destroy().get()).init(listener);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void webviewLoadsAndReportsFinishedPages() {
        H5X5CacheWebview webview = new H5X5CacheWebview(host.activity);
        WebView system = (WebView) webview.getView();
        ShadowWebView shadow = shadowOf(system);
        assertTrue(system.getSettings().getJavaScriptEnabled());
        assertTrue(system.getSettings().getDomStorageEnabled());
        // A cache mode of 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK.
        assertEquals(1, system.getSettings().getCacheMode());
        // The page's script bridge is registered under the name "twAnd" as a WebJs.
        assertTrue(shadow.getJavascriptInterface("twAnd") instanceof WebJs);

        webview.setCallback(() -> calls.add("finished"));
        // Finishing about:blank must not run the callback; only a page loaded through loadwebUrl
        // does.
        webview.loadBlank();
        shadow.getWebViewClient().onPageFinished(system, "about:blank");
        assertTrue(calls.isEmpty());
        String page = host.server.base() + "/index.html";
        webview.loadwebUrl(page);
        assertEquals(page, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(system, page);
        assertEquals(List.of("finished"), calls);
    }

    @Test
    public void requestsAreInterceptedThroughTheCache() throws Exception {
        // The client is built with null and never given a web view; interception works without
        // either.
        H5X5WebviewClient client = new H5X5WebviewClient(null);
        String url = host.server.base() + VendorServer.HEART;
        // The first intercept fetches from the server and returns the body as application/json,
        // utf-8, with status 200.
        WebResourceResponse byUrl = client.shouldInterceptRequest(null, url);
        assertEquals("application/json", byUrl.getMimeType());
        assertEquals("utf-8", byUrl.getEncoding());
        assertEquals(200, byUrl.getStatusCode());
        assertEquals("{\"playero\":\"\",\"ret\":1,\"msg\":\"ok\"}", new String(byUrl.getData().readAllBytes(), StandardCharsets.UTF_8));

        WebResourceResponse byRequest = client.shouldInterceptRequest(null, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
        assertEquals("{\"playero\":\"\",\"ret\":1,\"msg\":\"ok\"}", new String(byRequest.getData().readAllBytes(), StandardCharsets.UTF_8));
        // The URL form and the request form are both served from one fetch, so the server saw a
        // single HEART request.
        assertEquals("fetched once, then kept", 1, host.received(VendorServer.HEART).size());
        // A file URL and a null request both return null, which leaves the load to the web view
        // itself.
        assertNull(client.shouldInterceptRequest(null, "file:///android_asset/index.html"));
        assertNull(client.shouldInterceptRequest(null, (WebResourceRequest) null));
    }

    @Test
    public void progressDialogShowsPushesAndDismisses() {
        X5Progressdialog.getDefault().show(host.activity);
        // push adds to the progress, so 30 and then 20 give 50.
        X5Progressdialog.getDefault().push(30);
        X5Progressdialog.getDefault().push(20);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(50, dialog.getProgress());
        X5Progressdialog.getDefault().dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timerRunsOnlyAPositiveDelay() {
        TimerUtil timer = new TimerUtil();
        // A null task and a zero delay schedule nothing. Only the 100 ms task runs, and not before
        // 100 ms have passed.
        timer.startTimer(null, 100);
        timer.startTimer(() -> calls.add("zero"), 0);
        timer.startTimer(() -> calls.add("fired"), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("fired"), calls);
    }
}
