/*
 * Base listener that, on a Volley error, optionally shows the error text as a toast and then hands
 * the error to the subclass's onError.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.util.ToastUtils;

/**
 * Json实体对象写参的响应回调
 */
public abstract class IJsonBeanListenerImpl<T> implements IJsonBeanListener<T> {

    /**
     * Fallback text shown when an error carries no info; some constructors replace it.
     */
    private String nullErrorInfo = "没有错误信息";

    private Context context;
    private Boolean isShowErrorInfo = true;

    /**
     * Private so every instance is built with a Context for the toast.
     */
    private IJsonBeanListenerImpl() {
    }

    public IJsonBeanListenerImpl(Context context) {
        this.context = context;
    }

    public IJsonBeanListenerImpl(Context context, String nullErrorInfo) {
        this.context = context;
        this.nullErrorInfo = nullErrorInfo;
    }

    public IJsonBeanListenerImpl(Context context, String nullErrorInfo, boolean isShowErrorInfo) {
        this.context = context;
        this.nullErrorInfo = nullErrorInfo;
        this.isShowErrorInfo = isShowErrorInfo;
    }

    public IJsonBeanListenerImpl(Context context, boolean isShowErrorInfo) {
        this.context = context;
        this.isShowErrorInfo = isShowErrorInfo;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The toast comes first, so onError runs after the message is shown or skipped.
        showErrorMsg(volleyError, isShowErrorInfo);
        onError(volleyError);
    }

    public abstract void onError(VolleyError error);

    public void showErrorMsg(VolleyError error, boolean isShowErrorInfo) {
        if (isShowErrorInfo) {
            if (error != null) {
                // For example, an OperationError with an empty code and message yields an empty
                // string, so nullErrorInfo is shown instead.
                ToastUtils.showMessage(context, TextUtils.isEmpty(error.getErrorInfo()) ? nullErrorInfo : error.getErrorInfo());
            } else {
                ToastUtils.showMessage(context, "UnkownError");
            }
        }
    }
}
