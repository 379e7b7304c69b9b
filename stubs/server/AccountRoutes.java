// Stand-in server: tokens, verification codes, login/logout, keep-alive, client info (update check),
// hot-fix check, user info.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // frame.net.AuthRetryPolicy: ReqAccessToken{appId, clientId, clientOSName, clientVersion} → AccessTokenEntity
        srv.on("POST", "/api/authorization/accessToken", c -> {
            if (c.str("appId") == null || c.str("clientId") == null) {
                throw new Fail("10002", "appId/clientId 不能为空");
            }
            String t = Store.token();
            st.list("accessTokens").add(J.obj("accessToken", t, "clientId", c.str("clientId"), "appId", c.str("appId")));
            return J.obj("accessToken", t);
        });

        // ReqSessionTokenEntity{userOpenId, userToken} → SessionTokenEntity{sessionToken}
        srv.on("POST", "/api/user/login/sessionToken", c -> {
            JsonObject s = st.byId("sessions", "userToken", c.str("userToken"));
            if (s == null || !String.valueOf(c.str("userOpenId")).equals(J.s(s, "userOpenId"))) {
                throw new Fail("30002", "登录失效，请重新登录");
            }
            s.addProperty("sessionToken", Store.token());
            return J.obj("sessionToken", J.s(s, "sessionToken"));
        });

        // HttpGetSmsCodeReqBean{phone, verifyCodeType, houseId} → HttpCommonRspBean
        srv.on("POST", "/mapi/verifyCode/(sms|voice)\\.do", c -> {
            String phone = c.need("phone");
            if (st.userByPhone(phone) == null) {
                throw new Fail("10003", "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.codes.put(phone, J.obj("code", code, "time", System.currentTimeMillis(),
                    "type", c.str("verifyCodeType"), "channel", c.group(1)));
            // The code is only written to the server's console and never reaches the phone by SMS
            // or voice call; a test or tester reads it there or through GET /__stub/code.
            System.out.println("[StubServer] " + c.group(1) + " code for " + phone + ": " + code);
            return J.obj();
        });

        // HttpLoginRsqBean{phone, verifyCode, communityId} → HttpLoginRspBean
        srv.on("POST", "/mapi/user/assistant/login\\.do", c -> {
            String phone = c.need("phone");
            JsonObject user = st.userByPhone(phone);
            if (user == null) {
                throw new Fail("10003", "该手机号未注册");
            }
            checkCode(st, phone, c.need("verifyCode"));
            JsonObject s = st.login(user);
            List<JsonObject> ms = st.merchantsOf(user);
            JsonObject r = J.obj("succeed", true,
                    "userOpenId", J.s(s, "userOpenId"), "userToken", J.s(s, "userToken"),
                    "sessionToken", J.s(s, "sessionToken"), "oldAccessToken", J.s(s, "oldAccessToken"),
                    "phone", phone, "staffId", J.s(user, "staffId"), "astName", J.s(user, "realName"),
                    "idNo", J.s(user, "idNo"), "isWorking", J.s(user, "isWorking"),
                    "roleType", roleType(st, user),
                    "userInfo", userInfo(user));
            if (!ms.isEmpty()) {
                JsonObject m = ms.get(0);
                JsonArray arr = new JsonArray();
                for (JsonObject x : ms) {
                    arr.add(merchantView(st, x, user));
                }
                r.add("merchants", arr);
                J.put(r, m, "merchantId", "merchantName", "merchantImage", "merchantType", "codePaymentEnable");
            }
            return r;
        });

        // HttpLoginOutRsqBean{isForceLogout}
        srv.on("POST", "/mapi/user/logout\\.do", c -> {
            st.list("sessions").remove(c.session());
            return J.obj();
        });

        // KeepAliveReq{vendorClientId} → KeepAliveRsp{accessToken} (saved as appAccessToken); before login the
        // install's push id and app token are kept in "clients", a session token that is no longer valid answers 30002
        srv.on("POST", "/mapi/user/keepAlive\\.do", c -> {
            String sessionToken = c.header("API-Session-Token");
            JsonObject s = sessionToken == null || sessionToken.isEmpty() ? st.sessionOf(c) : c.session();
            if (s == null) {
                s = st.byId("clients", "vendorClientId", c.str("vendorClientId"));
                if (s == null) {
                    s = J.obj();
                    st.list("clients").add(s);
                }
            }
            s.addProperty("vendorClientId", c.str("vendorClientId"));
            s.addProperty("keepAliveTime", System.currentTimeMillis());
            if (J.s(s, "appAccessToken") == null) {
                s.addProperty("appAccessToken", Store.token());
            }
            return J.obj("accessToken", J.s(s, "appAccessToken"));
        });

        // MAPIClientInfo → {appRelease: MAPICheckVersion} when a newer release is published
        srv.on("POST", "/api/clientInfo", c -> {
            JsonObject info = c.body().deepCopy();
            info.addProperty("time", System.currentTimeMillis());
            st.list("clientInfos").add(info);
            long code = J.l(info, "versionCode");
            JsonObject best = null;
            for (JsonObject rel : st.list("appReleases")) {
                if (J.l(rel, "versionCode") > code && (best == null || J.l(rel, "versionCode") > J.l(best, "versionCode"))) {
                    best = rel;
                }
            }
            JsonObject r = J.obj();
            if (best != null) {
                r.add("appRelease", best.deepCopy());
            }
            return r;
        });

        // HttpGetHotFixReqBean{sysVersion, appVersion, updateVersion} → HttpHotFixRespBean
        srv.on("POST", "/appUpdate/checkAppUpdate\\.do", c -> {
            JsonObject best = null;
            for (JsonObject p : st.where("patches", "appVersion", c.str("appVersion"))) {
                if (best == null || J.l(p, "updateVersion") > J.l(best, "updateVersion")) {
                    best = p;
                }
            }
            if (best == null) {
                return J.obj("needUpdate", false, "loadUpdate", false);
            }
            byte[] file = st.files.get(J.s(best, "file"));
            return J.obj("needUpdate", true, "loadUpdate", true,
                    "updateVersion", J.s(best, "updateVersion"),
                    "updateUrl", c.base() + "/files/" + J.s(best, "file"),
                    "hashValue", file == null ? "" : md5(file));
        });

        // ast: HttpQueryUserRspBean (astName, idNo, ...)
        srv.on("POST", "/queryUserInfo\\.do", c -> {
            JsonObject u = c.user();
            JsonObject r = userInfo(u);
            r.addProperty("astName", J.s(u, "realName"));
            return r;
        });

        // PUT user icon: HttpUserIconReqBean{iconUrl} → HttpUserIconBean{data{iconUrl}}
        srv.on("PUT", "/user/api/userMgt/userInfo/([^/]+)", c -> {
            JsonObject u = c.user();
            if (!c.group(1).equals(J.s(u, "userId"))) {
                throw new Fail("20003", "只能修改自己的资料");
            }
            u.addProperty("iconUrl", c.need("iconUrl"));
            return J.obj("data", userInfo(u));
        });

        srv.on("GET", "/user/api/logMgt/my", c -> J.obj("data", userInfo(c.user())));
    }

    static void checkCode(Store st, String phone, String code) {
        JsonObject sent = st.codes.get(phone);
        if (sent == null || !code.equals(J.s(sent, "code"))) {
            throw new Fail("10004", "验证码错误");
        }
        if (System.currentTimeMillis() - J.l(sent, "time") > 10 * 60 * 1000) {
            st.codes.remove(phone);
            throw new Fail("10005", "验证码已过期");
        }
        st.codes.remove(phone);
    }

    /** ShopOwner when the user owns a shop, ShopOwnerAndAssistant when only staff, else Normal (the app makes that an assistant). */
    static String roleType(Store st, JsonObject user) {
        List<JsonObject> ms = st.merchantsOf(user);
        if (ms.isEmpty()) {
            return "Normal";
        }
        for (JsonObject m : ms) {
            if (st.owns(user, m)) {
                return "ShopOwner";
            }
        }
        return "ShopOwnerAndAssistant";
    }

    /** UserManager.User as the server sends it (userInfo). */
    static JsonObject userInfo(JsonObject u) {
        JsonObject r = J.obj();
        J.put(r, u, "userId", "phone", "nickname", "iconUrl", "realName", "idNo", "idCardNumber", "staffId",
                "curAvgScore", "curAvgStar", "totalOrder");
        return r;
    }

    /** UserManager.User.Merchant */
    static JsonObject merchantView(Store st, JsonObject m, JsonObject user) {
        JsonObject r = J.obj("unreadCount", 0, "roleType", st.owns(user, m) ? "SHOP_OWNER" : "SHOP_ASSISTANT");
        J.put(r, m, "merchantId", "merchantName", "merchantImage", "merchantType", "codePaymentEnable");
        r.addProperty("address", J.s(m, "shopAddress"));
        return r;
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
