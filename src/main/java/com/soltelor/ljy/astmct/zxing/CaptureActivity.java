/*
 * Scans a barcode or QR code with the camera. When the screen is opened to read a delivery number,
 * it broadcasts the decoded text and closes. The camera opens when the preview surface is created
 * and closes when the surface is destroyed; a CaptureActivityHandler, created with the camera,
 * reports results back through handleDecode. onResume resets the decode settings and prepares a
 * beep that plays only in normal ringer mode, and each decode also vibrates and notifies the
 * inactivity timer. The toolbar back button and the input text both finish the screen, and the
 * light button toggles the flash.
 */
package com.soltelor.ljy.astmct.zxing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.client.StyleAlertDialog;
import com.soltelor.ljy.astmct.util.TextUtils;
import com.soltelor.ljy.astmct.zxing.camera.CameraManager;
import com.soltelor.ljy.astmct.zxing.decoding.CaptureActivityHandler;
import com.soltelor.ljy.astmct.zxing.decoding.InactivityTimer;
import com.soltelor.ljy.astmct.zxing.view.ViewfinderView;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.MathUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Initial the camera
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	
	/**
	 * Created once the camera opens and cleared when the surface goes away, so null means no
	 * decoding is running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.1f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private StyleAlertDialog updateDialog;
	private String doorId;
	private String orderId;
	private Set<String> localImplQrTypeSet = new HashSet<>();
	private boolean flag = false;

	/**
	 * Intent extra key. Its presence switches the viewfinder hint to a barcode prompt, and a value
	 * makes handleDecode publish the result as a delivery number.
	 */
	public static final String TYPE_SCAN_DILYVERY_NUMBER = "isDeliveryNumber";

	private Toolbar tool_bar;
	private TextView tv_zxing_input;
	private TextView tv_zxing_light;
	private ImageView backImg;
	private SurfaceHolder mSurfaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_main);
		tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		tool_bar.setTitle("快递扫描");
		tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishBase();
			}
		});
		tv_zxing_input = (TextView) findViewById(R.id.tv_zxing_input);
		tv_zxing_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishBase();
			}
		});
		tv_zxing_light = (TextView) findViewById(R.id.tv_zxing_light);
		// The tag holds the flash state as a "true" or "false" string. It starts as "false" and is
		// replaced with the result of openFlash on each tap.
		tv_zxing_light.setTag("false");
		tv_zxing_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//控制手电筒
				tv_zxing_light.setTag(CameraManager.get().openFlash(Boolean.valueOf(tv_zxing_light.getTag().toString())));
				//修改顶部图片和文字展示
				Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),Boolean.valueOf(tv_zxing_light.getTag().toString()) ? R.mipmap.flashlight_icon_1 : R.mipmap.flashlight_icon_2));
				// 32dp is converted to pixels for both width and height. setCompoundDrawables
				// draws a drawable only with bounds already set.
				drawable.setBounds(0, 0, MathUtil.diptopx(getApplicationContext(), 32), MathUtil.diptopx(getApplicationContext(), 32));
				tv_zxing_light.setCompoundDrawables(null, drawable, null, null);
				// The label is chosen from the same tag value as the icon, so text and icon always
				// flip together.
				tv_zxing_light.setText(Boolean.valueOf(tv_zxing_light.getTag().toString()) ? "打开手电筒" : "关闭手电筒");
			}
		});
		// Must run before any CameraManager.get() call, whether in initCamera or in the light
		// button.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		inactivityTimer = new InactivityTimer(this);

		localImplQrTypeSet.add("invite_user");
		localImplQrTypeSet.add("join_event");
		localImplQrTypeSet.add("open_door");
		localImplQrTypeSet.add("delivery_pick");
		localImplQrTypeSet.add("user_deliveryman_receive");
		localImplQrTypeSet.add("self_pick");
		localImplQrTypeSet.add("user_merchant_receive");
		localImplQrTypeSet.add("MERCHANT");
		localImplQrTypeSet.add("GOODS");
		localImplQrTypeSet.add("deliveryNumber");

		// ORDER_ID is read only when extras exist; otherwise orderId stays null.
		if (getIntent().getExtras() != null) {
			this.orderId = getIntent().getExtras().getString("ORDER_ID");
		}
		if (getIntent().hasExtra(TYPE_SCAN_DILYVERY_NUMBER)) {
			viewfinderView.setHintStr("将条形码放入框内, 即可自动扫描");
		}

		initSurfaceHolder();
	}

	private void initSurfaceHolder() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// The push-buffers surface type is ignored on newer platforms but is required for camera
		// preview on old ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset on every resume, so a handler created afterwards receives null formats and a null
		// character set.
		decodeFormats = null;
		characterSet = null;
	
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off, and
		// initBeepSound then creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// Vibration is re-enabled on every resume, whatever the ringer mode.
		vibrate = true;
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down and the beep player released before the activity is torn down.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化相机
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Closing first lets a repeated surfaceCreated reopen the driver cleanly. An IOException
		// or RuntimeException leaves the handler unset, so no decoding starts and no error is
		// shown.
		try {
			CameraManager.get().closeDriver();
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Only one handler exists per camera session; unInitCamera nulls it, so the next surface
		// creation builds a new one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	private void unInitCamera() {
		if (handler != null) {
			// The handler is stopped before the driver is closed.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}
	/**
	 * SurfaceView状态改变时回调
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}

	/**
	 * SurfaceView初始化时调用
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Uses the stored holder rather than the parameter; both are the preview surface this
		// callback was registered on.
		initCamera(mSurfaceHolder);
	}

	/**
	 * SurfaceView销毁时调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		unInitCamera();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 处理扫描获取的二维码
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The beep and the vibration fire for every decoded result, before the text is examined.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		final String url = result.getText();
		System.out.println("--------handleDecode>>>>>>>>>"+url);
		// When the delivery-number extra carries a value, the text is sent as a "deliveryNumber"
		// message and the screen closes. Otherwise nothing further happens here.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(TYPE_SCAN_DILYVERY_NUMBER))) {
			MessageManager.manager().sendMessage("deliveryNumber", true, url);
			finishBase();
			return;
		}

	}

	/**
	 * Splits a query-style string on "&" and then on "=", so "a=1&b=2" gives {a=1, b=2}. "a=" is
	 * skipped, only "1" is kept from "a=1=2", and a later duplicate key overwrites an earlier one.
	 */
	private Map<String, String> getUrlMap(String url) {
		Map<String, String> urlMap = new HashMap<>();
		String[] resultArray = url.split("&");
		if (null != resultArray && resultArray.length > 0) {
			for (String keyValue : resultArray) {
				String[] valueArray = keyValue.split("=");
				if (valueArray.length > 1) {
					urlMap.put(valueArray[0], valueArray[1]);
				}
			}
		}
		return urlMap;
	}

	public void showDialog(Context context, final String strMsg) {
		// A new dialog is built only when none exists or the previous one has closed, so repeat
		// calls while it is showing do nothing.
		if (null == updateDialog || !updateDialog.isShowing()) {
			updateDialog = new StyleAlertDialog(context, R.style.MyDialog);
			updateDialog.setTitleMsg("此链接非示例应用官方提供，是否继续访问？");
			updateDialog.setCancelable(true);
			updateDialog.setContent(strMsg);
			updateDialog.setPositiveButton("确认",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			updateDialog.setNegativeButton("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The negative button dismisses the dialog and closes the scanner.
							updateDialog.dismiss();
							finishBase();
						}
					});
			updateDialog.show();
		}
	}

	private void initBeepSound() {
		// The player is created at most once per activity. This is skipped when beeps are off or a
		// player already exists from an earlier resume.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each beep so the next start() plays from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
}
