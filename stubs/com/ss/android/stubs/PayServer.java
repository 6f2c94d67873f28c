/*
 * Answers form-encoded HTTPS posts under /pay/sdk/ by path suffix, always with status 200 and a
 * JSON body whose message is success or error. The handlers run under the instance lock and share
 * its state: unified_order checks the content's MD5 sign and a token from issueToken, then stores
 * the order under a new prepay id. create_order is accepted only for a prepay id stored that way
 * and a way from the offered list, so it must follow unified_order. start resets the app, tokens,
 * orders and settings before each test.
 */
package com.ss.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the pay server, a billing service that is not rebuilt here. It serves the SDK's
 * unified_order, create_order and settings requests over HTTPS on 127.0.0.1:443, reached as
 * api.pay.example through the JVM's settings only (jdk.net.hosts.file, and javax.net.ssl.trustStore,
 * whose key store is also this server's key). It checks the MD5 sign with the app secret, issues
 * and checks tokens, keeps its orders, and answers card charges unpaid unless a test's own call
 * set them paid. Errors answer {"message":"error","data":{"error_code":N,"description":"..."}}.
 */
public final class PayServer implements HttpHandler {

    private static PayServer instance;
    private static HttpsServer server;

    private String appKey;
    private String secret;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private List<Integer> ways;
    private boolean chargesPaid;
    private int openGamePlayRecorder;
    private JSONObject lastCreateOrder;

    /**
     * Starts the server once per JVM, then serves the given app with no tokens, orders or settings.
     */
    public static synchronized PayServer start(String appKey, String secret) throws Exception {
        if (instance == null) {
            instance = new PayServer();
            String keyStore = System.getProperty("javax.net.ssl.trustStore");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            ks.load(new FileInputStream(keyStore), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS sets up its curves once, and fails when Robolectric's Conscrypt is the
            // first provider then; so it is set up here with Conscrypt moved out of the way.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, 1);
                }
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/pay/sdk/", instance);
            server.start();
        }
        synchronized (instance) {
            instance.appKey = appKey;
            instance.secret = secret;
            instance.tokens.clear();
            instance.orders.clear();
            instance.ways = Arrays.asList(1, 2, 4, 5, 6);
            instance.chargesPaid = false;
            instance.openGamePlayRecorder = 0;
            instance.lastCreateOrder = null;
        }
        return instance;
    }

    /**
     * Closes the port, so that the server is unreachable until the next start.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            instance = null;
        }
    }

    public synchronized String issueToken(long uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    public synchronized void setWays(Integer... offered) {
        ways = Arrays.asList(offered);
    }

    public synchronized void setChargesPaid(boolean paid) {
        chargesPaid = paid;
    }

    public synchronized void setOpenGamePlayRecorder(int value) {
        openGamePlayRecorder = value;
    }

    /**
     * The content of the last create_order that passed its checks.
     */
    public synchronized JSONObject getLastCreateOrder() {
        return lastCreateOrder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            JSONObject data;
            synchronized (this) {
                if (path.endsWith("/unified_order/")) {
                    data = unifiedOrder(form);
                } else if (path.endsWith("/create_order/")) {
                    data = createOrder(form);
                } else if (path.endsWith("/settings/")) {
                    data = settings(form);
                } else {
                    throw new Refusal(404, "no such request");
                }
            }
            answer.put("message", "success").put("data", data);
        } catch (Refusal e) {
            try {
                answer.put("message", "error").put("data",
                        new JSONObject().put("error_code", e.code).put("description", e.getMessage()));
            } catch (JSONException ignored) {
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject unifiedOrder(Map<String, String> form) throws Exception {
        JSONObject content = checkedContent(form);
        if (!tokens.containsKey(content.optString("access_token"))) {
            throw new Refusal(1, "invalid token");
        }
        if (!form.containsKey("wx_support") || content.optString("out_trade_no").isEmpty()
                || content.optString("subject").isEmpty() || content.optInt("total_fee") <= 0) {
            throw new Refusal(3, "missing fields");
        }
        String prepayId = "prepay-" + UUID.randomUUID();
        orders.put(prepayId, content);
        return new JSONObject().put("prepay_id", prepayId).put("subject", content.getString("subject"))
                .put("total_fee", content.getInt("total_fee")).put("nonce_str", UUID.randomUUID().toString())
                .put("ways", new JSONArray(ways).toString()).put("tt_sign", md5(prepayId + secret))
                .put("tt_sign_type", "MD5").put("consult_telephone", "400-000-0000");
    }

    private JSONObject createOrder(Map<String, String> form) throws Exception {
        JSONObject content = checkedContent(form);
        String prepayId = content.optString("prepay_id");
        JSONObject order = orders.get(prepayId);
        if (order == null) {
            throw new Refusal(4, "unknown order");
        }
        int way = Integer.parseInt(form.get("way"));
        if (!ways.contains(way)) {
            throw new Refusal(5, "pay way not offered");
        }
        boolean hasCard = content.has("number") && content.has("password");
        JSONObject data = new JSONObject().put("pay_type", way);
        if (way == 5) {
            if (!hasCard || content.optInt("topup") <= 0) {
                throw new Refusal(3, "top-up needs an amount, a card number and a password");
            }
            data.put("pay_url", "https://api.pay.example/pay/sdk/topup_page/?prepay_id=" + prepayId
                    + "&topup=" + content.getInt("topup"));
        } else if (way == 6) {
            if (!hasCard) {
                throw new Refusal(3, "card pay needs a card number and a password");
            }
            data.put("pay_result", chargesPaid
                    ? new JSONObject().put("code", 0).put("message", "paid").toString()
                    : new JSONObject().put("code", 2).put("message", "card not charged").toString());
        } else {
            data.put("pay_info", new JSONObject().put("prepay_id", prepayId)
                    .put("total_fee", order.getInt("total_fee")).put("sign", md5(prepayId + way + secret)).toString());
        }
        lastCreateOrder = content;
        return data;
    }

    private JSONObject settings(Map<String, String> form) throws Exception {
        if (!appKey.equals(form.get("client_id"))) {
            throw new Refusal(3, "unknown client");
        }
        return new JSONObject().put("open_game_play_recorder", openGamePlayRecorder);
    }

    /**
     * The form's "content" JSON, once its client_id and its sign over the other sorted fields
     * ("k=v&...&key=secret") are right.
     */
    private JSONObject checkedContent(Map<String, String> form) throws Exception {
        JSONObject content = new JSONObject(form.get("content"));
        StringBuilder sb = new StringBuilder();
        TreeSet<String> keys = new TreeSet<String>();
        for (Iterator<String> it = content.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove("sign");
        keys.remove("sign_type");
        for (String key : keys) {
            sb.append(key).append('=').append(content.get(key)).append('&');
        }
        sb.append("key=").append(secret);
        if (!md5(sb.toString()).equals(content.optString("sign"))) {
            throw new Refusal(2, "sign mismatch");
        }
        if (!appKey.equals(content.optString("client_id"))) {
            throw new Refusal(3, "unknown client");
        }
        return content;
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }
}
