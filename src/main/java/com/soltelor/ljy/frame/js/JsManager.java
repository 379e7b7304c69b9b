/*
 * Loads a page into a JsWebView by building the URL for the chosen source: a plain URL, a file
 * under the app's assets, or an SD-card file through a content URI. load() picks the loader from
 * the JsPathTypeEnum value.
 */
package com.soltelor.ljy.frame.js;

/**
 * 对JsWebview进行html的载入。
 */
public class JsManager {

    /**
     * 加载asset下面的html文件
     *
     * @param jsWebView
     * @param fileName
     */
    public static void loadAssetsHtml(JsWebView jsWebView, String fileName) {
        jsWebView.loadUrl("file:///android_asset/" + fileName);
    }

    /**
     * 加载SD卡下面到html文件
     *
     * @param jsWebView
     * @param fileName
     */
    public static void loadSdcardHtml(JsWebView jsWebView, String fileName) {
        jsWebView.loadUrl("content://com.android.htmlfileprovider/sdcard/" + fileName);
    }

    /**
     * 加载网络上的网路地址
     *
     * @param jsWebView
     * @param url
     */
    public static void loadHttpUrl(JsWebView jsWebView, String url) {
        jsWebView.loadUrl(url);
    }

    /**
     * 根据类型从相关路径判断相关的方式加载html页面
     *
     * @param jsWebView
     * @param path
     * @param jsPathTypeEnum
     */
    public static void load(JsWebView jsWebView, String path, JsPathTypeEnum jsPathTypeEnum) {
        // A null type throws NullPointerException from the switch.
        switch (jsPathTypeEnum) {
            case JS_PATH_TYPE_URL:
                loadHttpUrl(jsWebView, path);
                break;
            case JS_PATH_TYPE_ASSETS:
                loadAssetsHtml(jsWebView, path);
                break;
            case JS_PATH_TYPE_SDCARD:
                loadSdcardHtml(jsWebView, path);
                break;
        }
    }

    public static enum JsPathTypeEnum {
        JS_PATH_TYPE_ASSETS, JS_PATH_TYPE_SDCARD, JS_PATH_TYPE_URL
    }

}
