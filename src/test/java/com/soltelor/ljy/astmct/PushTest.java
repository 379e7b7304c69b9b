package com.soltelor.ljy.astmct;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.activity.assistant.SystemMessageDetailActivity;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.frame.util.Installation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push messages as the push client delivers them: receiver → JpushMessageFactory → each handler. */
public class PushTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The process list the system reports: our app's process in the foreground or in the background. */
    public static void foreground(boolean ours) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ours ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A push broadcast: a custom message received in the app, or a notification the user opened. */
    static void push(boolean opened, String alert, String json) {
        Intent intent = new Intent(opened ? JPushInterface.ACTION_NOTIFICATION_OPENED : JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app().getPackageName());
        intent.putExtra(opened ? JPushInterface.EXTRA_ALERT : JPushInterface.EXTRA_MESSAGE, alert);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        app().sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String msg(String businessId, String businessContent) {
        JsonObject o = new JsonObject();
        o.addProperty("businessId", businessId);
        o.addProperty("businessContent", businessContent);
        o.addProperty("msgId", "P" + System.nanoTime());
        return o.toString();
    }

    static Intent started() {
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }

    static TextView dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return (TextView) d.findViewById(id);
    }

    /** The IM database is kept open by the app for the process' life; each test is a fresh install. */
    @Before
    public void freshImDatabase() {
        ReflectionHelpers.setStaticField(DBIMUtil.class, "dbUtils", null);
    }

    @Test
    public void textPushToastsInForegroundAndOpenedNotificationBringsAppBack() {
        HPActivity home = login(MERCHANT_PHONE);
        foreground(true);
        push(false, "今晚系统维护", msg("Text", null));
        assertEquals("今晚系统维护", ShadowToast.getTextOfLatestToast());

        foreground(false);
        started();
        push(true, "今晚系统维护", msg("Text", null));
        Intent back = started();
        assertEquals(home.getComponentName(), back.getComponent());
    }

    @Test
    public void sellerOrderPushShowsDialogOrOpensMessageDetail() {
        login(MERCHANT_PHONE);
        foreground(true);
        push(false, "您有一笔新订单", msg("SellerOrder", null));
        assertEquals("您有一笔新订单", dialogText(R.id.simple_sure_title_txt).getText().toString());
        started();
        click(dialogText(R.id.simple_sure_sure_txt));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent detail = started();
        assertEquals(SystemMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("您有一笔新订单", detail.getStringExtra("content"));

        foreground(false);
        push(true, "提现失败", msg("WdcFail", null));
        detail = started();
        assertEquals(SystemMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("提现失败", detail.getStringExtra("content"));
    }

    @Test
    public void forceLogoutOfThisInstallLogsOutOthersAreIgnored() {
        login(MERCHANT_PHONE);
        int sessions = StubServer.admin("GET", "/__stub/table/sessions", null).split("userToken").length;
        foreground(true);
        JsonObject other = new JsonObject();
        other.addProperty("clientId", "another-install");
        other.addProperty("hint", "别处登录");
        ShadowDialog.reset();
        push(false, "下线", msg("ForceLogout", other.toString()));
        assertNull(ShadowDialog.getLatestDialog());

        JsonObject mine = new JsonObject();
        mine.addProperty("clientId", Installation.id(app()));
        mine.addProperty("hint", "你的帐号已在另一台手机登录");
        push(false, "下线", msg("ForceLogout", mine.toString()));
        assertEquals("你的帐号已在另一台手机登录", dialogText(R.id.simple_sure_message_txt).getText().toString());
        started();
        click(dialogText(R.id.simple_sure_sure_txt));
        waitUntil(() -> {
            Intent i = Shadows.shadowOf(app()).peekNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertNull(UserManager.getUser(app()));
        assertEquals(sessions - 1, StubServer.admin("GET", "/__stub/table/sessions", null).split("userToken").length);
    }

    @Test
    public void orderToGrabOpensDrawerHomeAndServiceAreaAuditOpensAreas() {
        login(ASSISTANT_PHONE);
        foreground(false);
        started();
        push(true, "有新的待抢单", msg("WaitSnag", null));
        assertEquals(HomePageActivity.class.getName(), started().getComponent().getClassName());
        push(true, "服务区域审核通过", msg("SerAreaAudit", null));
        assertEquals(AstServiceAreaActivity.class.getName(), started().getComponent().getClassName());

        foreground(true);
        push(false, "有新的待抢单", msg("WaitSnag", null));
        assertEquals("有新的待抢单", dialogText(R.id.system_message_text).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.application_service));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomePageActivity.class.getName(), started().getComponent().getClassName());
    }

    static String imPush(String businessId, String content) {
        String id = JsonParser.parseString(StubServer.admin("POST", "/__stub/im",
                "{\"sendId\":\"U1003\",\"receiveId\":\"B2001\",\"businessId\":\"" + businessId + "\",\"businessContent\":" + content + "}"))
                .getAsJsonObject().get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("businessId", businessId);
        o.addProperty("businessContent", content.startsWith("\"") ? JsonParser.parseString(content).getAsString() : content);
        o.addProperty("msgId", id);
        o.addProperty("id", id);
        o.addProperty("sendId", "U1003");
        o.addProperty("receiveId", "B2001");
        o.addProperty("receiveStatus", "UnReceive");
        o.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
        return o.toString() + "\u0000" + id;
    }

    static boolean signed(String id) {
        for (com.google.gson.JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/imMessages", null))
                .getAsJsonObject().getAsJsonArray("items")) {
            JsonObject m = e.getAsJsonObject();
            if (id.equals(m.get("id").getAsString())) {
                return "Receive".equals(m.get("receiveStatus").getAsString());
            }
        }
        return false;
    }

    @Test
    public void imPushIsStoredSignedAndOpensChatFromNotification() {
        login(MERCHANT_PHONE);
        foreground(true);
        String[] p = imPush("IMText", "\"你好，还有货吗\"").split("\u0000");
        push(false, "你好，还有货吗", p[0]);
        IMMsg stored = DBIMUtil.findIMMsg(app(), p[1]);
        assertNotNull(stored);
        assertEquals("U1003", stored.getSendId());
        assertFalse(DBIMUtil.findIMNearMsg(app(), "B2001").isEmpty());
        waitUntil(() -> signed(p[1]));

        started();
        push(true, "你好，还有货吗", p[0]);
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("B2001", chat.getStringExtra("userId"));
        assertEquals("U1003", chat.getStringExtra("otherId"));
    }

    @Test
    public void paymentPushPlaysTheSound() {
        login(MERCHANT_PHONE);
        foreground(true);
        String[] p = imPush("IMPaymentCompleted", "\"{\\\"orderNumber\\\":\\\"O1\\\"}\"").split("\u0000");
        push(false, "买家已付款", p[0]);
        assertNotNull(DBIMUtil.findIMMsg(app(), p[1]));
        SoundPool pool = (SoundPool) ReflectionHelpers.getField(MyApplication.instance().getSoundController(), "soundPool");
        assertTrue(Shadows.shadowOf(pool).wasResourcePlayed(R.raw.beep));
    }

    @Test
    public void pushesWithoutHandlerOrBrokenAreIgnoredAndBackgroundMessagesShowNothing() {
        login(MERCHANT_PHONE);
        foreground(true);
        ShadowDialog.reset();
        started();
        push(false, "新闻", msg("News", null));
        push(false, "坏消息", "not json");
        push(false, "空消息", null);
        foreground(false);
        push(false, "您有一笔新订单", msg("SellerOrder", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started());
    }
}
