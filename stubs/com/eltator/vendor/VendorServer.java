/*
 * Stand-in for the vendor servers that the code names (the GDT API, the event trace and the
 * heartbeat): one loopback HTTP server, and the one place where the stand-ins reach those URLs.
 * When the system property "vendor.server" holds a base such as http://127.0.0.1:8080, every
 * https://*.vendor.example URL is sent there with its path kept.
 */
package com.eltator.vendor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class VendorServer {
    public static final String GDT_API = "/api/sdk_up_data.php";
    public static final String EVENT = "/v2022/event_trace";
    public static final String HEART = "/sdk/heart";
    private static final String TAG = "VendorServer";
    private static final List<String> ACTIONS = Arrays.asList("install", "game_reg", "retained",
            "gdtRegPayNums", "getRegPayMon", "getRegPayDay", "getRegPayNumsDay");
    private static final ExecutorService CLIENT = Executors.newSingleThreadExecutor();

    /** Each request received, as its path, a space and its body. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> money = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> verdicts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the "vendor.server" property. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The amount that the GDT API answers for this order. */
    public void holdMoney(String orderId, String amount) {
        money.put(orderId, amount);
    }

    /** The heartbeat verdict (playero, user_for, data_tips) answered for this user id. */
    public void holdVerdict(String uid, JSONObject verdict) {
        verdicts.put(uid, verdict);
    }

    /**
     * POSTs the body off the main thread and hands the reply, or null when none came, to onReply
     * on the main thread.
     */
    public static void send(String url, String contentType, String body, Consumer<String> onReply) {
        String base = System.getProperty("vendor.server");
        String target = base == null ? url : url.replaceFirst("^https://[^/]*\\.vendor\\.example", base);
        CLIENT.execute(() -> {
            String reply = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                reply = read(connection.getInputStream());
            } catch (IOException e) {
                Log.i(TAG, "no reply from " + target + ": " + e);
            }
            String answer = reply;
            new Handler(Looper.getMainLooper()).post(() -> onReply.accept(answer));
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        received.add(path + " " + body);
        String reply;
        try {
            reply = (GDT_API.equals(path) ? gdtApi(form(body)) : EVENT.equals(path) ? event(body) : heart(body)).toString();
        } catch (JSONException e) {
            reply = "{\"ret\":0,\"msg\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        Log.i(TAG, path + " " + body + " -> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject gdtApi(Map<String, String> form) throws JSONException {
        String ext = form.get("ext");
        if (!ACTIONS.contains(form.get("do"))) {
            return new JSONObject().put("ret", 0).put("msg", "unknown do: " + form.get("do"));
        }
        if (isEmpty(form.get("ad_appid")) || isEmpty(ext)) {
            return new JSONObject().put("ret", 0).put("msg", "ad_appid and ext are required");
        }
        String amount = money.containsKey(ext) ? money.get(ext) : form.get("money");
        return new JSONObject().put("ret", 1).put("msg", "ok").put("data", new JSONObject().put("money", amount));
    }

    private JSONObject event(String body) throws JSONException {
        new JSONObject(body);
        return new JSONObject().put("ret", 1).put("msg", "kept");
    }

    private JSONObject heart(String body) throws JSONException {
        JSONObject user = body.isEmpty() ? null : new JSONObject(body).optJSONObject("user");
        JSONObject verdict = user == null ? null : verdicts.get(user.optString("uid"));
        JSONObject reply = verdict == null ? new JSONObject().put("playero", "") : new JSONObject(verdict.toString());
        return reply.put("ret", 1).put("msg", "ok");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
