/*
 * Sends requests built with JsonBeanRequestEngine to StubServer and checks what reaches the
 * listener. It covers a signed JSON POST with session headers, a business error code arriving as
 * an OperationError with a toast, and the lost-login code that clears the session and starts
 * LoginActivity. It also covers a keep-alive that leaves the session alone, and expired tokens
 * with and without AuthRetryPolicy. send turns the async callback into a return value, signIn gets
 * a session without opening the home screen, and row reads a server table through the admin
 * endpoint.
 */
package com.soltelor.ljy.frame;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.HttpGetSmsCodeReqBean;
import com.soltelor.ljy.astmct.bean.KeepAliveReq;
import com.soltelor.ljy.astmct.bean.KeepAliveRsp;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.astmct.request.HttpFactory;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.net.tokenrequest.JsonBeanRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** frame.net.JsonBeanRequestEngine against the stand-in server: body, headers, rspCd, token refresh. */
public class RequestEngineTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the request and answers what reached the listener: the bean or the VolleyError. */
    private <T> Object send(JsonBeanRequestEngine<T> engine) {
        // A one-element array lets the anonymous listener store a result that the outer method can
        // read, whichever callback fires.
        final Object[] result = new Object[1];
        engine.asyncRequest(new IJsonBeanListenerImpl<T>(app) {
            @Override
            public void onError(VolleyError error) {
                result[0] = error;
            }

            @Override
            public void onResponse(T response) {
                result[0] = response;
            }
        });
        // Blocks until either callback has filled the slot.
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /** Logs in through the login screen but does not open the home, so no other request runs meanwhile. */
    private static void signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_edt)).setText(phone);
        click(login, R.id.login_sendcode_txt);
        // Waits until the server has recorded a code for the phone, then types that code.
        waitUntil(() -> StubServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_smscode_edt)).setText(StubServer.lastCode(phone));
        answered();
        click(login, R.id.login_submit_btn);
        // Login counts as done once it tries to start the next screen; that screen is only peeked
        // at, never launched.
        waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
    }

    /**
     * Scans the table's items array and returns the first entry whose key field equals value as a
     * string. Entries without the key are skipped, and null comes back when nothing matches.
     */
    private static JsonObject row(String table, String key, String value) {
        for (JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + table, null))
                .getAsJsonObject().getAsJsonArray("items")) {
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void postSendsJsonBodyWithSessionAndSignedHeaders() throws Exception {
        signIn(MERCHANT_PHONE);
        String sessionToken = SPCache.manager(app).get("SESSION_TOKEN");
        JsonBeanRequestEngine<KeepAliveRsp> engine = new JsonBeanRequestEngine.Builder<>(app, HttpUrl.getKeeplive(),
                KeepAliveRsp.class).setReqEntity(new KeepAliveReq("push-frame-1")).create();
        Object rsp = send(engine);
        assertTrue(String.valueOf(rsp), rsp instanceof KeepAliveRsp);
        // the server found the session from the headers and stored the body's field on it
        JsonObject session = row("sessions", "sessionToken", sessionToken);
        assertEquals("push-frame-1", session.get("vendorClientId").getAsString());
        // The access token in the response must equal the one the server stored on that session.
        assertEquals(session.get("appAccessToken").getAsString(), ((KeepAliveRsp) rsp).getAccessToken());

        // the headers the engine's request carries (built here the same way, not sent)
        JsonBeanRequest<KeepAliveRsp> request = new JsonBeanRequest<>(app, Request.Method.POST, HttpUrl.getKeeplive(),
                null, null, KeepAliveRsp.class, false);
        request.setBody(new KeepAliveReq("push-frame-1"));
        Map<String, String> headers = request.getHeaders();
        assertEquals(sessionToken, headers.get("API-Session-Token"));
        assertEquals(SPCache.manager(app).get("TOKEN"), headers.get("Access-Token"));
        // The md5 header is ecodeByMD5 of the serialized body with the literal text <HTTP_KEY>
        // appended.
        assertEquals(JsonBeanRequest.ecodeByMD5("{\"vendorClientId\":\"push-frame-1\"}<HTTP_KEY>"), headers.get("md5"));
    }

    @Test
    public void businessErrorCodeReachesErrorListenerAsOperationError() {
        HttpGetSmsCodeReqBean req = new HttpGetSmsCodeReqBean();
        req.setPhone("13700000000");
        req.setVerifyCodeType("login");
        Object rsp = send(new JsonBeanRequestEngine.Builder<>(app, HttpUrl.getSmsUrl(), HttpCommonRspBean.class)
                .setReqEntity(req).create());
        // The server gives rspCd 10003 for this unregistered number. The engine must turn it into
        // an OperationError whose error info, also shown as a toast, ends with the code in
        // parentheses.
        assertTrue(String.valueOf(rsp), rsp instanceof OperationError);
        OperationError error = (OperationError) rsp;
        assertEquals("10003", error.getOperationInfo().getRspCd());
        assertEquals("该手机号未注册(10003)", error.getErrorInfo());
        assertEquals("该手机号未注册(10003)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostLoginCodeSendsGoLoginWhichClearsSessionAndOpensLogin() {
        ActivityManager.shareInstance().clear(); // screens left by earlier tests in this JVM
        signIn(MERCHANT_PHONE);
        // A new login for the same phone invalidates this device's session on the server.
        loginElsewhere(MERCHANT_PHONE);

        Object rsp = send(new JsonBeanRequestEngine.Builder<>(app, HttpUrl.getKeeplive(), KeepAliveRsp.class)
                .setReqEntity(new KeepAliveReq("push-frame-2")).create());
        assertTrue(String.valueOf(rsp), rsp instanceof OperationError);
        assertEquals("30002", ((OperationError) rsp).getOperationInfo().getRspCd());
        // MessageManager delivered "goLogin" to the application's listener
        assertEquals("", SPCache.manager(app).get("SESSION_TOKEN"));
        Intent started;
        // Skips any other started screens until LoginActivity turns up or the queue is empty.
        do {
            started = Shadows.shadowOf(app).getNextStartedActivity();
        } while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("LoginActivity not started", started != null);
    }

    /** The same account logs in on another device: this device's session is dropped. */
    private static void loginElsewhere(String phone) {
        // Runs the code request and the login straight against the server endpoints, using the
        // code the server recorded for the phone.
        StubServer.admin("POST", "/mapi/verifyCode/sms.do", "{\"phone\":\"" + phone + "\"}");
        StubServer.admin("POST", "/mapi/user/assistant/login.do", "{\"phone\":\"" + phone
                + "\",\"verifyCode\":\"" + StubServer.lastCode(phone) + "\"}");
    }

    @Test
    public void theAppsKeepAliveLeavesTheScreenAsItIsWhenTheSessionIsLost() {
        signIn(MERCHANT_PHONE);
        loginElsewhere(MERCHANT_PHONE);
        // Earlier starts are cleared so that the check below sees only what the keep-alive starts.
        Shadows.shadowOf(app).clearNextStartedActivities();
        // the server answers "not logged in", and the keep-alive asks not to handle the session
        assertTrue(HttpFactory.submitKeepLiveRequest(app, false));
        answered();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // The session token is still set, so this keep-alive left the lost session untouched.
        assertNotEquals("", SPCache.manager(app).get("SESSION_TOKEN"));
    }

    @Test
    public void expiredTokensFailWithoutAuthPolicyAndAreRefreshedWithIt() {
        signIn(MERCHANT_PHONE);
        // an access token the server issued earlier, then every token expires
        String issued = JsonParser.parseString(StubServer.admin("POST", "/api/authorization/accessToken",
                "{\"appId\":\"YOUR_APP_ID\",\"clientId\":\"frame-test\"}")).getAsJsonObject().get("accessToken").getAsString();
        // Saves an access token the server really issued, so that after the expire call it is
        // known but expired.
        SPCache.manager(app).save("ACCESS_TOKEN", issued);
        StubServer.admin("POST", "/__stub/expire", "");
        String oldSession = SPCache.manager(app).get("SESSION_TOKEN");
        String url = "https://i.merchant-service.example/business/api/marketingCoupons/couponsByMyShops?pageSize=50&pageIndex=0";

        Object failed = send(new JsonBeanRequestEngine.Builder<>(app, url, VoucherListBean.class)
                .setMethod(Request.Method.GET).create());
        assertTrue(String.valueOf(failed), failed instanceof AuthFailureError);
        // Without a retry policy, the expired tokens end in AuthFailureError with HTTP 403.
        assertEquals(403, ((VolleyError) failed).networkResponse.statusCode);

        Object rsp = send(new JsonBeanRequestEngine.Builder<>(app, url, VoucherListBean.class)
                .setMethod(Request.Method.GET).setRetryPolicy(new AuthRetryPolicy(app)).create());
        assertTrue(String.valueOf(rsp), rsp instanceof VoucherListBean);
        assertEquals(1, ((VoucherListBean) rsp).data.totalSize);
        String newSession = SPCache.manager(app).get("SESSION_TOKEN");
        assertNotEquals(oldSession, newSession);
        assertTrue(row("sessions", "sessionToken", newSession) != null);
        // With AuthRetryPolicy the same GET succeeds, a different session token is saved, and both
        // the new session and the saved access token exist in the server's tables.
        assertTrue(row("accessTokens", "accessToken", SPCache.manager(app).get("ACCESS_TOKEN")) != null);
    }
}
