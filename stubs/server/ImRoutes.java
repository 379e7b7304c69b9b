// Stand-in server: IM messages (send, pull with delivery status, sign received/read, process,
// history), the icon list, and file upload / download.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;
import server.StubServer.Raw;

class ImRoutes {

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // HttpSendIMMsgRsqBean{clientMsgId, isRetry, sendId, receiveId, businessId, businessContent} → {id}
        srv.on("POST", "/bapi/imMessage/basicImMessage\\.do", c -> {
            Set<String> me = imIds(st, c.user());
            String sendId = c.need("sendId");
            if (!me.contains(sendId)) {
                throw new Fail("20003", "发送者不是当前用户: " + sendId);
            }
            for (JsonObject m : st.where("imMessages", "sendId", sendId)) {
                if (c.str("clientMsgId") != null && c.str("clientMsgId").equals(J.s(m, "clientMsgId"))) {
                    return J.obj("id", J.s(m, "id"));        // a resend of a message already stored
                }
            }
            String content = c.str("businessContent");
            if ("IMCreateOrder".equals(c.str("businessId")) && content != null && content.startsWith("{")) {
                // the order card goes out with the whole order the shop created (the app sends only its number)
                JsonObject req = st.byId("orderRequests", "orderNumber",
                        J.s(com.google.gson.JsonParser.parseString(content).getAsJsonObject(), "orderNumber"));
                if (req != null) {
                    JsonObject full = req.deepCopy();
                    full.remove("merchantId");
                    full.remove("buyerUserId");
                    content = full.toString();
                }
            }
            JsonObject m = send(st, sendId, c.need("receiveId"), c.need("businessId"), content);
            m.addProperty("clientMsgId", c.str("clientMsgId"));
            return J.obj("id", J.s(m, "id"));
        });

