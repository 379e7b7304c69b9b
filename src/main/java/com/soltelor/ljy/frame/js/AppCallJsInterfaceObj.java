/*
 * Lets native code call JavaScript functions through a Java interface. getProxy() builds a dynamic
 * proxy whose handler turns each method call into a javascript: URL named after the method, with
 * the arguments as quoted, escaped string literals. The URL is loaded into the attached JsWebView
 * on the main thread, so setJsWebView must be called before any proxy method runs. Calls return
 * null at once, and no result comes back from JavaScript.
 */
package com.soltelor.ljy.frame.js;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * AppCallJs接口代理类，启用代理模式调用js方法
 *
 * @param <T>
 */
public class AppCallJsInterfaceObj<T> {

    private T appCallJsInterface;

    private T proxy = null;

    private JsWebView jsWebView;

    public AppCallJsInterfaceObj(T appCallJsInterface) {

        this.appCallJsInterface = appCallJsInterface;
    }

    public void setJsWebView(JsWebView jsWebView) {
        this.jsWebView = jsWebView;
    }

    public T getProxy() {
        if (proxy == null) {
            InvocationHandler handler = new AppCallJsHandler(appCallJsInterface);
            // The proxy implements only the interfaces declared directly by the wrapped object's
            // class, not those of its superclasses; it is created once and then reused.
            proxy = (T) Proxy.newProxyInstance(
                    appCallJsInterface.getClass().getClassLoader(),
                    appCallJsInterface.getClass().getInterfaces(), handler);
        }
        return proxy;
    }

    /**
     * 拦截所有对jsInterface的方法调用
     */

    public class AppCallJsHandler implements InvocationHandler {

        private T obj;

        public AppCallJsHandler(T obj) {
            this.obj = obj;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] objects) throws Throwable {
            final String methodName = method.getName();
            StringBuffer args = new StringBuffer();


            if (objects != null) {
                for (int i = 0; i < objects.length; i++) {
                    Object argObj = objects[i];
                    // 转义反斜杠、单引号和换行符，防止参数跳出js字符串
                    String argStr = String.valueOf(argObj).replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Each argument becomes its String.valueOf text in single quotes, while a null
                    // argument is written as bare null. E.g. show("a'b", null) becomes
                    // javascript:show('a\'b',null).
                    args.append(argObj == null ? "null" : "'" + argStr + "'");
                    if (i != objects.length - 1) {
                        args.append(",");
                    }
                }
            }

            final String jsRequestStr = "javascript:" + methodName + "(" + args.toString() + ")";

            Log.v("javascript:call", jsRequestStr);

            // Posting to the main looper lets the proxy be called from any thread while loadUrl
            // still runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jsWebView.loadUrl(jsRequestStr);
                }
            });

            return null;
        }
    }


}
