/*
 * Shows the given message as a short toast in the given context.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用操作
 */
public class COptUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