        // HttpPullIMMsgRsqBean{asRead, idList} → {items: messages to me not yet received, statusItems: ids of idList now received}
        srv.on("POST", "/bapi/imMessage/pollingPull\\.do", c -> {
            Set<String> me = imIds(st, c.user());
            JsonArray items = new JsonArray();
            boolean asRead = "true".equals(c.str("asRead"));
            for (JsonObject m : st.list("imMessages")) {
                if (me.contains(J.s(m, "receiveId")) && "UnReceive".equals(J.s(m, "receiveStatus"))) {
                    items.add(view(m));
                    if (asRead) {
                        m.addProperty("receiveStatus", "Receive");
                    }
                }
            }
            JsonArray status = new JsonArray();
            JsonElement ids = c.body().get("idList");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject m = st.byId("imMessages", "id", id.getAsString());
                    if (m != null && me.contains(J.s(m, "sendId")) && !"UnReceive".equals(J.s(m, "receiveStatus"))) {
                        status.add(id.getAsString());
                    }
                }
            }
            return J.obj("items", items, "statusItems", status);
        });

        // HttpReceiveCallbackRsqBean{receiveIdList, readIdList}
        srv.on("POST", "/bapi/imMessage/receiveCallback\\.do", c -> {
            Set<String> me = imIds(st, c.user());
            sign(st, me, c.body().get("receiveIdList"), false);
            sign(st, me, c.body().get("readIdList"), true);
            return J.obj();
        });

        // HttpIdRsqBean{id}
        srv.on("POST", "/bapi/imMessage/processMessage\\.do", c -> {
            JsonObject m = st.need("imMessages", "id", c.need("id"), "消息");
            if (!imIds(st, c.user()).contains(J.s(m, "receiveId"))) {
                throw new Fail("20003", "不是发给当前用户的消息");
            }
            m.addProperty("processStatus", "Process");
            m.addProperty("updatedTime", String.valueOf(System.currentTimeMillis()));
            return J.obj();
        });

        // HttpHistoryIMMsgRsqBean{id, sendId, receiveId, num} → {items} older than id, newest first
        srv.on("POST", "/bapi/imMessage/historyImMessage\\.do", c -> {
            Set<String> me = imIds(st, c.user());
            String a = c.need("sendId"), b = c.need("receiveId");
            if (!me.contains(a) && !me.contains(b)) {
                throw new Fail("20003", "不是当前用户的会话");
            }
            long before = c.str("id") == null || c.str("id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.str("id"));
            int num = c.num("num", 10);
            List<JsonObject> pair = new ArrayList<>();
            for (JsonObject m : st.list("imMessages")) {
                String s = J.s(m, "sendId"), r = J.s(m, "receiveId");
                if (((a.equals(s) && b.equals(r)) || (a.equals(r) && b.equals(s))) && J.l(m, "id") < before) {
                    pair.add(m);
                }
            }
            Collections.reverse(pair);
            JsonArray items = new JsonArray();
            for (int i = 0; i < pair.size() && i < num; i++) {
                items.add(view(pair.get(i)));
            }
            return J.obj("items", items);
        });

        // HttpQueryIconListRsqBean{queryIconList:[{id, iconRequestType}]} → {items:[IMIcon{id, iconRequestType, nickname, iconUrl}]}
        srv.on("POST", "/bapi/imMessage/queryIconList\\.do", c -> {
            JsonArray items = new JsonArray();
            JsonElement q = c.body().get("queryIconList");
            if (q != null && q.isJsonArray()) {
                for (JsonElement e : q.getAsJsonArray()) {
                    JsonObject want = e.getAsJsonObject();
                    JsonObject icon = icon(st, J.s(want, "id"), J.s(want, "iconRequestType"));
                    if (icon != null) {
                        items.add(icon);
                    }
                }
            }
            return J.obj("items", items);
        });

        // multipart: files in "resources", folder in "path" → {data:[url, ...]}
        srv.on("POST", "/common/api/resources/upload", c -> {
            Map<String, Object> parts = multipart(c);
            String folder = parts.get("path") instanceof String ? ((String) parts.get("path")).replaceAll("[^A-Za-z0-9_-]", "") : "files";
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, Object> p : parts.entrySet()) {
                if (p.getValue() instanceof FilePart) {
                    FilePart f = (FilePart) p.getValue();
                    String name = folder + "/" + st.newId() + "_" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
                    st.files.put(name, f.data);
                    urls.add(c.base() + "/files/" + name);
                }
            }
            if (urls.size() == 0) {
                throw new Fail("10002", "没有上传文件");
            }
            return J.obj("data", urls);
        });

        // stored files, any host; image-service suffixes like "@100w_100h_1e_1c_2x.jpg" are ignored
        srv.on("GET", "/files/(.+)", c -> {
            String name = c.group(1);
            int at = name.indexOf('@');
            if (at > 0) {
                name = name.substring(0, at);
            }
            byte[] data = st.files.get(name);
            if (data == null) {
                Raw r = Raw.json(404, J.obj("rspCd", "40400", "rspInf", "no such file"));
                return r;
            }
            Raw r = new Raw();
            r.data = data;
            r.type = type(name);
            return r;
        });
    }

    /** The IM ids of a user: B<merchantId> for each shop, U<userId>. */
    static Set<String> imIds(Store st, JsonObject user) {
        Set<String> ids = new HashSet<>();
        ids.add("U" + J.s(user, "userId"));
        for (JsonObject m : st.merchantsOf(user)) {
            ids.add("B" + J.s(m, "merchantId"));
        }
        return ids;
    }

    /** Stores a new message (also used by orders for the order cards, and by the admin API). */
    static JsonObject send(Store st, String sendId, String receiveId, String businessId, String businessContent) {
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject m = J.obj("id", st.newId(), "content", null, "msgType", null, "businessId", businessId,
                "businessContent", businessContent, "sendId", sendId, "receiveId", receiveId,
                "receiveStatus", "UnReceive", "processStatus", "UnProcess", "createdTime", now, "updatedTime", now);
        st.list("imMessages").add(m);
        return m;
    }

    /** IMMsg as the app reads it (the twelve fields; clientId is the receiving client's own). */
    static JsonObject view(JsonObject m) {
        JsonObject r = J.obj("clientId", null);
        J.put(r, m, "id", "content", "msgType", "businessId", "businessContent", "sendId", "receiveId",
                "receiveStatus", "processStatus", "createdTime", "updatedTime");
        return r;
    }

    private static void sign(Store st, Set<String> me, JsonElement ids, boolean read) {
        if (ids == null || !ids.isJsonArray()) {
            return;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject m = st.byId("imMessages", "id", id.getAsString());
            if (m != null && me.contains(J.s(m, "receiveId"))) {
                m.addProperty("receiveStatus", "Receive");
                if (read) {
                    m.addProperty("read", true);
                }
                m.addProperty("updatedTime", String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    static JsonObject icon(Store st, String id, String type) {
        String nickname = null, iconUrl = null;
        if ("User".equals(type) || "1".equals(type)) {
            JsonObject u = st.byId("users", "userId", id);
            if (u == null) {
                return null;
            }
            nickname = J.s(u, "nickname");
            iconUrl = J.s(u, "iconUrl");
        } else if ("Merchant".equals(type) || "PMerchant".equals(type) || "2".equals(type) || "6".equals(type)) {
            JsonObject m = st.byId("merchants", "merchantId", id);
            if (m == null) {
                return null;
            }
            nickname = J.s(m, "merchantName");
            iconUrl = J.s(m, "merchantImage");
        } else if ("Community".equals(type) || "3".equals(type)) {
            JsonObject cm = st.byId("communities", "id", id);
            if (cm == null) {
                return null;
            }
            nickname = J.s(cm, "name");
            iconUrl = J.s(cm, "iconUrl");
        } else if ("System".equals(type) || "4".equals(type)) {
            nickname = "社区半径";
        } else {
            return null;
        }
        return J.obj("id", id, "iconRequestType", type, "nickname", nickname, "iconUrl", iconUrl);
    }

    static class FilePart {
        String name;
        byte[] data;
    }

    /** Parses multipart/form-data: String for fields, FilePart for files (a "resources" field is always a file). */
    static Map<String, Object> multipart(Call c) {
        Map<String, Object> out = new LinkedHashMap<>();
        String ct = c.header("Content-Type");
        if (ct == null || !ct.contains("boundary=")) {
            throw new Fail("10002", "需要 multipart/form-data");
        }
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = c.raw;
        int pos = indexOf(raw, delim, 0);
        int n = 0;
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = param(head, "name");
            String filename = param(head, "filename");
            if (filename != null || "resources".equals(name)) {
                FilePart f = new FilePart();
                f.name = filename == null || filename.isEmpty() ? "file" : filename.replaceAll(".*[/\\\\]", "");
                f.data = data;
                out.put(name + "#" + (n++), f);
            } else if (name != null) {
                out.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return out;
    }

    private static String param(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                for (String p : line.split(";")) {
                    p = p.trim();
                    if (p.startsWith(key + "=")) {
                        return p.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
