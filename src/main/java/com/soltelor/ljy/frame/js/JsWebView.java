/*
 * WebView that turns on JavaScript and DOM storage in every constructor and wires two bridges.
 * setJsCallAppInterfaceObj exposes a native object to page scripts under a name.
 * setAppCallJsInterfaceObj links a native-to-script proxy back to this view and keeps it so other
 * code can fetch it later.
 */
package com.soltelor.ljy.frame.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支持js与本地互相调用的WebView
 */
public class JsWebView extends WebView {

    /**
     * Null until setAppCallJsInterfaceObj is called, and the getter returns null until then too.
     */
    private AppCallJsInterfaceObj<?> appCallJsInterfaceObj;

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Required for page scripts and the injected interface to run at all; DOM storage lets
        // pages use localStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // 页面内的跳转仍在本WebView中打开
        setWebViewClient(new WebViewClient());
    }

    /**
     * 注入js调用本地的接口对象，js中以obj.getKey()访问
     */
    @SuppressLint("JavascriptInterface")
    public void setJsCallAppInterfaceObj(JsCallAppInterfaceObj<?> jsCallAppInterfaceObj) {
        // The object becomes reachable from script under getKey(); a page that is already loaded
        // sees the name only after its next load.
        addJavascriptInterface(jsCallAppInterfaceObj.getJsCallAppInterface(), jsCallAppInterfaceObj.getKey());
    }

    /**
     * 设置本地调用js的代理对象
     */
    public <T> void setAppCallJsInterfaceObj(AppCallJsInterfaceObj<T> appCallJsInterfaceObj) {
        // The proxy is given this view before it is stored, so it already has its view when a
        // caller fetches it.
        appCallJsInterfaceObj.setJsWebView(this);
        this.appCallJsInterfaceObj = appCallJsInterfaceObj;
    }

    @SuppressWarnings("unchecked")
    public <T> AppCallJsInterfaceObj<T> getAppCallJsInterfaceObj() {
        // T is not checked against the stored proxy; it is whatever the caller's assignment asks
        // for.
        return (AppCallJsInterfaceObj<T>) appCallJsInterfaceObj;
    }
}
