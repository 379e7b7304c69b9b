/*
 * Encodes the content into a QR BitMatrix with ZXing, then builds an ARGB pixel array from it.
 * Each pixel is black or white by module, except in a centered square window where the scaled
 * logo's pixels are copied instead. The array becomes a new bitmap, and a WriterException from
 * encoding reaches the caller.
 */
package com.soltelor.ljy.astmct.shop.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（ZXing core），可在中间嵌入一个 logo。
 */
public class CanvasRQ {

    /**
     * @param content  二维码内容
     * @param logo     中间的 logo，可为 null
     * @param width    图片宽（px）
     * @param height   图片高（px）
     * @param logoSize logo 的半边长（px），logo 画成 2*logoSize 见方，居中
     */
    public static Bitmap cretaeBitmap(String content, Bitmap logo, int width, int height, int logoSize) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 so that non-ASCII content such as Chinese text is encoded correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 最高容错，中间被 logo 遮住的部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

        // Sizes come from the matrix, which can be larger than the requested width and height when
        // the code needs more room.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int halfW = w / 2;
        int halfH = h / 2;

        Bitmap scaledLogo = null;
        if (logo != null && logoSize > 0) {
            scaledLogo = Bitmap.createScaledBitmap(logo, logoSize * 2, logoSize * 2, true);
        }

        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The bounds are strict. With w = 200 and logoSize = 20, x runs from 81 to 119 and
                // reads logo columns 1 to 39, so the logo's first row and first column are never
                // drawn.
                if (scaledLogo != null
                        && x > halfW - logoSize && x < halfW + logoSize
                        && y > halfH - logoSize && y < halfH + logoSize) {
                    pixels[y * w + x] = scaledLogo.getPixel(x - halfW + logoSize, y - halfH + logoSize);
                } else {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
        }
        // createScaledBitmap can return the source itself when the size already matches; recycling
        // is skipped then so the caller's logo stays usable.
        if (scaledLogo != null && scaledLogo != logo) {
            scaledLogo.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
