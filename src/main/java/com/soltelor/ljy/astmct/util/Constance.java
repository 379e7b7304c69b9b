/*
 * Holds the OS release string and builds the code version from the app version plus the patch
 * number saved under "updateVersion".
 */
package com.soltelor.ljy.astmct.util;

import android.os.Build;
import android.text.TextUtils;

import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.frame.cache.SPCache;

/**
 * 客户端常量
 */
public class Constance {

    public static final String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * 代码版本：应用版本号，打过补丁时加上补丁版本，如 2.1.0 或 2.1.0.3
     */
    public static String getAppCodeVersion() {
        MyApplication application = MyApplication.instance();
        String codeVersion = application.getAppVersion();
        // Read again on each call, so a newly saved patch number is used; a missing or empty value
        // leaves the plain app version.
        String updateVersion = SPCache.manager(application).get("updateVersion");
        if (!TextUtils.isEmpty(updateVersion)) {
            codeVersion = codeVersion + "." + updateVersion;
        }
        return codeVersion;
    }
}
