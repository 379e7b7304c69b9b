/*
 * Keeps one Volley request queue for the whole process, built on the first getInstance call with a
 * disk cache and an HttpURLConnection network. It is started at once, so requests run as soon as
 * they are added.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局唯一的Volley请求队列（HttpURLConnection + 磁盘缓存）
 */
public class SingletonRequestQueue {

    private static final String CACHE_DIR = "volley";

    private static SingletonRequestQueue instance;

    private final RequestQueue requestQueue;

    private SingletonRequestQueue(Context context) {
        // The application context keeps the queue from holding on to an activity.
        Context appContext = context.getApplicationContext();
        requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), CACHE_DIR)),
                new BasicNetwork(new HurlStack()));
        // Starts the cache and network dispatcher threads; without this call, added requests would
        // never be processed.
        requestQueue.start();
    }

    /**
     * Only the first caller's context is used; context arguments on later calls are ignored.
     */
    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
