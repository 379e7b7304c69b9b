/*
 * Blocks on a Volley future and, when the failure's cause is an AuthFailureError, runs the
 * caller's login action before rethrowing the same exception.
 */
package com.soltelor.ljy.frame.net;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

public class RequestFutureWrapper<T> {
    private final RequestFuture<T> requestFuture;

    public RequestFutureWrapper(RequestFuture<T> requestFuture) {
        this.requestFuture = requestFuture;
    }

    public interface LoginPolicy {
        /**
         * 执行登录动作
         */
        void login();
    }

    public T get(LoginPolicy loginPolicy) throws ExecutionException, InterruptedException {
        try {
            return requestFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            Throwable t = e.getCause();
            // loginPolicy is only touched here, so it may be null as long as no auth failure
            // occurs.
            if (t instanceof AuthFailureError) {
                //重新登录
                loginPolicy.login();
            }
            throw e;
        }

    }
}
