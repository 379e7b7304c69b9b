package com.soltelor.ljy.frame.js;

/**
 * 页面js可调用的基础接口(注入名默认"android")
 */
public interface BaseJsCallAppInterfaceImp {

    /**
     * 打开新页面加载jsPath
     *
     * @param jsPath       页面路径
     * @param pathType     JsManager.JsPathTypeEnum的名字
     * @param exceFunction 新页面加载后执行的js函数
     */
    void push(String jsPath, String pathType, String exceFunction);

    /**
     * 向js提供本地数据
     */
    interface NativeDataListener {
        String getNativeData();
    }
}
