/*
 * Robolectric tests of the merchant's chat screen with one buyer, driven through the Chat helpers
 * against the stub server. Each test starts from a fresh icon cache, logs in, opens the buyer's
 * chat and then checks the same event in three places: the on-screen rows, the local database
 * through DBIMUtil, and the server's tables. The stub's down switch makes sends fail, to test
 * resending from the fail mark. Voice is recorded by dispatching touch events to the record
 * button, and pictures are picked by faking the image picker's result. The card tests tap buttons
 * on the order cards and check the status of both the order and the card.
 */
package com.soltelor.ljy.chat;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.PushTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMLaunchRefundMsg;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMPaymentCompletedMsg;
import com.soltelor.ljy.chat.mvc.IMPicturesMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.chat.mvc.IMVoiceMsg;
import com.galranex.view.RecorderButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.StubServer;

import static com.soltelor.ljy.chat.Chat.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ChatScreenTest extends AppTest {

    @Before
    public void newProcess() {
        // Clears the static icon cache, so the app requests the icon list again just as a new
        // process would.
        forgetProcessState();
    }

    @Test
    public void chatShowsHistoryFromDatabaseAndReportsItRead() {
        ChatActivity chat = openBuyerChat();
        waitUntil(() -> "张三".equals(((TextView) chat.findViewById(R.id.chat_title_txt)).getText().toString()));
        List<IMMsg> shown = shown(chat);
        // The stored history holds three messages, shown oldest first: a text, a payment-completed
        // card and a refund-request card.
        assertEquals(3, shown.size());
        assertTrue(shown.get(0) instanceof IMTextMsg);
        assertEquals("老板，苹果还有吗？", text(rowOf(chat, shown.get(0)), R.id.imtext_left_content_txt));
        assertTrue(shown.get(1) instanceof IMPaymentCompletedMsg);
        assertTrue(shown.get(2) instanceof IMLaunchRefundMsg);
        // Opening the chat resets the conversation's local unread count to zero.
        assertEquals(0, DBIMUtil.findIMNearMsg(chat, ME, BUYER).getUnreadCount());
        // Reports sent on opening mark the buyer's messages 8101 and 8103 as read on the server,
        // and the test waits for both.
        waitUntil(() -> serverMessage("8101").has("read") && serverMessage("8103").has("read"));
    }

    @Test
    public void sentTextIsShownStoredSentAndGetsItsDeliveryStatus() {
        ChatActivity chat = openBuyerChat();
        ((EditText) chat.findViewById(R.id.input_edt)).setText("有的，要几斤？");
        click(chat, R.id.send_txt);
        IMMsg sent = last(chat);
        assertTrue(sent instanceof IMTextMsg);
        // A text the merchant sends appears in the right-hand bubble as soon as it is sent, before
        // the server has answered.
        assertEquals("有的，要几斤？", text(rowOf(chat, sent), R.id.imtext_right_content_txt));
        // The id is set only when the server accepts the message, and the row then shows the
        // unread status.
        waitUntil(() -> sent.getId() != null && visible(rowOf(chat, sent), R.id.im_status_unread_txt));
        JsonObject onServer = serverMessage(sent.getId());
        assertEquals(ME, onServer.get("sendId").getAsString());
        assertEquals(BUYER, onServer.get("receiveId").getAsString());
        assertTrue(onServer.get("businessContent").getAsString().contains("有的，要几斤？"));
        // Until the buyer's app signs for it, the local copy keeps receive status UnReceive.
        assertEquals("UnReceive", DBIMUtil.findIMMsg(chat, sent.getId()).getReceiveStatus());

        // Marks the message as received for the buyer, as the buyer's app would.
        StubServer.admin("POST", "/__stub/sign", "{\"ids\":[\"" + sent.getId() + "\"]}");
        // waitRunning moves the main-looper clock forward, so the app's delayed work can pick up
        // the signed status.
        waitRunning(() -> visible(rowOf(chat, sent), R.id.im_status_read_txt));
        assertEquals("Receive", DBIMUtil.findIMMsg(chat, sent.getId()).getReceiveStatus());
    }

    @Test
    public void failedTextIsResentFromItsFailMark() {
        ChatActivity chat = openBuyerChat();
        // With the stub down, every send fails, so the row shows its fail mark.
        StubServer.admin("POST", "/__stub/down", "{\"down\":true}");
        ((EditText) chat.findViewById(R.id.input_edt)).setText("在吗");
        click(chat, R.id.send_txt);
        IMMsg sent = last(chat);
        waitUntil(() -> visible(rowOf(chat, sent), R.id.im_status_fail_img));
        assertEquals("Fail", sent.getReceiveStatus());

        StubServer.admin("POST", "/__stub/down", "{\"down\":false}");
        // The tap goes to the laid-out row, because only the shown view's click listener resends
        // the message.
        click(shownRowOf(chat, sent).findViewById(R.id.im_status_fail_img));
        waitUntil(() -> sent.getId() != null && visible(rowOf(chat, sent), R.id.im_status_unread_txt));
        // Exactly one server row holds the text: the failed attempt stored nothing, and the resend
        // stored it once.
        assertEquals(1, table("imMessages", "sendId", ME).stream().filter(m -> m.get("businessContent").getAsString().contains("在吗")).count());
    }

    /** Grants the microphone, switches the chat to voice input and returns its record button. */
    private static RecorderButton recorder(ChatActivity chat) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.input_mode_switch);
        return find(chat.getWindow().getDecorView(), RecorderButton.class);
    }

    /** Holds the record button for holdMs and lets go; to cancel, the finger slides up first. */
    private static void record(RecorderButton button, long holdMs, boolean cancel) throws InterruptedException {
        // A cancel slides the finger far above the button, to y of -10000, before letting go.
        float y = cancel ? -10000 : 10;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (cancel) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The thread sleeps through the hold, so real time passes as well as the event times
        // running from t to t plus holdMs.
        Thread.sleep(holdMs);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Picks a small PNG through the "+" button, the album entry and the image picker. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apple.png");
        // The picture bytes are written into the cache directory so that the picker's result can
        // point to a real file.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4XyiCFTEMLQkAIcJhAV/nk2gAAAAASUVORK5CYII=");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png);
        }
        click(chat, R.id.media_img);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pic_select_album_txt));
        // The album entry starts the image grid for a result, and that request is answered
        // directly below instead of through the picker's UI.
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        item.size = picture.length();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The result comes back with code 1004 and a single item that carries the file's path and
        // size.
        Shadows.shadowOf(chat).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void pictureIsUploadedThenSent() throws Exception {
        ChatActivity chat = openBuyerChat();
        pickPicture(chat);
        IMMsg sent = last(chat);
        assertTrue(sent instanceof IMPicturesMsg);
        waitUntil(() -> sent.getId() != null);
        String content = serverMessage(sent.getId()).get("businessContent").getAsString();
        assertEquals("IMPictures", serverMessage(sent.getId()).get("businessId").getAsString());
        // The picture message's content is JSON whose first value is the uploaded file's URL.
        String url = JsonParser.parseString(content).getAsJsonObject().entrySet().iterator().next().getValue().getAsString();
        assertTrue(url, url.contains("/files/goodsimgs/"));
        // The URL must serve the uploaded bytes, which shows the upload finished before the
        // message was sent.
        assertTrue(new URL(url).openStream().readAllBytes().length > 0);
    }

    @Test
    public void pictureWhoseUploadFailedIsUploadedAgainOnResend() throws Exception {
        ChatActivity chat = openBuyerChat();
        StubServer.admin("POST", "/__stub/down", "{\"down\":true}");
        pickPicture(chat);
        IMMsg sent = last(chat);
        waitUntil(() -> visible(rowOf(chat, sent), R.id.im_status_fail_img));
        // No picture message may reach the server while the upload fails.
        assertTrue(table("imMessages", "businessId", "IMPictures").isEmpty());

        StubServer.admin("POST", "/__stub/down", "{\"down\":false}");
        click(shownRowOf(chat, sent).findViewById(R.id.im_status_fail_img));
        waitUntil(() -> sent.getId() != null && visible(rowOf(chat, sent), R.id.im_status_unread_txt));
        String content = serverMessage(sent.getId()).get("businessContent").getAsString();
        // After the resend the content's msg holds an uploaded-file URL, which shows the picture
        // was uploaded again.
        assertTrue(content, JsonParser.parseString(content).getAsJsonObject().get("msg").getAsString().contains("/files/goodsimgs/"));
    }

    @Test
    public void recordedVoiceIsUploadedThenSent() throws Exception {
        ChatActivity chat = openBuyerChat();
        RecorderButton button = recorder(chat);
        assertNotNull(button);
        record(button, 1300, false);

        IMMsg sent = last(chat);
        assertTrue(sent instanceof IMVoiceMsg);
        waitUntil(() -> sent.getId() != null);
        JsonObject onServer = serverMessage(sent.getId());
        assertEquals("IMVoice", onServer.get("businessId").getAsString());
        JsonObject content = JsonParser.parseString(onServer.get("businessContent").getAsString()).getAsJsonObject();
        // A 1300 ms hold is sent with time "1".
        assertEquals("1", content.get("time").getAsString());
        byte[] voice = new URL(content.get("msg").getAsString()).openStream().readAllBytes();
        assertEquals("RIFF", new String(voice, 0, 4, "US-ASCII"));
        // The file must hold at least 44 plus 8000 times 2 bytes, which is 16044 bytes.
        assertTrue(voice.length >= 44 + 8000 * 2);
    }

    @Test
    public void tooShortOrCancelledRecordingSendsNothing() throws Exception {
        ChatActivity chat = openBuyerChat();
        RecorderButton button = recorder(chat);
        int before = messages(chat).getList().size();
        record(button, 300, false);
        // A 300 ms hold adds no message.
        assertEquals(before, messages(chat).getList().size());

        record(button, 1300, true);
        // This runs a single 100 ms step of the main looper, so any delayed post from the cancel
        // runs before the count is checked.
        waitRunning(() -> true);
        assertEquals(before, messages(chat).getList().size());
        assertTrue(table("imMessages", "businessId", "IMVoice").isEmpty());
    }

    @Test
    public void recordingAfterACancelledOneIsSent() throws Exception {
        ChatActivity chat = openBuyerChat();
        RecorderButton button = recorder(chat);
        record(button, 1300, true);
        int before = messages(chat).getList().size();

        record(button, 1300, false);
        // A cancelled recording must not block the next one: exactly one message is added.
        assertEquals(before + 1, messages(chat).getList().size());
        IMMsg sent = last(chat);
        assertTrue(sent instanceof IMVoiceMsg);
        waitUntil(() -> sent.getId() != null);
        assertEquals("IMVoice", serverMessage(sent.getId()).get("businessId").getAsString());
    }

    @Test
    public void buyerMessageArrivesLiveAndIsReportedRead() {
        ChatActivity chat = openBuyerChat();
        PushTest.foreground(true);
        // The message is put on the server as if the buyer's app had sent it, and its server id is
        // returned.
        String id = buyerSends("IMText", "{\"msg\":\"要两斤\"}");
        // The live message arrives only as the main-looper clock runs, so waitRunning is used
        // rather than waitUntil.
        waitRunning(() -> id.equals(last(chat).getId()));
        assertEquals("要两斤", text(rowOf(chat, last(chat)), R.id.imtext_left_content_txt));
        waitUntil(() -> serverMessage(id).has("read"));
        assertEquals("Receive", DBIMUtil.findIMMsg(chat, id).getReceiveStatus());
    }

    @Test
    public void merchantChoosesSelfDeliveryOnPaymentCompletedCard() {
        ChatActivity chat = openBuyerChat();
        // 8102 is the stored payment-completed card for order 20240601001.
        IMMsg card = shownById(chat, "8102");
        View row = shownRowOf(chat, card);
        assertTrue(row.findViewById(R.id.impayment_completed_left_self_delivery_txt).isEnabled());
        click(row.findViewById(R.id.impayment_completed_left_self_delivery_txt));
        // Choosing self-delivery sets the card to Process, and that disables its button.
        waitUntil(() -> "Process".equals(card.getProcessStatus()));
        assertFalse(rowOf(chat, card).findViewById(R.id.impayment_completed_left_self_delivery_txt).isEnabled());
        JsonObject order = table("orders", "orderNumber", "20240601001").get(0);
        // The server order's delivery type becomes MERCHANT_DELIVERY.
        assertEquals("MERCHANT_DELIVERY", order.getAsJsonObject("deliveryInfo").get("deliveryType").getAsString());
        assertEquals("Process", DBIMUtil.findIMMsg(chat, "8102").getProcessStatus());
    }

    @Test
    public void merchantAgreesToRefundOnRefundRequestCard() {
        ChatActivity chat = openBuyerChat();
        IMMsg card = shownById(chat, "8103");
        View row = shownRowOf(chat, card);
        assertEquals("买错了", text(row, R.id.imlaunch_refund_content_txt));
        // scrollTo brings the agree button into view before it is tapped.
        click(scrollTo(row.findViewById(R.id.imlaunch_refund_sure_txt)));
        waitUntil(() -> "Process".equals(card.getProcessStatus()));
        assertFalse(rowOf(chat, card).findViewById(R.id.imlaunch_refund_sure_txt).isEnabled());
        // Agreeing sets the server order 20240601003 to payState Refund.
        assertEquals("Refund", table("orders", "orderNumber", "20240601003").get(0).get("payState").getAsString());
        assertEquals("Process", DBIMUtil.findIMMsg(chat, "8103").getProcessStatus());
    }

    @Test
    public void deliveryCardOfAnOrderHandledElsewhereLocksWithTheServersReason() {
        ChatActivity chat = openBuyerChat();
        JsonObject order = table("orders", "orderNumber", "20240601001").get(0);
        // The order is changed on the server to express delivery before the tap, as if it had been
        // handled somewhere else.
        order.getAsJsonObject("deliveryInfo").addProperty("deliveryType", "MERCHANT_EXPRESS_DELIVERY");
        // key=orderNumber makes the put replace the existing order rather than add a new one.
        StubServer.admin("POST", "/__stub/put/orders?key=orderNumber", order.toString());
        IMMsg card = shownById(chat, "8102");
        click(shownRowOf(chat, card).findViewById(R.id.impayment_completed_left_self_delivery_txt));
        // The refusal reason comes from the server and is shown as a toast.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("订单已选择过配送方式"));
        // The card still moves to Process and locks, even though the server refused the change.
        assertEquals("Process", card.getProcessStatus());
        assertFalse(rowOf(chat, card).findViewById(R.id.impayment_completed_left_self_delivery_txt).isEnabled());
        // The server keeps the delivery type that was already set.
        assertEquals("MERCHANT_EXPRESS_DELIVERY", table("orders", "orderNumber", "20240601001").get(0)
                .getAsJsonObject("deliveryInfo").get("deliveryType").getAsString());
    }
}
