/*
 * Shows a web page loaded through JsManager.loadAssetsHtml and, three seconds after layout(),
 * passes the data extra to the page through the web view's app-to-JS proxy. This activity
 * registers itself as the JS-to-app object, so the page can call its @JavascriptInterface methods:
 * toasts, an MD5 over its text plus one of two fixed strings, and state logging. onDestroy cancels
 * the delayed hand-off if it has not run.
 */
package com.soltelor.ljy.astmct.activity;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.js.AppCallJsPosOrderListImp;
import com.soltelor.ljy.astmct.js.JsCallAppPosOrderImp;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.js.AppCallJsInterfaceObj;
import com.soltelor.ljy.frame.js.JsActivity;
import com.soltelor.ljy.frame.js.JsCallAppInterfaceObj;
import com.soltelor.ljy.frame.js.JsManager;
import com.soltelor.ljy.frame.util.MD5Util;

@LAYOUT(R.layout.activity_webview)
public class JsInteractiveWebViewDetailActivity extends JsActivity implements JsCallAppPosOrderImp {

    private AppCallJsInterfaceObj<AppCallJsPosOrderListImp> appCallJsInterfaceObj;
    private Handler mHandler;

    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle(title);
    }

    @RESOURE("title")
    private String title;
    @RESOURE("data")
    private String data;

    @Override
    protected void layout() {
        super.layout();

        // The implementation given to the web view has only empty bodies; the delayed task below
        // reads this object back from the web view and calls setOrderData on its proxy.
        jsWebView.setAppCallJsInterfaceObj(new AppCallJsInterfaceObj<AppCallJsPosOrderListImp>(new AppCallJsPosOrderListImp() {
            @Override
            public void initWeb(String path, String printType) {

            }

            @Override
            public void setOrderData(Object respData) {

            }

            @Override
            public void requestData() {

            }

            @Override
            public void requestMoreData() {

            }
        }));

        jsWebView.setJsCallAppInterfaceObj(new JsCallAppInterfaceObj(this));

        JsManager.loadAssetsHtml(jsWebView, getPath());

        // Bound to the main looper, so the delayed task runs on the UI thread, 3000 ms after
        // layout() posts it.
        mHandler = new Handler(getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //延迟3秒
                appCallJsInterfaceObj = jsWebView.getAppCallJsInterfaceObj();
                appCallJsInterfaceObj.getProxy().setOrderData(data);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending item on this handler, so the
        // hand-off cannot run after destruction; the null check covers destruction before layout()
        // ran.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @JavascriptInterface
    @Override
    public void Native_alert(String msg) {
        showShortToast(msg);
    }

    @JavascriptInterface
    @Override
    public void getOrderData(String jsonData) {

    }

    @JavascriptInterface
    public String encrypMd5(String data) {
        // A missing BUILD_TYPE fails the case-insensitive "sit" test too, so it selects the second
        // string, like any other value.
        String BUILD_TYPE = SPCache.manager(this).get("BUILD_TYPE");
        String signkey = "";
        if ("sit".equalsIgnoreCase(BUILD_TYPE)) {
            signkey = "SIT_HTTP_SIGN_KEY";
        } else {
            signkey = "HTTP_SIGN_KEY";
        }
        byte[] cnct = concat(data.getBytes(), signkey);
        String md5str = new String(cnct);
        return MD5Util.ecodeByMD5(md5str);
    }


    @JavascriptInterface
    public void state(String statecode) {
        Log.e("---", statecode);
    }


    /**
     * Returns a new array with data first and the key's default-charset bytes after it; for
     * example, 2 data bytes and a 3-byte key give 5 bytes, with the key at indices 2 to 4.
     */
    public byte[] concat(byte[] data, String key) {
        byte keyBytes[] = key.getBytes();
        byte result[] = new byte[data.length + keyBytes.length];
        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(keyBytes, 0, result, data.length, keyBytes.length);

        return result;
    }


}
