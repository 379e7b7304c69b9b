/*
 * Application base that keeps a process-wide static reference, set through setApplication and read
 * through instance(), which returns null until that setter has run. getVersionCode reads the
 * version code of the given context's package and returns 0 when the package lookup fails. outApp
 * kills the current process.
 */
package com.soltelor.ljy.frame.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class BaseApplication extends Application {

	private static BaseApplication baseApplication;

	public static void setApplication(BaseApplication pApplication) {

		baseApplication = pApplication;

	}

	public static BaseApplication instance() {

		return baseApplication;
	}

	public static int getVersionCode(Context context) {

		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		return versionCode;
	}

	public void outApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
