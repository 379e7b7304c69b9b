/*
 * Gates an action chain on one Android runtime permission. call() lets the chain continue when the
 * permission is granted; otherwise it requests the permission, registers this object with
 * RunTimePermissionManager and stops the chain. The manager later passes the result to
 * onRequestPermissionsResult. On a grant, that method reruns the chain from its last child and
 * unregisters. On a denial, it either shows a settings dialog (force mode) or unregisters and
 * reports through the overridable hooks. In force mode, permissionsOnResume shows that dialog
 * again after each resume until the permission is granted.
 */
package com.soltelor.ljy.frame.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

/**
 * 
 * android6.0动态权限管理类
 *
 */
public abstract class IPermissionAction extends IAction
		implements InnerOnRequestPermissionsResult {
	/**
	 * Read only when a request is about to be issued. When it is false, call() still stops the
	 * chain and calls onPermissionUnable, but no request is made.
	 */
	public boolean isNeedRequestPermission = true; // 是否需要去获取权限

	public void isNeedRequestPermission(boolean flag) {
		isNeedRequestPermission = flag;
	}

	private Activity mActivity;
	private boolean isForceRequest;
	private String permissionDesc;
	private String mRequestPermission;
	private final int mRequestCode;
	/**
	 * Set once the force dialog has been shown, so that permissionsOnResume shows it again after
	 * the user returns from settings.
	 */
	private boolean againShow;
	/**
	 * Prevents registering with the manager more than once until a result or resume unregisters
	 * this action.
	 */
	private boolean isRegistered;

	/**
	 * 获取请求的权限
	 */
	public abstract String getRequestPermission();

	public IPermissionAction(Activity activity) {
		this(activity, false, "");
	}

	public IPermissionAction(Activity activity, boolean isForceRequest,
			String permissionDesc) {
		super();
		this.mActivity = activity;
		this.isForceRequest = isForceRequest;
		this.permissionDesc = permissionDesc;
		this.againShow = false;
		// getRequestPermission() runs inside this constructor, before any subclass field is
		// initialized, so implementations must return a value without relying on instance state.
		mRequestPermission = getRequestPermission();
		if (TextUtils.isEmpty(mRequestPermission)) {
			mRequestCode = 0;
		} else {
			// The code comes only from the permission name, so two actions for the same permission
			// share a code and both react to its result. Activity.requestPermissions rejects
			// negative codes, which is why abs is applied.
			mRequestCode = Math.abs(mRequestPermission.hashCode());
		}

	}

	@Override
	public final boolean call() {

		// A code of 0 marks an empty permission, for which the chain always continues.
		if (mRequestCode != 0) {
			int rest = ContextCompat.checkSelfPermission(mActivity,
					mRequestPermission);

			// Below API 23 this branch is skipped and the chain always continues.
			if (Build.VERSION.SDK_INT >= 23) {
				if (rest == PackageManager.PERMISSION_GRANTED) {
					return false;
				} else if (rest == PackageManager.PERMISSION_DENIED) {
					// The request is issued before the hook, so onPermissionUnable runs with the
					// request already pending. Returning true stops the chain until the result
					// arrives.
					doRequestPermission();
					onPermissionUnable();
					return true;
				}
			}
		}
		return false;
	}

	private AlertDialog alertDialog;

	@TargetApi(Build.VERSION_CODES.M)
	private final void doRequestPermission() {
		try {
			if (isNeedRequestPermission) {
				mActivity.requestPermissions(
						new String[] { mRequestPermission }, mRequestCode);
				if (!isRegistered) {
					RunTimePermissionManager.getInstance()
							.addOnActivityPermissionsResults(this);
					isRegistered = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String[] permission, int[] grantResults) {
		if (requestCode == mRequestCode && !releasedWithActivity()) {
			if (permission != null && permission.length > 0
					&& mRequestPermission.equals(permission[0])
					&& grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// getLastChild().run() climbs back through the parents, so this action's call()
				// runs again, now finds the permission granted, and lets the rest of the chain
				// execute.
				getLastChild().run();
				// This only queues the removal; the manager applies it after its current dispatch
				// loop ends.
				RunTimePermissionManager.getInstance()
						.removeOnActivityPermissionsResults(this);
				isRegistered = false;
			} else {
				if (isForceRequest) {
					// In force mode the action stays registered, so the dialog can be shown again
					// on resume.
					showPermissionDialog(mActivity, permissionDesc);
				} else {
					RunTimePermissionManager.getInstance()
							.removeOnActivityPermissionsResults(this);
					isRegistered = false;
					// The rationale flag is false after a denial with "don't ask again", which is
					// reported as always denied.
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							mActivity, mRequestPermission)) {
						onPermissionDenied();
					} else {
						onPermissionAlwaysDenied();
					}
				}
			}
		}
	}

	@Override
	public void permissionsOnResume() {
		if (Build.VERSION.SDK_INT >= 23 && !releasedWithActivity()) {
			if (isForceRequest) {
				int rest = ContextCompat.checkSelfPermission(mActivity,
						mRequestPermission);
				// A grant made while away, for example in the settings screen, only unregisters
				// the action; the chain is not rerun here.
				if (rest == PackageManager.PERMISSION_GRANTED) {
					RunTimePermissionManager.getInstance()
							.removeOnActivityPermissionsResults(this);
					isRegistered = false;
				} else {
					if (againShow) {
						showPermissionDialog(mActivity, permissionDesc);
					}
				}
			}
		}
	}

	/**
	 * Once the screen that asked is destroyed, this request leaves the manager instead of running
	 * its chain or showing its dialog on that screen.
	 */
	private boolean releasedWithActivity() {
		if (!mActivity.isDestroyed()) {
			return false;
		}
		RunTimePermissionManager.getInstance().removeOnActivityPermissionsResults(this);
		isRegistered = false;
		return true;
	}

	private void showPermissionDialog(final Context context, String desc) {
		// Built once per action and made non-cancelable, so the user can leave it only through the
		// settings button.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("【" + desc + "】设置")
					.setMessage("你拒绝授权【" + desc + "】应用无法使用,需要你去系统设置界面设置相关权限")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							getAppDetailSettingIntent(context);
						}
					}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
		}
		// The isShowing check keeps repeated results or resumes from showing the same dialog
		// twice.
		if (!alertDialog.isShowing()) {
			againShow = true;
			alertDialog.show();
		}
	}

	/**
	 * 跳转到APP系统设置界面
	 */
	private void getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent();
		// NEW_TASK lets the intent start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and above use the app-details screen addressed by a package URI; API 8 and below
		// use the explicit settings component, so every API level takes one of the two branches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", context.getPackageName(), null);
			intent.setData(uri);
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName",
					context.getPackageName());
		}
		context.startActivity(intent);
	}

	/**
	 * 权限已被用户永久拒绝 需要用户到系统设置里赋权
	 */
	protected void onPermissionAlwaysDenied() {
		Log.d("permission", "===onPermissionAlwaysDenied()");

	}

	/**
	 * 调用权限，被用户拒绝
	 */
	protected void onPermissionDenied() {
		Log.d("permission", "===onPermissionDenied");
	}

	/**
	 * 权限未授予，已发起权限请求
	 */
	protected void onPermissionUnable() {
		Log.d("permission", "===onPermissionUnable");
	}
}
