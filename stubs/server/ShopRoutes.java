// Stand-in server: the shop — information and settings, open/closed, images, rating, QR flags,
// balance and income records, staff (assistants), merchant list and session switch, system notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class ShopRoutes {

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // HttpMcShopDataRspBean{data{id, shopName, tag, shopAddress, areaName, phone, telephone, descript,
        // startBusinessTime, endBusinessTime, isDoBusiness, images[{defaultImg, imgUrl}], setting{...}}}
        srv.on("GET", "/business/api/shopsMgt/shopsByMe", c -> J.obj("data", shop(c.merchant())));

        // HttpShopDataReqBean{desc, phone, telephone, startBusyTime, endBusyTime}
        srv.on("PUT", "/business/api/shopsMgt/shops", c -> {
            JsonObject m = owner(c);
            set(m, "descript", c.str("desc"));
            set(m, "phone", c.str("phone"));
            set(m, "telephone", c.str("telephone"));
            set(m, "startBusinessTime", c.str("startBusyTime"));
            set(m, "endBusinessTime", c.str("endBusyTime"));
            return J.obj();
        });

        // ShopSetting{toDoor, startPrice, transportPrice, lengthTime}
        srv.on("PUT", "/business/api/shopsMgt/shopsSetting", c -> {
            JsonObject s = owner(c).getAsJsonObject("setting");
            if (c.str("toDoor") != null) {
                s.addProperty("toDoor", c.num("toDoor", 0));
            }
            for (String k : new String[]{"startPrice", "transportPrice", "lengthTime"}) {
                if (c.str(k) != null) {
                    s.addProperty(k, c.str(k));
                }
            }
            return J.obj();
        });

        // DoBussiness{shopsId, isDoBusiness Yes|No}
        srv.on("PUT", "/business/api/shopsMgt/shops/suspension", c -> {
            JsonObject m = owner(c);
            String v = c.need("isDoBusiness");
            if (!"Yes".equals(v) && !"No".equals(v)) {
                throw new Fail("10002", "isDoBusiness 只能是 Yes/No");
            }
            m.addProperty("isDoBusiness", v);
            return J.obj();
        });

        // AddImg{genusId, imgUrls}: the first becomes the shop's default image
        srv.on("POST", "/business/api/shopsMgt/images", c -> {
            JsonObject m = owner(c);
            JsonElement urls = c.body().get("imgUrls");
            if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().size() == 0) {
                throw new Fail("10002", "imgUrls");
            }
            JsonArray imgs = new JsonArray();
            for (JsonElement u : urls.getAsJsonArray()) {
                imgs.add(J.obj("defaultImg", imgs.size() == 0, "imgUrl", u.getAsString()));
            }
            m.add("images", imgs);
            m.addProperty("merchantImage", urls.getAsJsonArray().get(0).getAsString());
            return J.obj();
        });

        // receipt QR info of the shop
        srv.on("POST", "/api/merchant/qrcode", c -> {
            JsonObject m = c.merchant();
            return J.obj("data", J.obj("merchantId", J.s(m, "merchantId"), "merchantName", J.s(m, "merchantName"),
                    "merchantImage", J.s(m, "merchantImage"), "codePaymentEnable", J.s(m, "codePaymentEnable")));
        });

        // QueryMerchantDetailReqModel{merchantId} → QrEnableRsp{codePaymentEnable}
        srv.on("POST", "/bapi/merchant/qrEnable\\.do", c -> J.obj("codePaymentEnable", J.s(c.merchant(), "codePaymentEnable")));

        // HttpRatingBarReq{merchantId} → {totalScore}
        srv.on("POST", "/bapi/score/queryMerchantScore\\.do", c -> J.obj("totalScore", J.s(c.merchant(), "totalScore")));

        // HttpMcIncomeReqBean{merchantId, capType} → HttpMcIncomeRspBean{succeed, acBal (cents)}
        srv.on("POST", "/bapi/merchant/queryMerchantAccountBalance\\.do", c ->
                J.obj("succeed", true, "rspType", "S", "acBal", String.valueOf(J.l(c.merchant(), "acBal"))));

        // HttpQueryMerchantIncomeRsqBean{merchantId} → {incomeBal}: today's income in yuan (the app shows it as is)
        srv.on("POST", "/bapi/merchant/queryMerchantIncome\\.do", c -> {
            String mid = c.merchantId(), today = AstRoutes.now("yyyyMMdd");
            long sum = 0;
            for (JsonObject r : st.where("incomeRecords", "merchantId", mid)) {
                if ("C".equals(J.s(r, "sign")) && today.equals(J.s(r, "oldTxDt"))) {
                    sum += J.l(r, "txAmt");
                }
            }
            return J.obj("incomeBal", OrderRoutes.fmt(sum / 100.0));
        });

        // HttpMcIncomeDetailReqBean{merchantId, capType, pageNum (from 1), pageRecord, queryType 1 income | 2 expense}
        srv.on("POST", "/bapi/merchant/queryMerchantAccountBalanceList\\.do", c -> {
            String sign = "2".equals(c.str("queryType")) ? "D" : "C";
            List<JsonObject> rs = new ArrayList<>();
            for (JsonObject r : st.where("incomeRecords", "merchantId", c.merchantId())) {
                if (sign.equals(J.s(r, "sign"))) {
                    JsonObject v = r.deepCopy();
                    v.addProperty("txAmt", (int) J.l(r, "txAmt"));
                    v.addProperty("bal", (int) J.l(r, "bal"));
                    rs.add(0, v);
                }
            }
            int size = Math.max(1, c.num("pageRecord", 10)), num = Math.max(1, c.num("pageNum", 1));
            JsonArray list = new JsonArray();
            for (int i = (num - 1) * size; i < rs.size() && i < num * size; i++) {
                list.add(rs.get(i));
            }
            return J.obj("succeed", true, "rspType", "S", "totalPageNum", (rs.size() + size - 1) / size, "curPageNum", num, "list", list);
        });

        // HttpChangeMerchantSessionRsqBean{merchantId}
        srv.on("POST", "/bapi/assistant/changeMerchantSession\\.do", c -> {
            JsonObject s = c.session();
            String mid = c.need("merchantId");
            if (!st.worksIn(c.user(), mid)) {
                throw new Fail("20003", "不是您的店铺");
            }
            s.addProperty("merchantId", mid);
            return J.obj();
        });

        // HttpFindMerchantListRspBean{merchants}
        srv.on("POST", "/bapi/assistant/findMerchantList\\.do", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject m : st.merchantsOf(u)) {
                out.add(AccountRoutes.merchantView(st, m, u));
            }
            return J.obj("merchants", out);
        });

        // staff: HttpFindAssistantListRspBean{items: McAstModel{id, realName, phone, isAdd}}
        srv.on("POST", "/bapi/assistant/findAssistantList\\.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.where("assistants", "merchantId", c.merchantId())) {
                out.add(J.obj("id", J.s(a, "id"), "realName", J.s(a, "realName"), "phone", J.s(a, "phone"), "isAdd", 0, "select", false));
            }
            return J.obj("items", out);
        });

        // HttpAddAssistantRsqBean{phone, realName} → {id}
        srv.on("POST", "/bapi/assistant/addAssistant\\.do", c -> {
            JsonObject m = owner(c);
            String phone = c.need("phone");
            if (!phone.matches("1[0-9]{10}")) {
                throw new Fail("10002", "手机号格式错误");
            }
            for (JsonObject a : st.where("assistants", "merchantId", J.s(m, "merchantId"))) {
                if (phone.equals(J.s(a, "phone"))) {
                    throw new Fail("40301", "该店员已存在");
                }
            }
            JsonObject a = st.add("assistants", "id", J.obj("merchantId", J.s(m, "merchantId"), "phone", phone,
                    "realName", c.need("realName")));
            if (st.userByPhone(phone) == null) {
                st.add("users", "userId", J.obj("phone", phone, "realName", J.s(a, "realName"), "nickname", J.s(a, "realName"),
                        "isWorking", "N", "astBal", 0, "curAvgScore", "0", "curAvgStar", "0", "totalOrder", "0"));
                JsonObject nu = st.userByPhone(phone);
                nu.addProperty("userOpenId", "open" + J.s(nu, "userId"));
            }
            return J.obj("id", J.s(a, "id"));
        });

        // HttpDelAssistantRsqBean{ids}
        srv.on("POST", "/bapi/assistant/delAssistant\\.do", c -> {
            JsonObject m = owner(c);
            JsonElement ids = c.body().get("ids");
            if (ids == null || !ids.isJsonArray()) {
                throw new Fail("10002", "ids");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject a = st.need("assistants", "id", id.getAsString(), "店员");
                if (!J.s(m, "merchantId").equals(J.s(a, "merchantId"))) {
                    throw new Fail("20003", "不是本店的店员");
                }
                st.list("assistants").remove(a);
            }
            return J.obj();
        });

        // notices: ?pageSize&pageIndex (from 0)&appType → HttpAstNoticeListRspBean{data{listdata, pageCount}}
        srv.on("GET", "/user/api/message/searchMyMessage", c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : st.where("notices", "userId", J.s(c.user(), "userId"))) {
                mine.add(0, n.deepCopy());
            }
            int size = Math.max(1, c.num("pageSize", 10)), idx = Math.max(0, c.num("pageIndex", 0));
            JsonArray list = new JsonArray();
            for (int i = idx * size; i < mine.size() && i < (idx + 1) * size; i++) {
                list.add(mine.get(i));
            }
            return J.obj("data", J.obj("listdata", list, "pageCount", (mine.size() + size - 1) / size, "totalSize", mine.size()));
        });

        srv.on("PUT", "/user/api/message/read/([0-9]+)", c -> {
            notice(c, c.group(1)).addProperty("readStatus", "Read");
            return J.obj();
        });

        srv.on("GET", "/user/api/message/unreadStat", c -> {
            int n = 0;
            for (JsonObject x : st.where("notices", "userId", J.s(c.user(), "userId"))) {
                n += "UnRead".equals(J.s(x, "readStatus")) ? 1 : 0;
            }
            return J.obj("data", J.obj("unreadCount", n));
        });

        srv.on("DELETE", "/user/api/message/delete/([0-9,]+)", c -> {
            for (String id : c.group(1).split(",")) {
                st.list("notices").remove(notice(c, id));
            }
            return J.obj();
        });

        // HttpReqBean{appType}
        srv.on("POST", "/mapi/message/delAllMsgs\\.do", c -> {
            st.list("notices").removeAll(st.where("notices", "userId", J.s(c.user(), "userId")));
            return J.obj();
        });
    }

    /** The current shop, which the caller must own. */
    static JsonObject owner(Call c) {
        JsonObject m = c.merchant();
        if (!c.server.store.owns(c.user(), m)) {
            throw new Fail("20004", "只有店主可以修改");
        }
        return m;
    }

    static JsonObject shop(JsonObject m) {
        JsonObject d = J.obj("id", J.s(m, "merchantId"), "shopName", J.s(m, "merchantName"));
        J.put(d, m, "tag", "shopAddress", "areaName", "phone", "telephone", "descript", "startBusinessTime",
                "endBusinessTime", "isDoBusiness", "images", "setting");
        return d;
    }

    private static void set(JsonObject o, String k, String v) {
        if (v != null) {
            o.addProperty(k, v);
        }
    }

    private static JsonObject notice(Call c, String id) {
        JsonObject n = c.server.store.need("notices", "id", id, "消息");
        if (!J.s(c.user(), "userId").equals(J.s(n, "userId"))) {
            throw new Fail("20003", "不是您的消息");
        }
        return n;
    }

    /** A balance change of the shop (cents), kept as an income/expense record. */
    static void income(Store st, JsonObject m, String sign, long cents, String what) {
        long bal = J.l(m, "acBal") + ("C".equals(sign) ? cents : -cents);
        m.addProperty("acBal", bal);
        st.list("incomeRecords").add(J.obj("merchantId", J.s(m, "merchantId"), "sign", sign, "txAmt", cents, "bal", bal,
                "capTyp", "CASH", "ordTyp", what, "oldTxDt", AstRoutes.now("yyyyMMdd"), "oldTxTm", AstRoutes.now("HHmmss")));
    }
}
