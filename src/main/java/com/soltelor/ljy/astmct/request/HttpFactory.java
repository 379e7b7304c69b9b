package com.soltelor.ljy.astmct.request;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.bean.KeepAliveReq;
import com.soltelor.ljy.astmct.bean.KeepAliveRsp;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;

public class HttpFactory {
    private static long lastKeeptime;
    private static final long keepLimit = 60 * 1000;

    /**
     *
     * @param context
     * @param isCheck 是否检测上次访问间隔时间
     *
     * @return 是否必要 true: 向服务器发请求  false: 不必要再向服务器发请求
     */
    public synchronized static boolean submitKeepLiveRequest(Context context, boolean isCheck) {
        String pushId = JPushInterface.getRegistrationID(context
                .getApplicationContext());
        if (StringUtil.isEmpty(pushId)) {
            return false;
        }

        long currentime = System.currentTimeMillis();
        if (isCheck && currentime - lastKeeptime < keepLimit) { // keepLimit以内不请求
            return true;
        }

        KeepAliveReq keepAliveReq = new KeepAliveReq(pushId);
        JsonBeanRequestEngine<KeepAliveRsp> jsonBeanEngine = new JsonBeanRequestEngine.Builder<KeepAliveRsp>(context, HttpUrl.getKeeplive(),
                KeepAliveRsp.class).setReqEntity(keepAliveReq).setNotHandleSession(true).create();

        jsonBeanEngine.asyncRequest(new IJsonBeanListenerImpl<KeepAliveRsp>(context) {

            @Override
            public void onError(VolleyError error) {
                Log.i(HttpUrl.class.getSimpleName(), "failed to request the keepAlive interface");
            }

            @Override
            public void onResponse(KeepAliveRsp response) {
                SPCache.manager(context).save("appAccessToken",
                        response.getAccessToken());
                if (isCheck) {
                    lastKeeptime = currentime;
                }
            }
        });

        return true;
    }
}
