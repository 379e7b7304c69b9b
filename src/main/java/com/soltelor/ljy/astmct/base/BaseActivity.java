/*
 * Adds a shared network-failure message and a long-duration toast helper to the framework's base
 * activity.
 */
package com.soltelor.ljy.astmct.base;

import android.widget.Toast;

/**
 * 应用界面的基类
 */
public class BaseActivity extends com.soltelor.ljy.frame.base.BaseActivity {

    public static final String CONNECT_FAIL = "网络连接失败，请稍后重试";

    public void showLongToast(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
    }
}
