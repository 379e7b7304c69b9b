/*
 * Restricts the JS-to-app bridge wrapper to BaseJsCallAppInterfaceImp objects; the one-argument
 * constructor keeps the parent's default key "android".
 */
package com.soltelor.ljy.frame.js;

/**
 * 对Jsbridge进行一次包装，可以实例化BaseJsCallAppInterfaceImp类型接口对象
 *
 * @param <T>
 */
public class BaseJsCallAppInterfaceObj<T extends BaseJsCallAppInterfaceImp> extends JsCallAppInterfaceObj<T> {

    public BaseJsCallAppInterfaceObj(T jsCallAppInterface) {
        super(jsCallAppInterface);
    }

    public BaseJsCallAppInterfaceObj(String key, T jsCallAppInterface) {
        super(key, jsCallAppInterface);
    }
}
