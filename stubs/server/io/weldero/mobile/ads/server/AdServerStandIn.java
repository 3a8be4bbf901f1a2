// Stands in for the SDK's own servers (configs, init config, reports, geo, test devices, files) on 127.0.0.1.
package io.weldero.mobile.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's HTTP calls from one JSON data file and the request.
 *
 * <p>Data file (UTF-8 JSON object):
 * <pre>
 * {
 *   "country": "US",                        // GET /detail -> {"code": country}
 *   "publisherId": "...", "prebidAccountId": "...", "prebidServerUrl": "...",
 *   "partners": [ {"partnerId": "admob", "appKeyId": "..."} ],
 *   "testDevices": { "am": ["deviceId", ...], "pub": ["deviceId", ...] },
 *   "adUnits": [ {
 *       "adUnitId": "unit-1", "adFormat": "interstitial",
 *       "maxImpressionsPerUser": 2, "maxImpressionTime": 60,   // optional, the unit's own cap (seconds)
 *       "configs": [ { "configId": "...", "partnerId": "...", ... } ]   // waterfall order, sent as written
 *                                                                       // ({{server}} = this server's base URL)
 *   } ]
 * }
 * </pre>
 * Other files next to the data file are served by name (GET /logo.png -> &lt;folder&gt;/logo.png); in
 * .xml files (VAST) {{server}} stands for this server's base URL, as in configs.
 *
 * <p>Endpoints: GET /v2/ad-unit-configs/, GET /v2/app-configs/, POST+GET /reports and
 * /prebid-reports, GET /detail, POST /test-mode/check-device, GET any other path as a file.
 */
public final class AdServerStandIn {
    private static final String[] REPORT_PATHS = {"/reports", "/prebid-reports"};

    private final JSONObject data;
    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, List<JSONObject>> reports = new LinkedHashMap<>();

