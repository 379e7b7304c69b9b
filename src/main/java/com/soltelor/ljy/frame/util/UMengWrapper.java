/*
 * Sends an error report through MobclickAgent.reportError whose text is a JSON object of device
 * details plus a log field. The device details are the phone value cached in SPCache and the Build
 * model, product, release, brand and SDK level. One overload takes the log as a string; the other
 * takes a Throwable and uses its stack trace. If building the JSON throws, the JSONException's own
 * stack trace is reported instead, so a report still goes out.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.soltelor.ljy.frame.cache.SPCache;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UMengWrapper {
    public static void reportLog(Context context, String log) {
        String errostring="";
        // Read from SPCache under the key "phone". If the lookup yields null, org.json's put
        // removes the key, so the payload then has no phone field.
        String phone = SPCache.manager(context).get("phone");
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("model", Build.MODEL);
            json.put("product", Build.PRODUCT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("log",log);

            errostring = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            errostring = Log.getStackTraceString(e);
        }

        MobclickAgent.reportError(context,errostring);
    }

    public static void reportLog(Context context,Throwable e){
        String errostring="";
        String phone = SPCache.manager(context).get("phone");
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("model", Build.MODEL);
            json.put("product", Build.PRODUCT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("log",Log.getStackTraceString(e));
            errostring = json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            errostring = Log.getStackTraceString(e1);
        }
        MobclickAgent.reportError(context,errostring);
    }
}
