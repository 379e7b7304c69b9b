/*
 * Draws the scan overlay from CameraManager's framing rect: a mask outside the square, corner
 * brackets, a moving scan line, the hint text and recent possible result points. onDraw schedules
 * a redraw of the frame area every 30 ms, so the line keeps moving while the view is drawn. Points
 * are appended from the decode thread and swapped out under a lock during onDraw. Each batch is
 * drawn large once and small on the next pass.
 */
package com.soltelor.ljy.astmct.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.soltelor.ljy.astmct.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在相机预览上的取景框: 框外变暗, 画四个角、上下移动的扫描线、提示文字,
 * 以及解码时找到的可能的定位点。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF2CB34A;
	private static final int POINT_COLOR = 0xC0FFBD21;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private String hintStr = "将二维码/条形码放入框内, 即可自动扫描";
	/** 扫描线相对框顶的位置 */
	private int scanLineOffset;
	/**
	 * Replaced rather than cleared, so a list being iterated in onDraw is not touched by the
	 * decode thread.
	 */
	private List<ResultPoint> possibleResultPoints = new ArrayList<>();
	private List<ResultPoint> lastPossibleResultPoints = new ArrayList<>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setHintStr(String hintStr) {
		this.hintStr = hintStr;
		invalidate();
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * 解码线程调用
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Requires CameraManager.init to have run.
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// 框外遮罩
		paint.setColor(MASK_COLOR);
		// Top and bottom bands span the full width and the side strips cover only the frame's
		// height, so no area is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四个角
		paint.setColor(FRAME_COLOR);
		// Example: an 810px frame at density 3 gives 81px corner arms that are 12px thick.
		int length = frame.width() / 10;
		int thick = (int) (4 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);

		// 扫描线, 每次下移一点, 到底后回到顶部
		scanLineOffset += (int) (3 * density);
		// Example: with an 810px frame, thick 12 and a 9px step, the offset returns to 12 once it
		// reaches 798, keeping the line inside the corners.
		if (scanLineOffset >= frame.height() - thick) {
			scanLineOffset = thick;
		}
		canvas.drawRect(frame.left + thick, frame.top + scanLineOffset, frame.right - thick,
				frame.top + scanLineOffset + (int) (2 * density), paint);

		// 提示文字在框下方居中
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(hintStr, frame.centerX(), frame.bottom + 30 * density, paint);

		// 定位点: 本次新找到的画大点, 上一次的画小点; 坐标从预览帧中的框换算到屏幕上的框
		Rect previewFrame = CameraManager.get().getFramingRectInPreview();
		List<ResultPoint> current;
		List<ResultPoint> last;
		synchronized (this) {
			current = possibleResultPoints;
			last = lastPossibleResultPoints;
			possibleResultPoints = new ArrayList<>();
			// This batch becomes last, so the next pass draws it small and then drops it.
			lastPossibleResultPoints = current;
		}
		// Null when the camera is closed; the swapped points are then dropped without being drawn.
		if (previewFrame != null) {
			// Points are relative to the preview crop. Example: a 540px crop and an 810px frame
			// give a scale of 1.5.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();
			paint.setColor(POINT_COLOR);
			for (ResultPoint point : current) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6 * density, paint);
			}
			for (ResultPoint point : last) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 3 * density, paint);
			}
		}

		// Only the frame area is invalidated; the mask and text outside it are not repainted for
		// the animation.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
