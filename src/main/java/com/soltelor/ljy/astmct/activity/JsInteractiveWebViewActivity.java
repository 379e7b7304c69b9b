/*
 * Loads a local asset page into jsWebView under the title field, then after two seconds calls the
 * page's initWeb with the url field and request headers. The page calls back through the
 * JsCallAppPosOrderImp methods: alerts become toasts, an order tap opens
 * JsInteractiveWebViewDetailActivity on a detail page chosen by the title, and encrypMd5 returns
 * the MD5 of the input with a build-dependent key appended. Pending posts are cleared on destroy
 * so the delayed call cannot run afterwards.
 */
package com.soltelor.ljy.astmct.activity;

import android.content.Intent;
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
import com.soltelor.ljy.frame.util.MyUtils;

@LAYOUT(R.layout.activity_interactive_list_webview)
public class JsInteractiveWebViewActivity extends JsActivity implements JsCallAppPosOrderImp {

    @RESOURE("url")
    private String url;

    @RESOURE("title")
    private String title;

    private AppCallJsInterfaceObj<AppCallJsPosOrderListImp> appCallJsInterfaceObj;
    private Handler mHandler;

    @Override
    public void initTitleManager() {
        super.initTitleManager();

        getTitleManager().setTitle(title);
    }

    @Override
    protected void layout() {
        super.layout();

        // Of these methods, only initWeb is invoked from this activity, through getProxy() in the
        // delayed runnable.
        jsWebView.setAppCallJsInterfaceObj(new AppCallJsInterfaceObj<>(new AppCallJsPosOrderListImp() {
            @Override
            public  void initWeb(String path, String head) {

            }

            @Override
            public void setOrderData(Object data) {

            }

            @Override
            public void requestData() {

            }

            @Override
            public void requestMoreData() {

            }
        }));

        jsWebView.setJsCallAppInterfaceObj(new JsCallAppInterfaceObj<>(this));
        JsManager.loadAssetsHtml(jsWebView, getPath());

        // Bound to the main looper so the delayed runnable runs on the UI thread, where WebView
        // calls must happen.
        mHandler = new Handler(getMainLooper());

        // The timing relies on the page finishing its load within 2000 ms.
        mHandler.postDelayed(new Runnable() {//等待页面加载完后调用
            @Override
            public void run() {
                appCallJsInterfaceObj = jsWebView.getAppCallJsInterfaceObj();
                appCallJsInterfaceObj.getProxy().initWeb(url, MyUtils.getHead(JsInteractiveWebViewActivity.this));
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending runnable and message, including the delayed
            // initWeb call.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    @JavascriptInterface
    public void Native_alert(String data) {
        showShortToast(data);
    }

    @JavascriptInterface
    @Override
    public void getOrderData(String resultVal) {
        String pathHtml;
        String titleH5;
        // The exact title "POS订单" selects the POS detail page; any other title, including null,
        // selects the scan-code detail page.
        if("POS订单".equals(title)){
            pathHtml="radAst-tenant/posOrdDateil.html";
            titleH5="POS订单详情";
        }else {
            pathHtml="radAst-tenant/codeOrdDateil.html";
            titleH5="扫码订单详情";
        }
        Intent intent = new Intent(this, JsInteractiveWebViewDetailActivity.class);
        intent.putExtra("path", pathHtml);
        intent.putExtra("title", titleH5);
        intent.putExtra("data", resultVal);
        intent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public String encrypMd5(String resultVal) {

        // A BUILD_TYPE equal to "sit" in any letter case picks the first key; any other value,
        // including a missing one, picks the second.
        String buildType = SPCache.manager(this).get("BUILD_TYPE");
        String httpKey="";
        if("sit".equalsIgnoreCase(buildType)){
            httpKey="YOUR_SIT_HTTP_KEY";
        }else{
            httpKey="YOUR_HTTP_KEY";
        }

        byte[] byte_first =  resultVal.getBytes();
        byte[] byte_md5 = concat(byte_first, httpKey);
        // The bytes are decoded again with the default charset before hashing. Because both parts
        // were encoded with that same charset, the input to the hash is the input text followed by
        // the key.
        String string_md5 = new String(byte_md5);
        return MD5Util.ecodeByMD5(string_md5);
    }


    @JavascriptInterface
    @Override
    public void state(String resultVal) {
        Log.e("----", resultVal);
    }

    /**
     * Returns a new array holding first followed by the bytes of str in the default charset. For
     * example, bytes {1,2} plus a one-byte string give length 3, with the string's byte at index
     * 2.
     */
    public byte[] concat(byte[] first,String str){

        byte[] second = str.getBytes();
        byte[] result = new byte[first.length+second.length];
        System.arraycopy (first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
