/*
 * Reads the current screen width and height in pixels from the context's display metrics, with no
 * caching.
 */
package com.soltelor.ljy.frame.manager;

import android.content.Context;

/**
 * 屏幕尺寸(像素)
 */
public class WindowManager {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
