// Stand-in server state: tables (lists of JSON objects named like the app's beans), sessions and
// tokens, verification codes and uploaded files. Seeded from data.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.StubServer.J;

class Store {

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** uploaded / seeded files: path under /files/ → bytes */
    final Map<String, byte[]> files = new HashMap<>();
    /** phone → {code, time, type} */
    final Map<String, JsonObject> codes = new HashMap<>();
    private long nextId = 10000;
    private String seedJson;
    /** while true the app's requests get HTTP 503 (an outage; /__stub/down) */
    boolean down;

    void seed(String json) {
        seedJson = json;
        reset();
    }

    void reset() {
        tables.clear();
        files.clear();
        codes.clear();
        down = false;
        nextId = 10000;
        JsonObject root = JsonParser.parseString(seedJson).getAsJsonObject();
        byte[] png = Base64.getDecoder().decode(root.get("png").getAsString());
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = list(e.getKey());
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        list.add(x.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
        for (JsonElement p : root.getAsJsonArray("images")) {
            files.put(p.getAsString(), png);
        }
    }

    // ------------------------------------------------------------------ tables

    List<JsonObject> list(String table) {
        List<JsonObject> l = tables.get(table);
        if (l == null) {
            l = new ArrayList<>();
            tables.put(table, l);
        }
        return l;
    }

    JsonObject byId(String table, String key, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : list(table)) {
            if (id.equals(J.s(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject need(String table, String key, String id, String what) {
        JsonObject o = byId(table, key, id);
        if (o == null) {
            throw new StubServer.Fail("20404", what + "不存在: " + id);
        }
        return o;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(table)) {
            if (value != null && value.equals(J.s(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** Adds the object; sets key to a new id when it has none. */
    JsonObject add(String table, String key, JsonObject o) {
        if (key != null && (J.s(o, key) == null || J.s(o, key).isEmpty())) {
            o.addProperty(key, newId());
        }
        list(table).add(o);
        return o;
    }

    // ------------------------------------------------------------------ accounts

    JsonObject userByPhone(String phone) {
        return byId("users", "phone", phone);
    }

    /** Merchants the user owns or works in as staff (an assistant record with the user's phone). */
    List<JsonObject> merchantsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        for (JsonObject m : list("merchants")) {
            if (J.s(user, "userId").equals(J.s(m, "ownerUserId"))) {
                out.add(m);
            }
        }
        for (JsonObject a : where("assistants", "phone", J.s(user, "phone"))) {
            JsonObject m = byId("merchants", "merchantId", J.s(a, "merchantId"));
            if (m != null && !out.contains(m)) {
                out.add(m);
            }
        }
        return out;
    }

    boolean worksIn(JsonObject user, String merchantId) {
        for (JsonObject m : merchantsOf(user)) {
            if (merchantId.equals(J.s(m, "merchantId"))) {
                return true;
            }
        }
        return false;
    }

    boolean owns(JsonObject user, JsonObject merchant) {
        return J.s(user, "userId").equals(J.s(merchant, "ownerUserId"));
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** New login session: userOpenId, userToken, sessionToken, oldAccessToken (sent back as Access-Token). */
    JsonObject login(JsonObject user) {
        for (JsonObject s : new ArrayList<>(where("sessions", "userId", J.s(user, "userId")))) {
            list("sessions").remove(s);
        }
        List<JsonObject> ms = merchantsOf(user);
        JsonObject s = J.obj("userId", J.s(user, "userId"), "userOpenId", J.s(user, "userOpenId"),
                "userToken", token(), "sessionToken", token(), "oldAccessToken", token(),
                "merchantId", ms.isEmpty() ? null : J.s(ms.get(0), "merchantId"));
        list("sessions").add(s);
        return s;
    }

    /** The caller's session from API-Session-Token, or (legacy APIs) from Access-Token. */
    JsonObject sessionOf(StubServer.Call c) {
        JsonObject s = byId("sessions", "sessionToken", c.header("API-Session-Token"));
        if (s == null && !c.newApi()) {
            s = byId("sessions", "oldAccessToken", c.header("Access-Token"));
        }
        return s;
    }

    /** A non-empty API-Access-Token must be one this server issued (an empty one is let through). */
    void checkAccessToken(StubServer.Call c) {
        String t = c.header("API-Access-Token");
        if (c.path.equals("/api/authorization/accessToken") || c.path.equals("/api/user/login/sessionToken")) {
            return;
        }
        if (c.newApi() && t != null && !t.isEmpty() && byId("accessTokens", "accessToken", t) == null) {
            throw new StubServer.AuthFail(403, "403000002", "accessToken已失效");
        }
    }

    /** Drops every session and access token but keeps userTokens, so the clients must refresh. */
    void expireTokens() {
        for (JsonObject s : list("sessions")) {
            s.addProperty("sessionToken", "expired-" + token());
        }
        list("accessTokens").clear();
    }
}
