/*
 * Stand-in for the report bus library: each event is POSTed as JSON (type, data, user, OAID and
 * game params) to the event URL, and the reply handed to the observers' onDataArrived; onLine
 * POSTs a heartbeat to the heart URL, hands the reply to onHeartArrived and repeats it every
 * session time unless sessions are skipped; offLine stops that and reports "offline".
 */
package com.eltator.reportbus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;
import com.eltator.vendor.VendorServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportBus {
    public interface i {
        void s();

        void f(String msg);
    }

    private static final List<IReportObserver> observers = new CopyOnWriteArrayList<>();
    private static final Runnable heartbeat = ReportBus::beat;
    private static Handler handler;
    private static BusDriver driver;
    private static IGameParam gameParam;
    private static String oaid;
    private static boolean skipSession;
    private static long sessionTime;
    private static String uid;
    private static String uname;

    /** Starts the bus afresh: observers and the heartbeat of an earlier start are dropped. */
    public static void init(Context context, BusDriver busDriver, i callback) {
        if (context == null || busDriver == null) {
            callback.f("context and driver are required");
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(heartbeat);
        observers.clear();
        Inspector.getInspector().setApplication(context.getApplicationContext());
        Logger.debug = busDriver.debug;
        driver = busDriver;
        skipSession = busDriver.skipSession;
        callback.s();
    }

    public static void setGameParam(IGameParam param) {
        gameParam = param;
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static void skipSession(boolean skip) {
        skipSession = skip;
    }

    public static void setSessionTime(long time) {
        sessionTime = time;
    }

    public static void addBusObserver(IReportObserver observer) {
        observers.add(observer);
    }

    public static void setUserUniqueId(String userId, String userName) {
        uid = userId;
        uname = userName;
    }

    public static void onBus(String type) {
        onBus(type, null);
    }

    public static void onBus(String type, JSONObject data) {
        send(type, data, null, null);
    }

    public static void onIntervalBus(String type, JSONObject data) {
        send(type, data, "interval", true);
    }

    public static void onPurchase(String orderId, JSONObject data) {
        send("purchase", data, "order_id", orderId);
    }

    public static void onLine() {
        handler.removeCallbacks(heartbeat);
        beat();
    }

    public static void offLine() {
        handler.removeCallbacks(heartbeat);
        onBus("offline");
    }

    private static void beat() {
        VendorServer.send(driver.urlConfig.heartUrl, "application/json", envelope("heart", null, null, null), reply -> {
            for (IReportObserver observer : observers) {
                observer.onHeartArrived(reply);
            }
        });
        if (!skipSession) {
            handler.postDelayed(heartbeat, sessionTime);
        }
    }

    private static void send(String type, JSONObject data, String key, Object value) {
        VendorServer.send(driver.urlConfig.eventUrl, "application/json", envelope(type, data, key, value), reply -> {
            for (IReportObserver observer : observers) {
                observer.onDataArrived(reply);
            }
        });
    }

    /** The event as JSON, with one more field where key is not null. */
    private static String envelope(String type, JSONObject data, String key, Object value) {
        try {
            return new JSONObject()
                    .put("type", type)
                    .put("data", data)
                    .put("user", new JSONObject().put("uid", uid).put("uname", uname))
                    .put("oaid", oaid)
                    .put("params", new JSONObject(gameParam == null ? new HashMap<String, String>() : gameParam.getGameParams()))
                    .putOpt(key, value)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
