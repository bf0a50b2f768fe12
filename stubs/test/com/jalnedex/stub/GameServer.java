/*
 * Stand-in for the game's login and event server (not rebuilt here), on 127.0.0.1 port 80, where
 * stubs/hosts points the hosts in Common: it keeps a guest account per device id, made at its first
 * login, and keeps the crash reports it gets.
 */
package com.jalnedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads each request body as a URL-encoded form. Event paths append the form to reports and answer
 * ok, while the login path replies with resultCode 1001 and the account for the did, which is made
 * the first time that did is seen, or with 1002 when there is no did. Because handle is
 * synchronized, updates to accounts, reports and nextId happen one request at a time.
 */
public class GameServer implements HttpHandler {
    public static final String LOGIN_PATH = "/yf/get_ali_user_info";
    public static final String TABLE_IP = "127.0.0.1";
    public static final int TABLE_PORT = 9100;

    public final HttpServer http;
    public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private long nextId = 10001;

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext(LOGIN_PATH, this);
        http.createContext("/yf/event", this);
        http.createContext("/ddz/event", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String answer = "ok";
        if (exchange.getRequestURI().getPath().endsWith("/event")) {
            reports.add(form);
        } else {
            try {
                answer = login(form.get("did")).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        reply(exchange, 200, answer);
    }

    public static void reply(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(String did) throws JSONException {
        JSONObject result = new JSONObject();
        if (did == null || did.isEmpty()) {
            return result.put("resultCode", 1002).put("resultMsg", "no device id");
        }
        JSONObject account = accounts.get(did);
        if (account == null) {
            long id = nextId++;
            account = new JSONObject().put("id", id).put("n", "guest" + id).put("b", 1000).put("s", "u")
                    .put("ac", 0).put("wp", 0).put("dp", 0).put("p", TABLE_PORT).put("i", TABLE_IP);
            accounts.put(did, account);
        }
        return result.put("resultCode", 1001).put("resultMsg", account);
    }
}
