/*
 * Runs the scan loop between the main thread and a dedicated decode thread. The constructor builds
 * ZXing hints, starts that thread and the preview, and sends the first frame straight to the
 * decode-thread handler. Each decode posts DECODE_SUCCEEDED or DECODE_FAILED back here, and a
 * failure requests the next frame while scanning is true, so one frame at a time is in flight.
 * AUTO_FOCUS messages from CameraManager re-arm focusing in the same way. quitSynchronously ends
 * both loops and discards queued results.
 */
package com.soltelor.ljy.astmct.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.soltelor.ljy.astmct.zxing.CaptureActivity;
import com.soltelor.ljy.astmct.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的主线程 Handler: 开预览, 把预览帧一帧帧交给解码线程, 解不出就再取下一帧,
 * 解出来就交给 CaptureActivity.handleDecode, 之后不再取帧。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE is handled on the decode thread; the other three codes arrive at this handler.
	 */
	private static final int AUTO_FOCUS = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;

	private static final String BARCODE_BITMAP = "barcode_bitmap";

	/** 调用方没指定格式时识别的码: 二维码和常见条形码(快递单号) */
	private static final Collection<BarcodeFormat> DEFAULT_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE,
			BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
			BarcodeFormat.ITF, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	/** 正在扫: 解出结果或退出后为 false */
	private boolean scanning;

	public CaptureActivityHandler(final CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? DEFAULT_FORMATS : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// 解码中找到的定位点画到取景框上(在解码线程回调)
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				// Runs on the decode thread, which is why addPossibleResultPoint synchronizes.
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// HandlerThread.getLooper waits until the started thread has its looper.
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), hints);

		CameraManager.get().startPreview();
		scanning = true;
		// The frame goes directly to decodeHandler, so decoding never runs on the main thread.
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		// The AUTO_FOCUS reply arrives here about 1.5 s after each focus completes.
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case AUTO_FOCUS:
				// 扫码期间一直隔一会儿对焦一次
				if (scanning) {
					CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
				}
				break;
			case DECODE_SUCCEEDED:
				// Cleared first, so later AUTO_FOCUS or DECODE_FAILED messages request nothing.
				scanning = false;
				Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
				activity.handleDecode((Result) message.obj, barcode);
				break;
			case DECODE_FAILED:
				// 这一帧没有解出来, 取下一帧
				if (scanning) {
					CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
				}
				break;
		}
	}

	/**
	 * 停止扫码: 停预览, 等解码线程结束, 丢掉还没处理的消息
	 */
	public void quitSynchronously() {
		// Set before anything else, so messages already queued here do not request new frames or
		// focus.
		scanning = false;
		CameraManager.get().stopPreview();
		// quit drops pending DECODE messages, and join waits for a decode already in progress to
		// finish.
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
		// Discards results the decode thread posted before it ended, so handleDecode is not called
		// after quitting.
		removeCallbacksAndMessages(null);
	}

	/**
	 * 解码线程上的 Handler: 用 MultiFormatReader 解取景框内的一帧
	 */
	private final class DecodeHandler extends Handler {

		/**
		 * Used only on the decode thread and reset after every attempt.
		 */
		private final MultiFormatReader reader = new MultiFormatReader();

		DecodeHandler(Looper looper, Map<DecodeHintType, Object> hints) {
			super(looper);
			reader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == DECODE) {
				// arg1 and arg2 are the frame width and height set by CameraManager's preview
				// callback.
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		}

		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			Result result = null;
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// 这一帧里没有可识别的码
			} finally {
				// Runs on both success and failure, so no state from this frame carries over to
				// the next attempt.
				reader.reset();
			}
			if (result == null) {
				CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
				return;
			}
			// 取景框内的缩略灰度图随结果一起交给界面
			int[] pixels = source.renderThumbnail();
			int thumbnailWidth = source.getThumbnailWidth();
			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth,
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			Message message = CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, bitmap);
			message.setData(bundle);
			message.sendToTarget();
		}
	}
}