    private AdServerStandIn(JSONObject data, File folder) throws IOException {
        this.data = data;
        this.folder = folder;
        for (String path : REPORT_PATHS) reports.put(path, new ArrayList<>());
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Reads the data file and serves it on 127.0.0.1 on a free port until {@link #stop()}. */
    public static AdServerStandIn start(File dataFile) {
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            File folder = dataFile.getAbsoluteFile().getParentFile();
            AdServerStandIn s = new AdServerStandIn(new JSONObject(text), folder);
            // The server's dispatcher thread inherits daemon status from the thread that starts it.
            AtomicReference<RuntimeException> failure = new AtomicReference<>();
            Thread starter = new Thread(() -> {
                try { s.server.start(); } catch (RuntimeException e) { failure.set(e); }
            }, "ad-server-stand-in-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            if (failure.get() != null) throw failure.get();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start the server stand-in on " + dataFile, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The JSON bodies POSTed so far to "/reports" or "/prebid-reports", in arrival order. */
    public List<JSONObject> reports(String path) {
        List<JSONObject> list = reports.get(path.startsWith("/") ? path : "/" + path);
        if (list == null) throw new IllegalArgumentException("not a report path: " + path);
        synchronized (list) { return new ArrayList<>(list); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
            List<JSONObject> kept = reports.get(trimmed);
            if (kept != null && method.equals("POST")) {
                JSONObject body;
                try { body = new JSONObject(readBody(ex)); } catch (JSONException e) {
                    sendJson(ex, 400, new JSONObject().put("status", "error").put("message", "body is not a JSON object"));
                    return;
                }
                synchronized (kept) { kept.add(body); }
                sendJson(ex, 200, new JSONObject().put("status", "ok"));
            } else if (kept != null && method.equals("GET")) {
                JSONArray arr;
                synchronized (kept) { arr = new JSONArray(kept); }
                sendJson(ex, 200, new JSONObject().put("data", arr));
            } else if (trimmed.equals("/v2/ad-unit-configs") && method.equals("GET")) {
                sendJson(ex, 200, unitConfig(query));
            } else if (trimmed.equals("/v2/app-configs") && method.equals("GET")) {
                sendJson(ex, 200, appConfig());
            } else if (trimmed.equals("/detail") && method.equals("GET")) {
                sendJson(ex, 200, new JSONObject().put("code", data.optString("country", "")));
            } else if (trimmed.equals("/test-mode/check-device") && method.equals("POST")) {
                JSONObject body;
                try { body = new JSONObject(readBody(ex)); } catch (JSONException e) { body = new JSONObject(); }
                String deviceId = body.optString("deviceId", "");
                JSONObject devices = data.optJSONObject("testDevices");
                if (devices == null) devices = new JSONObject();
                sendJson(ex, 200, new JSONObject().put("data", new JSONObject()
                        .put("isAmDevice", listed(devices.optJSONArray("am"), deviceId))
                        .put("isPubDevice", listed(devices.optJSONArray("pub"), deviceId))));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                sendFile(ex, path, method.equals("HEAD"));
            } else {
                sendJson(ex, 405, new JSONObject().put("status", "error").put("message", method + " " + path));
            }
        } catch (JSONException | RuntimeException e) {
            byte[] bytes = ("{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        } finally {
            ex.close();
        }
    }

    /** {"data":{"config":{..},"frequency":[..],"adUnitConfig":{..}}} for one waterfall step. */
    private JSONObject unitConfig(Map<String, List<String>> query) throws JSONException {
        String unitId = first(query, "adUnitId");
        Set<String> skipped = new HashSet<>();
        for (String key : new String[] {"skipConfigs[]", "skipConfigs"}) {
            List<String> values = query.get(key);
            if (values != null) skipped.addAll(values);
        }
        JSONObject unit = findUnit(unitId);
        JSONArray configs = unit == null ? null : unit.optJSONArray("configs");
        JSONObject config = null;
        JSONArray frequency = new JSONArray();
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject c = configs.optJSONObject(i);
            if (c == null) continue;
            if (config == null && c.has("configId") && !skipped.contains(c.optString("configId"))) config = c;
            if (c.has("configId") && (c.has("maxImpressionsPerUser") || c.has("maxImpressionTime"))) {
                JSONObject f = new JSONObject().put("configId", c.optString("configId"));
                copy(c, f, "maxImpressionsPerUser", "maxImpressionTime");
                frequency.put(f);
            }
        }
        if (config == null) {
            // Waterfall spent, unit unknown or without configs: no configId means no-fill to the SDK.
            String format = unit != null ? unit.optString("adFormat", "") : first(query, "adFormat");
            config = new JSONObject().put("adContent", "{}");
            if (format != null && !format.isEmpty()) config.put("adFormat", format);
        }
        // {{server}} in a config stands for this server's base URL, so ad images can come from it.
        config = new JSONObject(config.toString().replace("{{server}}", baseUrl()));
        JSONObject out = new JSONObject().put("config", config).put("frequency", frequency);
        if (unit != null && (unit.has("maxImpressionsPerUser") || unit.has("maxImpressionTime"))) {
            JSONObject capped = new JSONObject();
            copy(unit, capped, "maxImpressionsPerUser", "maxImpressionTime");
            out.put("adUnitConfig", capped);
        }
        return new JSONObject().put("data", out);
    }

    /** The app's init config: ids and partners from the data, adUnits from the data's units. */
    private JSONObject appConfig() throws JSONException {
        JSONObject out = new JSONObject();
        copy(data, out, "publisherId", "prebidAccountId", "prebidServerUrl");
        JSONArray partners = new JSONArray();
        JSONArray source = data.optJSONArray("partners");
        for (int i = 0; source != null && i < source.length(); i++) {
            JSONObject p = source.optJSONObject(i);
            if (p == null) continue;
            JSONObject entry = new JSONObject();
            copy(p, entry, "partnerId", "appKeyId"); // as written, a key left out stays out
            partners.put(entry);
        }
        JSONArray units = new JSONArray();
        JSONArray all = data.optJSONArray("adUnits");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject u = all.optJSONObject(i);
            if (u == null) continue;
            JSONObject entry = new JSONObject();
            copy(u, entry, "adUnitId", "adFormat");
            units.put(entry);
        }
        return new JSONObject().put("data", out.put("partners", partners).put("adUnits", units));
    }

    private JSONObject findUnit(String unitId) {
        JSONArray all = data.optJSONArray("adUnits");
        for (int i = 0; unitId != null && all != null && i < all.length(); i++) {
            JSONObject u = all.optJSONObject(i);
            if (u != null && unitId.equals(u.optString("adUnitId", null))) return u;
        }
        return null;
    }

    private void sendFile(HttpExchange ex, String path, boolean headOnly) throws IOException, JSONException {
        File file = new File(folder, path).getCanonicalFile();
        String root = folder.getCanonicalPath() + File.separator;
        if (!file.getPath().startsWith(root) || !file.isFile()) {
            sendJson(ex, 404, new JSONObject().put("status", "error").put("message", "no file " + path));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".xml")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{{server}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if (headOnly) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "svg": return "image/svg+xml";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "js": return "application/javascript";
            case "css": return "text/css";
            case "json": return "application/json; charset=utf-8";
            case "xml": return "application/xml";
            case "mp4": return "video/mp4";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Splits a raw query into decoded names and values; a repeated name keeps every value in order. */
    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as written
        }
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static boolean listed(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equals(list.optString(i, null))) return true;
        }
        return false;
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (from.has(key)) to.put(key, from.opt(key));
        }
    }
}
