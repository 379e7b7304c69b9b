/*
 * Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView 1.1.x API, not served):
 * shows a picture with a square crop frame that the finger moves, crops the part under the frame,
 * scales it down to the output size and writes it, compressed, to the given Uri.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    /** Pictures are decoded at most this size on their longer side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap source;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x99000000);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    /** The cropped picture is scaled down to fit in width x height (aspect kept). */
    public void setOutputMaxSize(int width, int height) {
        outputMaxWidth = width;
        outputMaxHeight = height;
    }

    /** Reads the picture in the background and shows it; the callback runs on the main thread. */
    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = sourceUri == null ? null : decode(sourceUri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        source = bitmap;
                        setImageBitmap(bitmap);
                        resetFrame();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Crops the part under the frame (on the main thread), then writes it to saveUri in the
     * background. Callbacks run on the main thread.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap cropped = crop();
        if (cropped == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            return;
        }
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }
        if (saveUri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        saved = cropped.compress(compressFormat, compressQuality, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    saved = false;
                }
                final boolean ok = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback == null) {
                            return;
                        }
                        if (ok) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap crop() {
        if (source == null) {
            return null;
        }
        Rect area = new Rect(0, 0, source.getWidth(), source.getHeight());
        if (!imageRect.isEmpty() && !frameRect.isEmpty()) {
            float scale = source.getWidth() / imageRect.width();
            area.set(Math.round((frameRect.left - imageRect.left) * scale),
                    Math.round((frameRect.top - imageRect.top) * scale),
                    Math.round((frameRect.right - imageRect.left) * scale),
                    Math.round((frameRect.bottom - imageRect.top) * scale));
            area.intersect(0, 0, source.getWidth(), source.getHeight());
        }
        if (area.isEmpty()) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
        if (outputMaxWidth > 0 && outputMaxHeight > 0
                && (cropped.getWidth() > outputMaxWidth || cropped.getHeight() > outputMaxHeight)) {
            float ratio = Math.min((float) outputMaxWidth / cropped.getWidth(), (float) outputMaxHeight / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * ratio)),
                    Math.max(1, Math.round(cropped.getHeight() * ratio)), true);
        }
        return cropped;
    }

    /** The frame starts as the largest centred square inside the shown picture. */
    private void resetFrame() {
        imageRect.setEmpty();
        frameRect.setEmpty();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (source == null || w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
        float iw = source.getWidth() * scale;
        float ih = source.getHeight() * scale;
        float left = getPaddingLeft() + (w - iw) / 2;
        float top = getPaddingTop() + (h - ih) / 2;
        imageRect.set(left, top, left + iw, top + ih);
        float side = Math.min(iw, ih);
        frameRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect.isEmpty()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frameRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // The frame is only dragged here, clamped to the shown picture, and always keeps its
            // first square size; SimpleCropView also resizes the frame when its corners are
            // dragged and offers crop modes other than a fixed square.
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // the frame stays inside the picture
                dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
                dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
                frameRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
