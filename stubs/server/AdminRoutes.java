// Stand-in server: control routes for tests and manual runs (/__stub/...), also reachable over HTTP.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.StubServer.Fail;
import server.StubServer.J;

class AdminRoutes {

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // web pages the app opens in its WebView (open a shop, recruit page)
        srv.on("GET", "/(merhtml/app/?|dzgzm)", c -> {
            StubServer.Raw r = new StubServer.Raw();
            r.type = "text/html; charset=utf-8";
            String title = c.group(1).startsWith("merhtml") ? "我要开店" : "招募大掌柜";
            r.data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>请联系客服开通。</p></body></html>").getBytes(StandardCharsets.UTF_8);
            return r;
        });

        srv.on("POST", "/__stub/reset", c -> {
            st.reset();
            return J.obj();
        });

        // every session / access token invalid; clients refresh them (AuthRetryPolicy) or log in again
        srv.on("POST", "/__stub/expire", c -> {
            st.expireTokens();
            return J.obj();
        });

        // an outage of the app's servers: {down: true|false}; while down every app request gets HTTP 503
        srv.on("POST", "/__stub/down", c -> {
            st.down = "true".equals(c.need("down"));
            return J.obj("down", st.down);
        });

        srv.on("GET", "/__stub/code", c -> {
            JsonObject sent = st.codes.get(c.need("phone"));
            return J.obj("code", sent == null ? null : J.s(sent, "code"));
        });

        // whole table, e.g. /__stub/table/orders
        srv.on("GET", "/__stub/table/([A-Za-z]+)", c -> J.obj("items", J.arr(st.list(c.group(1)))));

        // add an object to a table (or replace the one with the same value of ?key=)
        srv.on("POST", "/__stub/put/([A-Za-z]+)", c -> {
            JsonObject o = c.body().deepCopy();
            String key = c.query().get("key");
            if (key != null) {
                JsonObject old = st.byId(c.group(1), key, J.s(o, key));
                if (old != null) {
                    st.list(c.group(1)).remove(old);
                }
            }
            st.list(c.group(1)).add(o);
            return J.obj("item", o);
        });

        // names of the stored files (seeded and uploaded)
        srv.on("GET", "/__stub/files", c -> {
            JsonArray names = new JsonArray();
            for (String n : st.files.keySet()) {
                names.add(n);
            }
            return J.obj("names", names);
        });

        // a file under /files/<name>: body {name, base64} or {name, text}
        srv.on("POST", "/__stub/file", c -> {
            String name = c.need("name");
            byte[] data = c.str("base64") != null ? Base64.getDecoder().decode(c.str("base64"))
                    : c.str("text", "").getBytes(StandardCharsets.UTF_8);
            st.files.put(name, data);
            return J.obj("url", c.base() + "/files/" + name);
        });

        // a message from another party (a buyer): {sendId, receiveId, businessId, businessContent}
        srv.on("POST", "/__stub/im", c -> {
            JsonObject m = ImRoutes.send(st, c.need("sendId"), c.need("receiveId"), c.need("businessId"), c.str("businessContent"));
            return J.obj("id", J.s(m, "id"));
        });

        // the buyer pays an order card sent from the chat: {orderNumber, address}
        srv.on("POST", "/__stub/pay", c -> OrderRoutes.pay(st, c.need("orderNumber"), c.str("address", "")).deepCopy());

        // the other party received (and read) messages: {ids:[...]}
        srv.on("POST", "/__stub/sign", c -> {
            JsonElement ids = c.body().get("ids");
            if (ids == null || !ids.isJsonArray()) {
                throw new Fail("10002", "ids");
            }
            JsonArray done = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject m = st.byId("imMessages", "id", id.getAsString());
                if (m != null) {
                    m.addProperty("receiveStatus", "Receive");
                    done.add(id.getAsString());
                }
            }
            return J.obj("ids", done);
        });
    }
}
