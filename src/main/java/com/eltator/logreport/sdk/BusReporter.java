/*
 * Connects the game SDK's reporting hooks to ReportBus, which sends event logs and heartbeats to
 * the log service. The first onCreateReport call sets up ReportBus, its game parameters, its
 * session settings and a heartbeat observer, then sends a start event one second later. Login and
 * logout results switch the bus online and offline, and the isLogin flag they keep decides whether
 * later session and heartbeat reports send onLine again. Heartbeat replies are parsed into
 * HeartResult and can post an authentication event, log the user out or end the process.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.mobile.eventbus.event.EventBus;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class BusReporter extends AbstractReporter {


    /**
     * Set on the first onCreateReport call, so every later call skips setup.
     */
    private boolean isInit;
    /**
     * Updated by onLoginResult and onLogoutResult and read by onReport before it sends onLine
     * again.
     */
    private boolean isLogin = false;
    /**
     * These defaults are pushed to ReportBus during setup and replaced when an SDK_SESSION report
     * arrives.
     */
    private boolean skipSession = true;
    private long sessionTime = 60000;


    private void initBusReporter(Context context){
        Log.e("gamesdk", "initBusReporter");
        BusDriver busDriver = new BusDriver.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setSkipSession(true)
                .setUrlConfig(UrlConfig.createUriConfig("https://sdklog.vendor.example/v2022/event_trace","https://log.vendor.example/sdk/heart"))
                .build();
        // ReportBus calls s on success or f with a message on failure, and each only logs.
        ReportBus.init(context, busDriver, new ReportBus.i() {
            @Override
            public void s() {
                Log.e("gamesdk", "BusReporter 初始化成功");
                Logger.i("BusReporter 初始化成功");
            }

            @Override
            public void f(String msg) {
                Log.e("gamesdk", "BusReporter 初始化失败 = " + msg);
                TwLogUtils.i(msg);
            }
        });


    }

    @Override
    public void onCreateReport(final Context context, Bundle savedInstanceState) {
        super.onCreateReport(context, savedInstanceState);
        if (!isInit) {
            isInit = true;

            initBusReporter(context);

            // GameParam builds its map once and returns the same map after that.
            ReportBus.setGameParam(new GameParam());
            ReportBus.setOaid(TwBaseInfo.gOAId);

            ReportBus.skipSession(skipSession);
            ReportBus.setSessionTime(sessionTime);

            // Main-looper handler that runs both the delayed start event and the delayed process
            // exit.
            final Handler handler = new Handler(Looper.getMainLooper());
            ReportBus.addBusObserver(new IReportObserver() {
                @Override
                public void onDataArrived(String json) {
                    Logger.i("ReportBus :" + json);

                }

                @Override
                public void onHeartArrived(String heart) {
                    // A null heartbeat, or one that cannot be shown on a live activity, is only
                    // logged.
                    if (heart != null) {
                        Context context = TwConnectSDK.getInstance().getActivity();

                        HeartResult heartResult = JsonUtils.fromJson(heart, HeartResult.class);

                        if (context instanceof Activity && !((Activity) context).isFinishing() && heartResult != null) {

                            // Only a value of 1 changes anything, and it only turns skipping on,
                            // never off.
                            if (heartResult.getSkipSession() == 1){
                                ReportBus.skipSession(true);
                            }

                            // playero picks the action: "dialog" posts an AuthenticationEvent
                            // built from the wrapper, "user_logout" shows a toast and logs out,
                            // "app_logout" shows a toast and ends the process, and "passportCheck"
                            // or any other value does nothing.
                            if (!TextUtils.isEmpty(heartResult.getPlayero())) {
                                if (heartResult.getPlayero().equals("dialog")) {
                                    if (heartResult.getWrapper() != null) {
                                        AntiOauthContent antiOauthContent = heartResult.getWrapper().getAntiOauthContent();
                                        AuthenticationEvent authEvent = new AuthenticationEvent(antiOauthContent);
                                        authEvent.setMsg(heartResult.getWrapper().getMsge());
                                        EventBus.getDefault().post(authEvent);
                                    }
                                } else {
                                    if (heartResult.getPlayero().equals("user_logout")) {
                                        ToastUtils.toastLongShow((Activity) context, "亲爱的玩家，您好！账号异常，如有需要请联系客服");
                                        TwAPI.getInstance().logout((Activity) context);
                                    } else if (heartResult.getPlayero().equals("app_logout")) {
                                        ToastUtils.toastLongShow((Activity) context, "亲爱的玩家，您好！账号异常，如有需要请联系客服");
                                        // The 6000 ms delay leaves time for the toast to appear
                                        // before System.exit ends the process.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                System.exit(0);
                                            }
                                        }, 6000);
                                    } else if (heartResult.getPlayero().equals("passportCheck")) {
                                    }

                                }
                            }


                        }
                    }
                    Logger.i("heart:" + heart);
                }
            });


            // After 1000 ms the stored first-start flag is read, with true when it is missing. On
            // the first launch this sends "9" and stores false, so later launches send "10".
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isFirst = (boolean) SPUtils.get(context, "SDK_FLAG_FIRST_START", true);
                    if (isFirst) {
                        ReportBus.onBus("9");
                        SPUtils.put(context, "SDK_FLAG_FIRST_START", false);
                    } else {
                        ReportBus.onBus("10");
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void onLoginResult(String uname, String uid) {
        super.onLoginResult(uname, uid);
        Logger.i("uid :" + uid);
        // The user id is set before onLine so that the online report carries it.
        ReportBus.setUserUniqueId(uid, uname);
        ReportBus.onLine();
        isLogin = true;

    }


    @Override
    public void onLogoutResult() {
        super.onLogoutResult();
        ReportBus.offLine();
        isLogin = false;
    }

    @Override
    public void onReport(String type, JSONObject msg) {
        super.onReport(type, msg);
        // The report carries a millisecond length, and values under 60000 turn skipping on. For
        // example, 30000 gives skipSession true and 120000 gives false. A missing or non-numeric
        // key throws JSONException before any field changes, so the old settings stay.
        if ("SDK_SESSION".equals(type) && msg != null) {
            Logger.i("SDK_SESSION");
            try {
                sessionTime = msg.getLong("SDK_SESSION");

                Logger.i("SDK_SESSION_TIME = " + sessionTime);
                skipSession = sessionTime < 60000;
                ReportBus.skipSession(skipSession);
                ReportBus.setSessionTime(sessionTime);
                if (isLogin) {
                    ReportBus.onLine();
                }
            } catch (JSONException e) {
                Logger.i(e.getMessage());
            }
        } else if ("SDK_PURCHASE".equals(type)) {
            Logger.i("SDK_PURCHASE");
            if (msg != null) {
                // optString gives "" when the id is missing, and remove changes the caller's
                // JSONObject, so the purchase payload is sent without the id.
                String orderId = msg.optString("SDK_PURCHASE_ID");
                msg.remove("SDK_PURCHASE_ID");
                ReportBus.onPurchase(orderId, msg);
            }
        } else if ("SDK_HEARD".equals(type)) {
            // When no user is logged in, this report sends nothing.
            if (isLogin) {
                ReportBus.onLine();
            }
        } else {
            // Every other type goes to the bus with its type as the event name, and msg may be
            // null.
            ReportBus.onBus(type, msg);
        }
    }


    @Override
    public void onIntervalReport(String type, JSONObject msg) {
        super.onIntervalReport(type, msg);
        // Forwarded unchanged to the bus's interval channel.
        ReportBus.onIntervalBus(type, msg);
    }
}
