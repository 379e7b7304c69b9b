/*
 * Drives the express-delivery flow through Robolectric against the stub server. Each test opens
 * order 20240601001's detail, moves to the express screen with express(), fills in the courier
 * number and company, then saves. It then checks both the screens and the server's stored
 * deliveryInfo. showBarcode builds and delivers a camera frame so that the scanner decodes a
 * chosen number. The detail's controller is paused while the express screen is in front and
 * resumed after saving, and the tests then wait for the updated state.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.soltelor.ljy.astmct.activity.mc.DeliveryCompanyListActivity;
import com.soltelor.ljy.astmct.activity.mc.McCourierDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.McOrderExpressDeliveryActivity;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;
import com.soltelor.ljy.astmct.zxing.CaptureActivity;
import com.soltelor.ljy.astmct.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import android.graphics.Rect;

import server.StubServer;

import static com.soltelor.ljy.astmct.OrdersTest.delivery;
import static com.soltelor.ljy.astmct.OrdersTest.detail;
import static com.soltelor.ljy.astmct.OrdersTest.shown;
import static com.soltelor.ljy.astmct.OrdersTest.text;
import static com.soltelor.ljy.astmct.OrdersTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Express delivery: courier number typed or scanned, company guessed or picked, submit, then courier tracking. */
public class OrderExpressTest extends AppTest {

