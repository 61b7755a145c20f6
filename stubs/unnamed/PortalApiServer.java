package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the portal's API server, on 127.0.0.1. It checks each request's auth_key and
 * auth_signature (HMAC-SHA256 over "METHOD\npath\nk=v&..." with the keys sorted) and answers the
 * endpoints by their last path segment from its own state: the environment host, the newest app
 * version, the app list and its update time, points granted per user and movie, and the
 * purchases it has validated. Image URLs under /image_items answer the images it holds (images),
 * 404 for a name it does not hold. Set the system
 * property ffportal.base_url to baseUrl() to point the app at it.
 */
public class PortalApiServer {
    private final String authKey;
    private final String authSecret;
    private HttpServer server;

    public String fqdn = "";
    public String latestVersion = "2.1.0";
    public boolean forceUpdate = false;
    public List<JSONObject> apps = new ArrayList<JSONObject>();
    public String appsUpdatedAt = "2026-01-01T00:00:00.000Z";
    public boolean maintenance = false;
    public final Set<String> owned = new HashSet<String>();
    private final Set<String> pointsGranted = new HashSet<String>();
    public final List<String> requests = new ArrayList<String>();
    /** The images it holds, by their name under /image_items/. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    public PortalApiServer(String authKey, String authSecret) {
        this.authKey = authKey;
        this.authSecret = authSecret;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static JSONObject app(String title, int appType, String urlScheme, String storeUrl, String appUrl) {
        try {
            return new JSONObject().put("title", title).put("app_type", appType).put("url_scheme", urlScheme).put("store_url", storeUrl).put("app_url", appUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String sha256Hex(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private boolean signatureValid(String method, String path, Map<String, String> params) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        String signature = sorted.remove("auth_signature");
        if (signature == null || !authKey.equals(sorted.get("auth_key"))) {
            return false;
        }
        long age = System.currentTimeMillis() / 1000 - Long.parseLong(sorted.get("auth_timestamp"));
        StringBuilder base = new StringBuilder(method).append('\n').append(path).append('\n');
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (base.charAt(base.length() - 1) != '\n') {
                base.append('&');
            }
            base.append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(authSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Math.abs(age) < 300 && hex(mac.doFinal(base.toString().getBytes(StandardCharsets.UTF_8))).equals(signature);
    }

    private static String cookie(HttpExchange ex, String name) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(method + " " + path);
            }
            if (path.startsWith("/image_items/")) {
                byte[] image = images.get(path.substring("/image_items/".length()));
                if (image == null) {
                    send(ex, 404, "text/plain", ("no image " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", image);
                }
                return;
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Map<String, String> params = parse("POST".equals(method) ? body.toString("UTF-8") : ex.getRequestURI().getRawQuery());
            if (!signatureValid(method, path, params)) {
                sendJson(ex, 401, new JSONObject().put("error", "invalid signature"));
                return;
            }
            synchronized (this) {
                answer(ex, path.substring(path.lastIndexOf('/') + 1), params);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex, String endpoint, Map<String, String> p) throws Exception {
        JSONObject r = new JSONObject();
        if (maintenance && endpoint.endsWith("_purchase")) {
            sendJson(ex, 503, r.put("message", "maintenance"));
            return;
        }
        switch (endpoint) {
            case "app_review":
                r.put("fqdn", fqdn);
                break;
            case "version": {
                boolean required = compareVersions(latestVersion, p.get("current_version")) > 0;
                r.put("is_update_required", required).put("is_force_update", required && forceUpdate).put("version", latestVersion);
                break;
            }
            case "is_update_apps":
                r.put("is_update", !appsUpdatedAt.equals(p.get("last_updated_at"))).put("new_updated_at", appsUpdatedAt);
                break;
            case "apps":
                r.put("apps", new JSONArray(apps)).put("last_updated_at", appsUpdatedAt);
                break;
            case "add_point_movie": {
                String user = cookie(ex, "user_id");
                r.put("status", user != null && pointsGranted.add(user + " " + p.get("url")) ? 1 : 0);
                break;
            }
            case "validate_purchase":
            case "cancel_purchase": {
                String product = p.get("product_id");
                JSONObject data = new JSONObject(p.get("purchase_data"));
                boolean ok = product != null && product.equals(data.optString("productId"));
                if (ok && endpoint.equals("validate_purchase")) {
                    ok = data.optInt("purchaseState") == 0;
                    if (ok) {
                        owned.add(product);
                    }
                } else if (ok) {
                    owned.remove(product);
                }
                purchaseAnswer(r, ok, p.get("signature"));
                break;
            }
            case "free_purchase": {
                String product = p.get("product_id");
                boolean free = false;
                for (JSONObject app : apps) {
                    free |= app.optString("url_scheme").equals(product) && app.optInt("app_type") == 4;
                }
                if (free) {
                    owned.add(product);
                }
                purchaseAnswer(r, free, p.get("signature"));
                break;
            }
            default:
                sendJson(ex, 404, r.put("error", "unknown endpoint " + endpoint));
                return;
        }
        sendJson(ex, 200, r);
    }

    private static void purchaseAnswer(JSONObject r, boolean ok, String signature) throws Exception {
        r.put("status", ok ? 0 : 1).put("message", ok ? "ok" : "rejected").put("signature", ok ? sha256Hex(signature) : "");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
