/*
 * Holds a process-wide LibApplication reference and adds helpers for pay-password encryption,
 * foreground detection and screen state.
 */
package com.soltelor.ljy.chat.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;

import com.soltelor.ljy.frame.base.BaseApplication;

public class LibApplication extends BaseApplication {

    /**
     * Set only through setApplication, so instance() returns null until that call has been made.
     */
    private static LibApplication libApplication;

    public static void setApplication(LibApplication libApplication) {
        LibApplication.libApplication = libApplication;
    }

    public static LibApplication instance() {
        return libApplication;
    }

    /**
     * 加密支付密码，默认返回 null
     */
    public String[] encryptPayPwd(String payPwd) {
        // The base version returns null, so callers receive null unless a subclass overrides this
        // method.
        return null;
    }

    /**
     * 判断App在前台还是后台运行
     *
     * @return 返回false则是在后台运行
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether this app's process runs with foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            // Returns true at the first process that has foreground importance and a name equal to
            // this app's package. A null process list or no matching entry gives false.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && !TextUtils.isEmpty(process.processName)
                        && process.processName.equals(getApplicationContext().getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isScreenOn(Context context) {
        PowerManager pw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reads the screen state from the given context's PowerManager rather than from this
        // application.
        return pw.isScreenOn();
    }
}