    /** The server's row of table whose field equals value. */
    static JsonObject row(String table, String field, String value) {
        // Reads the whole table through the stub's admin endpoint and scans its items in order.
        // Rows lacking the field, or holding JSON null there, are skipped so getAsString is never
        // called on them. The result is null when no row matches.
        JsonObject all = JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + table, null)).getAsJsonObject();
        for (JsonElement e : all.getAsJsonArray("items")) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && value.equals(f.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String typed(EditText e) {
        return e.getText().toString();
    }

    /** The detail's 快递配送 choice → the express screen. */
    static McOrderExpressDeliveryActivity express(ActivityController<McShoppingOrderDetailActivity> ctl) {
        // fast_distribution1 is the express choice. next() waits for the started intent of that
        // class and answers the new screen.
        click(ctl.get(), R.id.fast_distribution1);
        McOrderExpressDeliveryActivity ex = next(ctl.get(), McOrderExpressDeliveryActivity.class);
        // Pausing the detail makes it behave as if the express screen covers it; callers resume it
        // themselves once the express screen has finished.
        ctl.pause();
        return ex;
    }

    /**
     * The camera (Robolectric's) shows a frame holding a CODE_128 barcode of number: the preview surface comes
     * up, the scanner asks for a frame, and the frame (NV21, as the camera gives it: landscape, luminance first)
     * holds the barcode inside the viewfinder once turned upright.
     */
    static void showBarcode(CaptureActivity scan, String number) throws Exception {
        // surfaceCreated is handed by hand to every callback registered on Robolectric's fake
        // holder, and this happens before the camera field is read below.
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback cb : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Reflection reaches CameraManager's private camera, because its preview size and its
        // shadow are needed to build and deliver the frame.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // For example, a 640x480 preview gives w=640 and h=480. The upright image is then 480 wide
        // and 640 high, stored row by row with a stride of h.
        int w = size.width, h = size.height;               // landscape frame
        Rect box = CameraManager.get().getFramingRectInPreview(); // in the upright (h wide, w high) frame
        byte[] upright = new byte[w * h];
        Arrays.fill(upright, (byte) 255);
        // The barcode spans the full width of the box and half its height. Starting it a quarter
        // of the box below box.top centres it vertically inside the viewfinder.
        BitMatrix code = new Code128Writer().encode(number, BarcodeFormat.CODE_128, box.width(), box.height() / 2);
        int top = box.top + box.height() / 4;
        for (int y = 0; y < code.getHeight(); y++) {
            // The x bound stops writes at the upright row's width h. Black modules become 0 on the
            // white (255) background.
            for (int x = 0; x < code.getWidth() && box.left + x < h; x++) {
                if (code.get(x, y)) {
                    upright[(top + y) * h + box.left + x] = 0;
                }
            }
        }
        // An NV21 frame is a w*h luminance plane followed by w*h/2 chroma bytes; 640x480 gives
        // 307200 + 153600 = 460800 bytes. Filling with 128 sets neutral chroma, so only the
        // luminance carries the image.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Landscape pixel (x, y) takes upright row x, column h-1-y. Turning this frame 90°
        // clockwise therefore gives the upright image back. For example, landscape row 0 is
        // upright's last column.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                frame[y * w + x] = upright[x * h + (h - 1 - y)];
            }
        }
        // Delivers the frame to the preview callback the scanner registered, the same way a real
        // camera frame would arrive.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void typedNumberGuessedCompanySubmitAndTracking() {
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601001");
        McOrderExpressDeliveryActivity ex = express(ctl);
        EditText number = ex.findViewById(R.id.delivery_select_order_number_edt);
        EditText company = ex.findViewById(R.id.delivery_select_company_edt);
        // Only the number is typed. The company field is expected to fill itself with a guess
        // prefixed [系统猜测], and waitUntil allows for the guess to arrive later.
        number.setText("SF1234567890");
        waitUntil(() -> "[系统猜测]顺丰速运".equals(typed(company)));
        assertTrue(ex.findViewById(R.id.bar_save).isEnabled());
        click(ex, R.id.bar_save);
        waitUntil(ex::isFinishing);
        // The express screen has finished; resuming the detail lets the wait below see the new
        // state 快递配送中.
        ctl.resume();

        McShoppingOrderDetailActivity d = ctl.get();
        waitUntil(() -> "快递配送中".equals(text(d, R.id.order_state_value)));
        assertEquals("顺丰速运", text(d, R.id.express_delivery_name));
        assertEquals("单号SF1234567890", text(d, R.id.express_delivery_id));
        // delivery() reads the server's deliveryInfo, so these lines check what was submitted and
        // not only what the screen shows. The company name appears on screen without the guess
        // prefix.
        assertEquals("MERCHANT_EXPRESS_DELIVERY", delivery("20240601001", "deliveryType"));
        assertEquals("SF1234567890", delivery("20240601001", "deliveryExpressNumber"));

        click(d, R.id.express_delivery_mode);
        McCourierDetailActivity track = next(d, McCourierDetailActivity.class);
        waitUntil(() -> shown(track, R.id.courierDetail_listview));
        assertEquals("快递单号：SF1234567890", text(track, R.id.courierDetail_courierNum));
        assertEquals("承运来源：顺丰速运", text(track, R.id.courierDetail_courierComp));
        // One entry is expected in the tracking list for this courier number.
        assertEquals(1, ((ListView) track.findViewById(R.id.courierDetail_listview)).getAdapter().getCount());
    }

    @Test
    public void scannedNumberAndCompanyPickedFromTheList() throws Exception {
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601001");
        McOrderExpressDeliveryActivity ex = express(ctl);
        EditText number = ex.findViewById(R.id.delivery_select_order_number_edt);
        EditText company = ex.findViewById(R.id.delivery_select_company_edt);

        // Granting the camera up front lets the scanner open without a permission prompt.
        OrderActionsTest.grant(Manifest.permission.CAMERA);
        // the device plays the scanner's beep (Robolectric's media player needs to be told it can)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        click(ex, R.id.delivery_select_scan_img);
        CaptureActivity scan = next(ex, CaptureActivity.class);
        showBarcode(scan, "YT9876543210");
        // The decoded number comes back into the express screen's field, and the scanner finishes.
        waitUntil(() -> "YT9876543210".equals(typed(number)));
        assertTrue(scan.isFinishing());
        waitUntil(() -> "[系统猜测]圆通速递".equals(typed(company)));

        // A company picked by hand replaces the guess. The list fills later, so the test waits for
        // 中通快递 to appear.
        click(ex, R.id.delivery_select_company_img);
        DeliveryCompanyListActivity list = next(ex, DeliveryCompanyListActivity.class);
        View listView = list.findViewById(R.id.deliver_company_list_el);
        waitUntil(() -> withText(listView, "中通快递") != null);
        assertEquals("★\nZ", text(list, R.id.deliver_company_list_letter_txt));
        View row = withText(listView, "中通快递");
        // The matching TextView need not be the clickable part, so the loop climbs its parents
        // until it reaches the one with a click listener. This relies on some ancestor having one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
        assertTrue(list.isFinishing());
        assertEquals("中通快递", typed(company));

        click(ex, R.id.bar_save);
        waitUntil(ex::isFinishing);
        // Both the scanned number and the company picked by hand reach the server.
        assertEquals("YT9876543210", delivery("20240601001", "deliveryExpressNumber"));
        assertEquals("中通快递", delivery("20240601001", "deliveryCompanyName"));
    }

    @Test
    public void companyNotInTheListIsStoredAsOther() {
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601001");
        McOrderExpressDeliveryActivity ex = express(ctl);
        ((EditText) ex.findViewById(R.id.delivery_select_order_number_edt)).setText("QT0000000001");
        answered();
        click(ex, R.id.delivery_select_company_img);
        DeliveryCompanyListActivity list = next(ex, DeliveryCompanyListActivity.class);
        // The list's footer stands for a company not in the list. Tapping it fills the field with
        // 其他.
        click(list, R.id.deliver_company_list_footer_ly);
        assertEquals("其他", typed(ex.findViewById(R.id.delivery_select_company_edt)));
        click(ex, R.id.bar_save);
        waitUntil(ex::isFinishing);
        ctl.resume();
        // After the detail resumes, it shows 其他 as the company, and the typed number is what the
        // server stored.
        waitUntil(() -> "其他".equals(text(ctl.get(), R.id.express_delivery_name)));
        assertEquals("QT0000000001", delivery("20240601001", "deliveryExpressNumber"));
    }
}
