package com.soltelor.ljy.frame.net;

import com.android.volley.Response;

/**
 * Json实体对象请求的回调：同一个对象既收结果也收错误
 */
public interface IJsonBeanListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
