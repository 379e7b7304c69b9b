// Stand-in for the app's servers (api/i/ast/mapi-api hosts and the other hosts the code names):
// one small HTTP(S) server that keeps its state in memory, seeded from data.json beside it, and
// answers every endpoint the app calls (routes in the *Routes classes of this package).
// Depends only on the JDK (com.sun.net.httpserver) and Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start alone: {@code java -cp <classes>:<gson.jar> server.StubServer} (run from the project root, or
 * set -Dstubserver.dir=<dir of data.json and keystore.p12>). Ports: -Dstubserver.http.port (80),
 * -Dstubserver.https.port (443).
 * In-process: {@link #start()}, {@link #stop()}, {@link #reset()}, {@link #admin(String, String, String)}.
 * The running instance is kept in the system properties, so every class loader (Robolectric sandboxes)
 * sees the same server and state.
 */
public class StubServer {

    static final String HANDLE = "server.StubServer.handle";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    // ------------------------------------------------------------------ lifecycle

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServer listening on http " + port("stubserver.http.port", 80)
                + " and https " + port("stubserver.https.port", 443) + ", data from " + dir());
    }

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() {
        if (handle() != null) {
            return;
        }
        try {
            final StubServer s = new StubServer();
            s.boot();
            Function<String[], String> h = new Function<String[], String>() {
                @Override
                public String apply(String[] a) {
                    if ("stop".equals(a[0])) {
                        s.shutdown();
                        return "";
                    }
                    return s.local(a[0], a[1], a[2]);
                }
            };
            System.getProperties().put(HANDLE, h);
        } catch (Exception e) {
            throw new RuntimeException("StubServer failed to start", e);
        }
    }

    public static synchronized void stop() {
        Function<String[], String> h = handle();
        if (h != null) {
            h.apply(new String[]{"stop"});
            System.getProperties().remove(HANDLE);
        }
    }

    /** Back to the seeded state (data.json), files and tokens dropped. */
    public static void reset() {
        admin("POST", "/__stub/reset", "");
    }

    /**
     * Calls the running server's routes in-process (no socket): e.g.
     * admin("GET", "/__stub/code?phone=13800000001", null), admin("POST", "/__stub/im", json).
     * Returns the response body.
     */
    public static String admin(String method, String path, String body) {
        Function<String[], String> h = handle();
        if (h == null) {
            throw new IllegalStateException("StubServer is not running");
        }
        return h.apply(new String[]{method, path, body});
    }

    /** The verification code last issued to this phone (null when none). */
    public static String lastCode(String phone) {
        JsonObject o = JsonParser.parseString(admin("GET", "/__stub/code?phone=" + phone, null)).getAsJsonObject();
        return o.get("code").isJsonNull() ? null : o.get("code").getAsString();
    }

    @SuppressWarnings("unchecked")
    static Function<String[], String> handle() {
        return (Function<String[], String>) System.getProperties().get(HANDLE);
    }

    static int port(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }

    static File dir() {
        return new File(System.getProperty("stubserver.dir", "stubs/server"));
    }

    // ------------------------------------------------------------------ instance

    private HttpServer http;
    private HttpsServer https;
    /** daemon workers; the servers' own dispatcher threads keep a standalone run alive */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "StubServer-worker");
        t.setDaemon(true);
        return t;
    });
    final Store store = new Store();
    final List<Route> routes = new ArrayList<>();

    void boot() throws Exception {
        store.seed(new String(Files.readAllBytes(new File(dir(), "data.json").toPath()), StandardCharsets.UTF_8));
        AccountRoutes.register(this);
        ImRoutes.register(this);
        AstRoutes.register(this);
        GoodsRoutes.register(this);
        MarketRoutes.register(this);
        OrderRoutes.register(this);
        ShopRoutes.register(this);
        AdminRoutes.register(this);

        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        http = HttpServer.create(new InetSocketAddress(port("stubserver.http.port", 80)), 50);
        http.createContext("/", handler);
        http.setExecutor(pool);
        http.start();

        int httpsPort = port("stubserver.https.port", 443);
        if (httpsPort > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(new File(dir(), "keystore.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();
        }
    }

    void shutdown() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** method "*" matches any; path is a regex over the URL path (host ignored). */
    void on(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    /** A response that is not a JSON envelope (status, headers, raw bytes). */
    static class Raw {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] data = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Raw json(int status, JsonElement body) {
            Raw r = new Raw();
            r.status = status;
            r.data = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    /** Business failure: answered as HTTP 200 {rspCd, rspInf}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Auth failure of the new APIs: HTTP 401/403 with API-Error-Code (AuthRetryPolicy). */
    static class AuthFail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        AuthFail(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private void serve(HttpExchange ex) {
        try {
            Call c = new Call();
            c.server = this;
            c.method = ex.getRequestMethod().toUpperCase();
            c.path = ex.getRequestURI().getRawPath();
            c.rawQuery = ex.getRequestURI().getRawQuery();
            c.host = ex.getRequestHeaders().getFirst("Host");
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    c.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                c.raw = readAll(in);
            }
            Raw r = dispatch(c);
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            boolean head = "HEAD".equals(c.method);
            ex.sendResponseHeaders(r.status, head || r.data.length == 0 ? -1 : r.data.length);
            if (!head && r.data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** In-process call (admin API and tests); returns the body. */
    String local(String method, String pathAndQuery, String body) {
        Call c = new Call();
        c.server = this;
        c.method = method.toUpperCase();
        int q = pathAndQuery.indexOf('?');
        c.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        c.rawQuery = q < 0 ? null : pathAndQuery.substring(q + 1);
        c.raw = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        c.headers.put("content-type", "application/json");
        c.admin = true;
        return new String(dispatch(c).data, StandardCharsets.UTF_8);
    }

    Raw dispatch(Call c) {
        String path = c.path.replaceAll("/{2,}", "/");
        if (store.down && !c.admin && !path.startsWith("/__stub/")) {
            log(c, 503);
            return Raw.json(503, J.obj("rspCd", "50300", "rspInf", "服务暂不可用"));
        }
        for (Route r : routes) {
            if (!"*".equals(r.method) && !r.method.equals(c.method)
                    && !("GET".equals(r.method) && "HEAD".equals(c.method))) {
                continue;
            }
            Matcher m = r.path.matcher(path);
            if (!m.matches()) {
                continue;
            }
            c.match = m;
            try {
                Object out;
                synchronized (store) {
                    if (!c.admin) {
                        store.checkAccessToken(c);
                    }
                    out = r.handler.handle(c);
                }
                if (out instanceof Raw) {
                    return (Raw) out;
                }
                JsonElement body = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                if (body.isJsonObject() && !body.getAsJsonObject().has("rspCd")) {
                    body.getAsJsonObject().addProperty("rspCd", "00000");
                    body.getAsJsonObject().addProperty("rspInf", "成功");
                }
                log(c, 200);
                return Raw.json(200, body);
            } catch (Fail f) {
                log(c, 200);
                return Raw.json(200, J.obj("rspCd", f.code, "rspInf", f.getMessage()));
            } catch (AuthFail a) {
                log(c, a.status);
                Raw raw = Raw.json(a.status, J.obj("rspCd", a.code, "rspInf", a.getMessage()));
                raw.headers.put("API-Error-Code", a.code);
                try {
                    raw.headers.put("API-Error-Message", java.net.URLEncoder.encode(a.getMessage(), "UTF-8"));
                } catch (Exception ignored) {
                }
                return raw;
            } catch (Exception e) {
                e.printStackTrace();
                log(c, 500);
                return Raw.json(500, J.obj("rspCd", "99999", "rspInf", "服务器错误: " + e));
            }
        }
        log(c, 404);
        return Raw.json(404, J.obj("rspCd", "40400", "rspInf", "no such endpoint: " + c.method + " " + path));
    }

    private static void log(Call c, int status) {
        if (!c.admin && !"false".equals(System.getProperty("stubserver.log"))) {
            System.out.println("[StubServer] " + status + " " + c.method + " " + (c.host == null ? "" : c.host) + c.path
                    + (c.rawQuery == null ? "" : "?" + c.rawQuery));
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ one request

    static class Call {
        StubServer server;
        String method, path, rawQuery, host;
        byte[] raw;
        boolean admin;
        Matcher match;
        final Map<String, String> headers = new HashMap<>();
        private JsonObject body;
        private Map<String, String> query;

        String group(int i) {
            return match.group(i);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON body (empty object when none or not JSON). */
        JsonObject body() {
            if (body == null) {
                body = new JsonObject();
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{")) {
                    body = JsonParser.parseString(s).getAsJsonObject();
                }
            }
            return body;
        }

        Map<String, String> query() {
            if (query == null) {
                query = new HashMap<>();
                if (rawQuery != null) {
                    for (String kv : rawQuery.split("&")) {
                        int i = kv.indexOf('=');
                        try {
                            if (i > 0) {
                                query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            return query;
        }

        /** A field of the body, else of the query string; null when absent. */
        String str(String name) {
            JsonElement e = body().get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query().get(name);
        }

        String str(String name, String def) {
            String s = str(name);
            return s == null || s.isEmpty() ? def : s;
        }

        int num(String name, int def) {
            String s = str(name);
            try {
                return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String name) {
            String s = str(name);
            if (s == null || s.isEmpty()) {
                throw new Fail("10002", "缺少参数 " + name);
            }
            return s;
        }

        /** The session of the caller (legacy .do APIs answer rspCd 30002 when there is none). */
        JsonObject session() {
            JsonObject s = server.store.sessionOf(this);
            if (s == null) {
                if (newApi()) {
                    throw new AuthFail(401, "401000002", "会话已过期");
                }
                throw new Fail("30002", "登录失效，请重新登录");
            }
            return s;
        }

        JsonObject user() {
            return server.store.byId("users", "userId", J.s(session(), "userId"));
        }

        /** The merchant the caller works in now: the session's, or the one the request names if it is the caller's. */
        JsonObject merchant() {
            JsonObject s = session();
            JsonObject u = user();
            for (String key : new String[]{"merchantId", "shId", "shopsId"}) {
                String id = str(key);
                if (id != null && !id.isEmpty() && server.store.worksIn(u, id)) {
                    return server.store.byId("merchants", "merchantId", id);
                }
            }
            String cur = J.s(s, "merchantId");
            if (cur == null) {
                throw new Fail("20001", "当前账号没有店铺");
            }
            return server.store.byId("merchants", "merchantId", cur);
        }

        String merchantId() {
            return J.s(merchant(), "merchantId");
        }

        /** i.* / mapi-api APIs: token errors go out as HTTP 401/403 with API-Error-Code. */
        boolean newApi() {
            return path.startsWith("/api/") || path.matches("/(business|user|common)/api/.*");
        }

        /** Base of URLs this server hands out (files). */
        String base() {
            return "http://i.appservice.example";
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    static class J {
        static JsonObject obj(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.add((String) kv[i], el(kv[i + 1]));
            }
            return o;
        }

        static JsonElement el(Object v) {
            if (v == null) {
                return JsonNull.INSTANCE;
            }
            if (v instanceof JsonElement) {
                return (JsonElement) v;
            }
            if (v instanceof String) {
                return new JsonPrimitive((String) v);
            }
            if (v instanceof Number) {
                return new JsonPrimitive((Number) v);
            }
            if (v instanceof Boolean) {
                return new JsonPrimitive((Boolean) v);
            }
            return GSON.toJsonTree(v);
        }

        static JsonArray arr(List<? extends JsonElement> list) {
            JsonArray a = new JsonArray();
            for (JsonElement e : list) {
                a.add(e);
            }
            return a;
        }

        static String s(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        static long l(JsonObject o, String k) {
            String s = s(o, k);
            try {
                return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static JsonObject copy(JsonObject o) {
            return o.deepCopy();
        }

        /** Copies the named fields (when present in src) into dst. */
        static void put(JsonObject dst, JsonObject src, String... keys) {
            for (String k : keys) {
                if (src.has(k) && !src.get(k).isJsonNull()) {
                    dst.add(k, src.get(k).deepCopy());
                }
            }
        }

        static String b64(byte[] b) {
            return Base64.getEncoder().encodeToString(b);
        }
    }
}
