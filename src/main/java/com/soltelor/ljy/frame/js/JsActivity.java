/*
 * Hosts a JsWebView page whose location and type arrive as the "path" and "pathType" extras, and
 * lets the page open another instance of this activity through push(). layout() first runs a hook
 * for installing a NativeDataListener, then registers this activity as the JS bridge object, loads
 * the page, and schedules the optional "exceFunction" script. That script is JavaScript function
 * source, run half a second later, with its parameter replaced by native data when a listener is
 * set.
 */
package com.soltelor.ljy.frame.js;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.util.StringUtil;

import java.util.regex.Pattern;

public class JsActivity extends BaseActivity implements BaseJsCallAppInterfaceImp {

    private NativeDataListener nativeDataListener;

    @ID(name = "jswebview", value = -1)
    protected JsWebView jsWebView;

    @RESOURE("path")
    private String path;

    @RESOURE("pathType")
    private String jsPathTypeEnum;

    @Override
    protected void layout() {
        super.layout();
        optNativeDataListener();
        initJsWebview();
        // pathType must be the name of a JsPathTypeEnum constant; any other text makes valueOf
        // throw IllegalArgumentException.
        JsManager.load(jsWebView, path, JsManager.JsPathTypeEnum.valueOf(jsPathTypeEnum));
        exceFunction();
    }

    /**
     * Empty hook called before the page loads; subclasses can set a NativeDataListener here so the
     * delayed script can use its data.
     */
    public void optNativeDataListener() {

    }

    public void initJsWebview() {
        jsWebView.setJsCallAppInterfaceObj(new BaseJsCallAppInterfaceObj<BaseJsCallAppInterfaceImp>(this));
    }

    private void exceFunction() {
        jsWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String exceFunction = getIntent().getExtras().getString("exceFunction", "");
                if (!StringUtil.isEmpty(exceFunction)) {
                    int startParamIndex = exceFunction.indexOf("(");
                    int endParamIndex = exceFunction.indexOf(")");
                    // Substitution runs only when both brackets exist with at least one character
                    // between the first "(" and the first ")".
                    if (-1 != startParamIndex && -1 != endParamIndex && Math.abs(startParamIndex - endParamIndex) > 1) {
                        String nativeStr = "";
                        if (null != getNativeDataListener()) {
                            nativeStr = "'" + String.valueOf(getNativeDataListener().getNativeData()).replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r") + "'";
                        }
                        String rpOriginStr = exceFunction.substring(startParamIndex + 1, endParamIndex);
                        // The first occurrence of the parameter text is removed, and every later
                        // one is replaced by the quoted data. E.g. "function(d){show(d)}" with
                        // data hi becomes "function(){show('hi')}", then runs as
                        // "(function(){show('hi')})()". Without a listener the uses become empty,
                        // giving show().
                        exceFunction = exceFunction.replaceFirst(Pattern.quote(rpOriginStr), "").replace(rpOriginStr, nativeStr);
                    }
                    String exceStr = "(" + exceFunction + ")()";
                    Log.i("exceStr", exceStr);
                    jsWebView.loadUrl("javascript:" + exceStr);
                }
            }
        }, 500);
    }

    @Override
    @JavascriptInterface
    public void push(String jsPath, String pathType, String exceFunction) {
        Bundle bundle = new Bundle();
        bundle.putString("path", jsPath);
        bundle.putString("pathType", pathType);
        bundle.putString("exceFunction", exceFunction);
        openActivity(getClass(), bundle);
    }

    public NativeDataListener getNativeDataListener() {
        return nativeDataListener;
    }

    public void setNativeDataListener(NativeDataListener nativeDataListener) {
        this.nativeDataListener = nativeDataListener;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void onResume() {
        jsWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        jsWebView.reload();
        jsWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        jsWebView.stopLoading();
        jsWebView.destroy();
        super.onDestroy();
    }
}
