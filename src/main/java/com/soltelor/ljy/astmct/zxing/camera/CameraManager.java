/*
 * Drives android.hardware.Camera for barcode scanning as one process-wide instance, created by
 * init and read by get. openDriver opens the camera and chooses a preview size, focus mode and
 * display orientation. startPreview and stopPreview bracket the only period in which
 * requestPreviewFrame and requestAutoFocus do anything. Each request registers a callback that
 * posts once to the given Handler and then drops it, so callers ask again for every frame or focus
 * cycle. The framing-rect methods map a centered screen square into preview-frame pixels, which
 * buildLuminanceSource crops after rotating portrait frames.
 */
package com.soltelor.ljy.astmct.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头: 打开/关闭、预览、取一帧预览数据、自动对焦、手电筒，
 * 以及取景框在屏幕上和在预览帧中的位置。全局只有一个(init 后 get)。
 */
public final class CameraManager {

	/** 一次对焦完成后隔多久再对焦 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	/** 预览帧的宽高(摄像头给出的方向, 总是横的) */
	private Point cameraResolution;
	/** 竖屏时预览转 90 度显示, 解码前帧数据也转成竖的 */
	private boolean portrait;
	private boolean useAutoFocus;
	private boolean previewing;
	private Rect framingRect;
	/**
	 * Cached for the open camera and cleared by closeDriver, because the next opening may choose
	 * another preview size.
	 */
	private Rect framingRectInPreview;

	/**
	 * Set by the request methods; cleared after one delivery or by stopPreview.
	 */
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public static void init(Context context) {
		// Later calls keep the first instance and its context.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开后置摄像头, 预览画到 holder 上, 并选好预览尺寸和对焦方式
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling again while the camera is open does nothing, so the holder stays the one given
		// first.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("没有后置摄像头");
			}
			camera.setPreviewDisplay(holder);
			configure();
		}
	}

	private void configure() {
		Point screen = getScreenResolution();
		// A square screen counts as landscape.
		portrait = screen.x < screen.y;
		int screenLong = Math.max(screen.x, screen.y);
		// At least 1; for example 1080x1920 gives 1.777.
		float screenRatio = (float) screenLong / Math.min(screen.x, screen.y);

		Camera.Parameters parameters = camera.getParameters();
		// 选宽高比最接近屏幕、宽度最接近屏幕长边的预览尺寸
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			float bestScore = Float.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// Preview sizes are landscape, so they are compared with the screen's long side.
				// For a 1920x1080 screen, 1920x1080 scores 0 and 1280x720 scores 640/1920 ≈ 0.333.
				// If the list is null, the current size is kept.
				float score = Math.abs((float) size.width / size.height - screenRatio)
						+ Math.abs(size.width - screenLong) / (float) screenLong;
				if (score < bestScore) {
					bestScore = score;
					best = size;
				}
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		cameraResolution = new Point(best.width, best.height);

		List<String> focusModes = parameters.getSupportedFocusModes();
		// Without auto focus, requestAutoFocus does nothing, so the handler's focus loop never
		// starts.
		useAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		if (useAutoFocus) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		// Only the displayed preview turns; frame data stays landscape and is rotated in
		// buildLuminanceSource.
		camera.setDisplayOrientation(portrait ? 90 : 0);
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping first clears the one-shot callback, cancels focus and drops both handlers
			// before the camera is released.
			stopPreview();
			camera.release();
			camera = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Cancels a pending one-shot callback so no frame is delivered after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			if (useAutoFocus) {
				camera.cancelAutoFocus();
			}
			camera.stopPreview();
			// Any callback still arriving finds a null handler and is ignored.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览: 帧到了以 handler 的 message 发出, arg1/arg2 为帧宽高, obj 为数据
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// One-shot: delivers a single frame; the caller must request again for the next one.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 对焦一次, 完成后隔一会儿以 handler 的 message 通知(摄像头不支持自动对焦时什么也不做)
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing && useAutoFocus) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * 切换手电筒
	 *
	 * @param current 当前是否打开
	 * @return 切换后是否打开(摄像头没开或没有闪光灯时不变)
	 */
	public boolean openFlash(boolean current) {
		if (camera == null) {
			return current;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return current;
		}
		// Example: with current false the torch mode is set and true is returned.
		parameters.setFlashMode(current ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		return !current;
	}

	/**
	 * 取景框在屏幕上的位置: 居中的正方形, 边长为屏幕短边的 3/4
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// Example: on a 1080x1920 screen the side is 810, giving the rect (135, 555, 945,
			// 1365). It is computed once and kept.
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 取景框在(转成屏幕方向后的)预览帧中的位置; 摄像头没打开时为 null
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && cameraResolution != null && camera != null) {
			Point screen = getScreenResolution();
			// Portrait frames are rotated before cropping, so their width and height swap here.
			int frameWidth = portrait ? cameraResolution.y : cameraResolution.x;
			int frameHeight = portrait ? cameraResolution.x : cameraResolution.y;
			Rect rect = new Rect(getFramingRect());
			// Example: a 1280x720 preview in portrait becomes a 720x1280 frame on a 1080x1920
			// screen. Left becomes 135*720/1080 = 90 and top becomes 555*1280/1920 = 370.
			rect.left = rect.left * frameWidth / screen.x;
			rect.right = rect.right * frameWidth / screen.x;
			rect.top = rect.top * frameHeight / screen.y;
			rect.bottom = rect.bottom * frameHeight / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 由一帧预览数据(YUV, 前 width*height 字节为亮度)得到取景框内的亮度图, 竖屏时先把亮度转 90 度
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (portrait) {
			// Only the luminance plane, the first width*height bytes, is copied;
			// PlanarYUVLuminanceSource reads only luminance.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates clockwise: pixel (x, y) lands in row x, column height-1-y of an
					// image that is height wide. For width 4 and height 2, (0, 0) goes to index 1.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		// The rect is in rotated-frame coordinates, matching data after the swap above.
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	private Point getScreenResolution() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Null after stopPreview or once this frame has already been delivered.
			if (previewHandler != null) {
				// arg1 and arg2 carry the unrotated preview width and height as the camera
				// delivers them.
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// Delays the next cycle by 1.5 s; obj carries the focus success as a Boolean.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};
}
