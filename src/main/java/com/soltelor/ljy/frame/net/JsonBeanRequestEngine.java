/*
 * Holds the settings for one JSON request, gathered by its Builder, and turns them into a
 * JsonBeanRequest added to the shared SingletonRequestQueue. syncRequest wires a RequestFuture as
 * both listeners so the caller can block on get(). syncRequestWithLoginPolicy wraps that future so
 * an auth failure can trigger a login. asyncRequest wires the caller's listener instead and
 * returns the queued request. Each call builds and queues a new request from the same settings, so
 * one engine can be fired more than once.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.NothingRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.soltelor.ljy.frame.net.tokenrequest.JsonBeanRequest;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * json为主体的实体类传参请求
 */
public class JsonBeanRequestEngine<T> {
    private static final String TAG = JsonBeanRequestEngine.class.getSimpleName();

    private final Context mContext;

    private RetryPolicy retryPolicy;
    private Class<T> resultCls;
    private int method;
    private Serializable reqEntity;
    private String url;
    private JsonBeanRequest.ExpireSetting expireSetting;
    private String cacheKey;
    /**
     * Passed straight to JsonBeanRequest, which decides its effect.
     */
    private boolean notHandleSession;


    private JsonBeanRequestEngine(Context ctx, RetryPolicy retryPolicy, Class<T> resultCls, Serializable reqEntity,
                                  int method, String url, JsonBeanRequest.ExpireSetting expireSetting, String cacheKey,
                                  boolean notHandleSession) {
        this.mContext = ctx;
        this.retryPolicy = retryPolicy;
        this.resultCls = resultCls;
        this.method = method;
        this.reqEntity = reqEntity;
        this.url = url;
        this.expireSetting = expireSetting;
        this.cacheKey = cacheKey;
        this.notHandleSession = notHandleSession;
    }


    public RequestFuture<T> syncRequest() {
        // The future acts as both success and error listener, so get() returns the parsed result
        // or throws an ExecutionException wrapping the VolleyError.
        RequestFuture<T> future = RequestFuture.newFuture();
        JsonBeanRequest<T> request = new JsonBeanRequest<>(mContext, method,
                url, future, future, resultCls, notHandleSession);
        // Linking the request lets cancelling the future also cancel the queued request.
        future.setRequest(request);
        request.setTag(TAG);
        request.setBody(reqEntity);
        request.setRetryPolicy(retryPolicy);
        request.setCacheKey(cacheKey);
        // Applied only when given; otherwise setExpireSetting is never called.
        if (expireSetting != null) {
            request.setExpireSetting(expireSetting);
        }
        try {
            // Serializing the body with Gson just for the log can throw; the catch keeps a logging
            // failure from stopping the request.
            Log.i("JsonBeanRequest:", url + " parames: " + (reqEntity != null ? new Gson().toJson(reqEntity) : "无参"));
        } catch (Exception e) {
            Log.e(TAG, "syncRequest: ", e);
        }
        // Once queued, the request runs on Volley's threads and the caller gets the future back
        // immediately.
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(request);
        return future;
    }

    public RequestFutureWrapper<T> syncRequestWithLoginPolicy() {
        return new RequestFutureWrapper<>(syncRequest());
    }


    /**
     * @param listener 回调
     */
    public Request asyncRequest(IJsonBeanListener<T> listener) {
        // Defaults to needing login; syncRequest never calls setNeedLogin, so it keeps
        // JsonBeanRequest's own default.
        return asyncRequest(listener, true);
    }

    /**
     * @param listener 回调
     */
    public Request asyncRequest(IJsonBeanListener<T> listener, boolean isNeedLogin) {
        JsonBeanRequest<T> request = new JsonBeanRequest<>(mContext, method,
                url, listener, listener, resultCls, notHandleSession);
        request.setTag(TAG);
        request.setBody(reqEntity);
        request.setRetryPolicy(retryPolicy);
        request.setCacheKey(cacheKey);
        request.setNeedLogin(isNeedLogin);
        if (expireSetting != null) {
            request.setExpireSetting(expireSetting);
        }
        try {
            Log.i("JsonBeanRequest:", url + " parames: " + (reqEntity != null ? new Gson().toJson(reqEntity) : "无参"));
        } catch (Exception e) {
            Log.e(TAG, "syncRequest: ", e);
        }
        SingletonRequestQueue.getInstance(mContext).addToRequestQueue(request);
        return request;
    }

    public static class Builder<T> {
        private final Context context;
        private final Class<T> resultCls;
        private final String url;
        private RetryPolicy retryPolicy;
        /**
         * -1 marks the method as unset; create() replaces it with POST.
         */
        private int method = -1;
        private Serializable reqEntity;
        private JsonBeanRequest.ExpireSetting expireSetting;
        private String cacheKey;
        private boolean notHandleSession;


        public Builder(Context context, String url, Class<T> resultCls) {
            this.context = context;
            this.resultCls = resultCls;
            this.url = url;
        }


        public Builder<T> setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder<T> setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder<T> setReqEntity(Serializable reqEntity) {
            this.reqEntity = reqEntity;
            return this;
        }

        public Builder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> setExpireSetting(JsonBeanRequest.ExpireSetting expireSetting) {
            this.expireSetting = expireSetting;
            return this;
        }

        public Builder<T> setNotHandleSession(boolean notHandleSession) {
            this.notHandleSession = notHandleSession;
            return this;
        }

        public JsonBeanRequestEngine<T> create() {
            // For example, a Builder given only a url and result class yields a POST request with
            // NothingRetryPolicy, no body, no cache key and notHandleSession false.
            if (method == -1) {
                method = Request.Method.POST;
            }
            if (retryPolicy == null) {
                retryPolicy = new NothingRetryPolicy();
            }

            return new JsonBeanRequestEngine<>(context, retryPolicy, resultCls, reqEntity, method,
                    url, expireSetting, cacheKey, notHandleSession);
        }

    }
}
