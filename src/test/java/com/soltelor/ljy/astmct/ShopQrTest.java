/*
 * Checks the QR code screen opened two ways, from the home's receipt row for the shop and from a
 * goods detail for one item, and the refusal when the shop has code payment off. Storage
 * permission is granted before every test. hasBitmap tells whether the code image has loaded, and
 * pictures counts files in the public pictures directory so a save can be shown to add exactly
 * one.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Receipt (shop) and goods QR codes, and saving one to the gallery. */
public class ShopQrTest extends AppTest {

    /** The user grants storage when the home asks for it (and saving needs it). */
    @Before
    public void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static boolean hasBitmap(ShopQrcodeActivity qr) {
        return ((ImageView) qr.findViewById(R.id.shop_qrcode_img)).getDrawable() instanceof BitmapDrawable;
    }

    static File[] pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the directory does not exist or cannot be read, so null maps
        // to an empty array and the count before the first save is zero.
        return files == null ? new File[0] : files;
    }

    @Test
    public void shopQrCodeIsShownAndSavedToGallery() {
        HPActivity home = login(MERCHANT_PHONE);
        click(home, R.id.mc_detail_receipt_ly);
        ShopQrcodeActivity qr = next(home, ShopQrcodeActivity.class);
        assertEquals("使用社区半径扫码付款", ((TextView) qr.findViewById(R.id.shop_qrcode_desc_txt)).getText().toString());
        // Picasso hands finished images to the main thread in batches 200 ms apart (on the looper clock)
        waitUntil(() -> {
            // Each poll advances the main looper clock by 250 ms, longer than the 200 ms batch
            // gap, so any pending batch is delivered before hasBitmap looks.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return hasBitmap(qr);
        });

        int before = pictures().length;
        click(qr, R.id.shop_qrcode_sava_txt);
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, pictures().length);
    }

    @Test
    public void goodsQrCodeShowsTheGoods() {
        login(MERCHANT_PHONE);
        // the goods list opens the detail with the row's id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "5001");
        // setup drives the activity through create, start and resume, so the detail starts loading
        // at once.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        waitUntil(() -> "红富士苹果 1kg".equals(((TextView) detail.findViewById(R.id.goods_detail_name_txt)).getText().toString()));
        click(detail, R.id.goods_detail_qr_code_txt);
        ShopQrcodeActivity qr = next(detail, ShopQrcodeActivity.class);
        assertEquals("红富士苹果 1kg", ((TextView) qr.findViewById(R.id.shop_qrcode_desc_txt)).getText().toString());
        assertTrue(hasBitmap(qr));
    }

    @Test
    public void receiptIsRefusedWhenTheShopHasNoCodePayment() {
        // Takes merchant 2001's current row, switches codePaymentEnable from 1 to 0 and posts it
        // back keyed by merchantId, all before login, so the home reads the shop with code payment
        // off.
        StubServer.admin("POST", "/__stub/put/merchants?key=merchantId", shop2001().replace("\"codePaymentEnable\":\"1\"", "\"codePaymentEnable\":\"0\""));
        HPActivity home = login(MERCHANT_PHONE);
        click(home, R.id.mc_detail_receipt_ly);
        assertEquals("您暂未开通收款服务", ShadowToast.getTextOfLatestToast());
        // No started activity shows the refusal only raises a toast and opens no screen.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    static String shop2001() {
        // Scans the stub's merchants items for merchantId 2001 and returns that row serialised
        // back to JSON; returns null when no row matches.
        for (JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/merchants", null)).getAsJsonObject().getAsJsonArray("items")) {
            if ("2001".equals(e.getAsJsonObject().get("merchantId").getAsString())) {
                return e.toString();
            }
        }
        return null;
    }
}
