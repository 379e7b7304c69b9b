/*
 * Pairs the object exposed to JavaScript with the name it is exposed under; the name defaults to
 * "android". The getter returns the object as Object rather than T.
 */
package com.soltelor.ljy.frame.js;

/**
 * JsBridge接口的一次包装类,对Jsbridge进行了一下初步的包装，泛型必须为一个接口用于实例化接口对象
 *
 */
public class JsCallAppInterfaceObj<T> {

    private String key;

    private T jsCallAppInterface;

    public JsCallAppInterfaceObj(String key, T jsCallAppInterface) {
        this.key = key;
        this.jsCallAppInterface = jsCallAppInterface;
    }

    public JsCallAppInterfaceObj(T jsCallAppInterface) {
        this("android", jsCallAppInterface);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getJsCallAppInterface() {
        return jsCallAppInterface;
    }

    public void setJsCallAppInterface(T jsCallAppInterface) {
        this.jsCallAppInterface = jsCallAppInterface;
    }
}
