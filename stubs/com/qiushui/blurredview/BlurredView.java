// Stand-in for BlurredView (com.qiushui.blurredview), which no registry here serves.
// Own code, only the members this app calls: a header view that shows a picture with a blurred
// copy laid over it; the blurred level (0-100) sets how strongly the blurred copy covers it.
package com.qiushui.blurredview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurredView extends FrameLayout {

    private static final int DOWN_SCALE = 8;
    private static final int RADIUS = 3;

    private final ImageView originImg;
    private final ImageView blurredImg;
    private int blurredLevel = 100;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originImg = new ImageView(context);
        originImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurredImg = new ImageView(context);
        blurredImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(originImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(blurredImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blurredImg.setVisibility(View.INVISIBLE);
    }

    /** 0 shows the picture sharp, 100 fully blurred */
    public void setBlurredLevel(int level) {
        blurredLevel = Math.max(0, Math.min(level, 100));
        blurredImg.setAlpha(blurredLevel / 100f);
    }

    public void setBlurredImg(Bitmap bitmap) {
        originImg.setImageBitmap(bitmap);
        blurredImg.setImageBitmap(blur(bitmap));
    }

    public void showBlurredView() {
        blurredImg.setAlpha(blurredLevel / 100f);
        blurredImg.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the picture and runs a box blur over it horizontally and vertically; the ImageView
     * scales it back up, which smooths it further.
     */
    private static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / DOWN_SCALE);
        int h = Math.max(1, source.getHeight() / DOWN_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, true);
        boxBlur(tmp, pixels, w, h, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24);
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
