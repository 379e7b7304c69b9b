/*
 * Sends a Volley request whose raw reply is kept as text and later turned into the caller's result
 * type with Gson. Network parsing decodes the bytes, saves any GID or SID response headers to
 * SPCache, and, if an ExpireSetting is set, wraps the bytes in a cache entry. Delivery reads
 * rspCd, raises the shared "goLogin" message for login-failure codes, turns any other non-success
 * code into an OperationError, and otherwise hands the bean to the listener. Outgoing headers
 * carry client values from SPCache, a nonce and timestamp signature, the token snapshots held by
 * TokenRequest and, when a body was set, an MD5 of the body plus a build-dependent secret.
 * setBody, setExpireSetting and setCacheKey must be called before the request is queued, because
 * getHeaders, parseNetworkResponse and getCacheKey read those fields.
 */
package com.soltelor.ljy.frame.net.tokenrequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.net.SigntureApi;
import com.soltelor.ljy.frame.util.Installation;
import com.soltelor.ljy.frame.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json封装基础数据解析内容的实体类
 * 
 * @param <T>
 */
public class JsonBeanRequest<T> extends TokenRequest<String> {

    private static final String TAG = JsonBeanRequest.class.getSimpleName();
    private final Response.Listener<T> listener;
    private final Class<T> resultCls;
    private byte[] body;
    /**
     * Null by default, which makes parseNetworkResponse return no cache entry, so the reply is not
     * cached.
     */
    private ExpireSetting expireSetting;
    /**
     * An empty or null value makes getCacheKey fall back to Volley's default key.
     */
    private String cacheKey;
    /**
     * When true, login-failure codes never raise the "goLogin" message, whatever isNeedLogin says.
     */
    private boolean  notHandleSession;      // 是否不处理session超时
    private boolean  isNeedLogin;     //是否需要登录
    private final   Context mContext;
    /**
     * isNeedLogin starts true, so by default a login-failure code raises the "goLogin" message
     * unless notHandleSession is true; resultCls decides how jsonTobean converts the text.
     */
    public JsonBeanRequest(Context context, int method, String url,Response.ErrorListener errorListener, Response.Listener<T> listener,
            Class<T> resultCls, boolean notHandleSession) {
        super(context, method, url, errorListener);
        this.resultCls = resultCls;
        this.listener = listener;
        mContext = context;
        this.notHandleSession = notHandleSession;
        isNeedLogin = true;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        //处理返回请求头中的内容
        getGID_GID(response.headers);
        // Decodes as UTF-8; the fallback uses the platform default charset and is reached only if
        // that decoding throws.
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (Exception e) {
            parsed = new String(response.data);
        }
        // Offsets are added to the current time: with softTtl 60000 and ttl 300000 the entry
        // counts as fresh for one minute, may then be served while Volley refreshes it, and is
        // dropped after five minutes. A null entry keeps Volley from caching the reply.
        Cache.Entry mFakeCache = null;
        if (expireSetting != null) {
            mFakeCache = new Cache.Entry();
            mFakeCache.data = response.data;
            mFakeCache.etag = null;
            mFakeCache.softTtl = System.currentTimeMillis()
                    + expireSetting.softTtl;
            mFakeCache.ttl = System.currentTimeMillis() + expireSetting.ttl;
        }

        return Response.success(parsed, mFakeCache);
    }

    /**
     * Header names are matched case-insensitively, so "gid" or "Sid" are stored too; each value
     * goes to SPCache under the upper-case key and overwrites the previous one. A null map leaves
     * storage unchanged.
     */
    private void getGID_GID(Map<String, String> responseHeaders) {

        if (responseHeaders != null) {


            Iterator<String> iterator = responseHeaders.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();

                if ("GID".equalsIgnoreCase(next)) {
                    SPCache.manager(mContext).save("GID", responseHeaders.get(next));
                }

                if ("SID".equalsIgnoreCase(next)) {
                    SPCache.manager(mContext).save("SID", responseHeaders.get(next));
                }
            }
        }
    }

    @Override
    protected void deliverResponse(String response) {
        try {
            // An empty body skips the rspCd check and goes straight to bean conversion.
            if (TextUtils.isEmpty(response)) {
                jsonTobean(response);
                return;
            }


            Log.i(TAG, getUrl() + " deliverResponse: " + response);

            // 判断json返回提示session过期
            JSONObject json = new JSONObject(response);
            // getString throws JSONException when rspCd is missing. That exception lands in the
            // catch below, which still converts valid JSON, so a reply without rspCd reaches the
            // listener as a success.
            String rspCD = json.getString("rspCd");
            // A login-failure code raises the message but does not end processing; the code still
            // goes on to the success check below.
            if (MyUtils.NOT_LOGIN.equals(rspCD) || MyUtils.LOGIN_INVALID.equals(rspCD) || MyUtils.UN_LOGIN.equals(rspCD)) {          // 登录信息无效

                //判断是否需要登录（不处理session超时的请求不跳登录）
                if (isNeedLogin && !notHandleSession) {
                    //登录
                    MessageManager.manager().sendMessageCommon("goLogin");
                }
                Log.i(TAG, "deliverResponse rspCd:" + rspCD);
                Log.i(TAG, "deliverResponse goLogin time:" + System.currentTimeMillis() );

            }
            // 业务异常
            if (!OperationError.RspCode.SUCCESS.equals(rspCD)) {
                throw new OperationError(new Gson().fromJson(response,
                        OperationError.OperationInfo.class), response);
            }
            jsonTobean(response);
        } catch (JSONException je) {
            if (!isJSONValid(response)) {
                //其他异常
                deliverError(new ParseError(je));
                return;
            }
            jsonTobean(response);
        } catch (OperationError e) {
            deliverError(e);
        }

    }

    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array; a bare number
     * or a quoted string returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * 
     * 
     * 描    述:JSON->BEAN,若非String Cls,则做Bean转换
     * 注意事项:
     * 
     */
    private void jsonTobean(String response){
        Gson gson = null;
        // For String results the custom deserializer returns the raw JSON text of the whole reply,
        // so callers get {"rspCd":...} as a string instead of Gson failing to read an object as a
        // String. Any other class is filled field by field by a default Gson.
        if (resultCls == String.class) {
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapter(resultCls, new StringDeserialize());
            gson = gsonb.create();
        } else {
            gson = new Gson();
        }
        T bean = gson.fromJson(response, resultCls);
        // Called from every success path of deliverResponse, on Volley's delivery thread.
        listener.onResponse(bean);
    }

    /**
     * 构建请求头，有请求体时附加md5签名
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on every call, so the nonce and timestamp differ each time the
        // headers are read. Several values go out under two names, for example API-Client-ID and
        // clientId.
        Map<String, String> header = new HashMap<>();
        String clientId = Installation.id(mContext);
        header.put("API-Client-ID", clientId);
        header.put("clientId", clientId);

        // GID and SID are sent as the installation id, not as the values getGID_GID stores from
        // responses.
        header.put("GID", clientId);
        header.put("SID", clientId);

        //用户 openID
        String userOpenId = SPCache.manager(mContext).get("USER_OPEN_ID");
        header.put("API-User-OpenID", userOpenId);
        header.put("userOpenId", userOpenId);
        String appId = SPCache.manager(mContext).get("APP_ID");
        header.put("API-APP-ID", appId);
        header.put("appId", appId);

        // 版本号
        String appVerison = SPCache.manager(mContext).get("APP_VERSION");
        header.put("clientVersion", appVerison);
        header.put("appVersion", appVerison);

        String osVersion = SPCache.manager(mContext).get("OS_VERSION");
        header.put("clientOSVersion", osVersion);
        header.put("termId", clientId);

        // 终端类型
        header.put("termTyp", "android");

        // SigntureApi computes the signature from the same nonce and timestamp that are sent
        // alongside it, so these three headers belong together.
        String randomNumber = SigntureApi.getRandomNumber();
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        header.put("API-Request-Timestamp",
                currentTimeMillis);
        header.put("API-Request-Signature",SigntureApi.getSHA(mContext, randomNumber, currentTimeMillis));
        header.put("API-Request-Nonce", randomNumber);
        header.put("API-Session-Token", getCurrentSessionToken());
        // A null access token is sent as an empty string.
        header.put("API-Access-Token", getCurrentAccessToken() != null ? getCurrentAccessToken() :"");

        //====添加header=====
        header.put("appAccessToken",SPCache.manager(mContext).get("appAccessToken"));
        header.put("Access-Token",SPCache.manager(mContext).get("TOKEN"));
        header.put("Content-Type","application/json; charset=utf-8");
        Log.e(TAG, "===" + SPCache.manager(mContext).get("appCodeVersion"));
        header.put("codeVersion",SPCache.manager(mContext).get("appCodeVersion"));


        //===========md5======
        byte[] body = getBody();
        // getBody stays null until setBody is called, so requests without a body carry no md5
        // header.
        if (body != null) {
            //有请求体才计算md5
            String requestBody = new String(body);
            String strSecret = "";
            // A BUILD_TYPE of "sit" in any letter case selects the first secret; any other or
            // missing value selects the second.
            String buildType = SPCache.manager(mContext).get("BUILD_TYPE");
            if ( "sit".equalsIgnoreCase(buildType) ) {
                strSecret = "<SIT_HTTP_KEY>";
            } else {
                strSecret = "<HTTP_KEY>";
            }
            // The secret's bytes are appended after the body's bytes and the joined text is
            // hashed, so body {"a":1} is hashed as {"a":1} immediately followed by the secret.
            byte[] by = concat(requestBody.getBytes(),strSecret);
            String data = new String(by);
            //md5加密
            final   String   md5Json= ecodeByMD5(data);
            header.put("md5",md5Json);
        }

        return header;
    }

    //		===============md5========================

    /**
     * byte数组与字符串的字节连接成一个byte数组
     *
     * @param A  第一个byte数组
     * @param B  要追加的字符串
     * @return 合并后的byte数组
     */
    public byte[] concat(byte[] A, String B) {
        // B is encoded with the platform default charset. The result holds A's bytes first, so an
        // A of 3 bytes and a B of "xy" give 5 bytes, with B at index 3 and 4.
        byte[] by = B.getBytes();
        byte[] C = new byte[A.length + by.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(by, 0, C, A.length, by.length);
        return C;
    }


    /**
     * Hashes the UTF-8 bytes of the text and returns 32 lowercase hex digits, two per digest byte;
     * byte 0x0A becomes "0a" and byte -1 becomes "ff". Any failure is rethrown unchecked.
     */
    public   static String ecodeByMD5(String originstr) {

        byte[] hash;
        //MessageDigest类用于为应用程序提供信息摘要算法的功能
        try {
            hash = MessageDigest.getInstance("MD5").digest(originstr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (Exception e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                /**
                 * 第一个参数b&0xFF实际上是为了将负数转换为正数,
                 * 第二个参数0x10是值16的16进制形式,
                 * 整个条件语句即是判断生成的16进制数是固定长度2的
                 * 如果不足2位则需要高位补0(这里是补1个0)
                 *
                 * */
                hex.append("0");
            }
            /**
             * 补0后再在后面追加生成的16进制数,该16进制数同样需要与255相与(目的是转正)
             * */
            hex.append(Integer.toHexString((b & 0xFF)));
        }

        return hex.toString();
    }


    /**
     * Serializes with a default Gson and encodes the text with the platform default charset; each
     * call replaces the earlier body.
     */
    public void setBody(Serializable bodyEntity) {
        Gson gson = new Gson();
        String jsonstr = gson.toJson(bodyEntity);
        body = jsonstr.getBytes();
    }

    /**
     * Works like the other overload but uses the object's own toString JSON.
     */
    public void setBody(JSONObject jsonObject) {
        body = jsonObject.toString().getBytes();
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }

    /**
     * Both values are millisecond offsets from the moment a reply is parsed, not absolute times.
     */
    public static class ExpireSetting {
        public long softTtl;
        public long ttl;
    }
    
    /** 
     * 设置缓存设置
     */
    public void setExpireSetting(ExpireSetting expireSetting) {
        this.expireSetting = expireSetting;
    }
    
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
    
    @Override
    public String getCacheKey() {
        // A non-empty custom key replaces the default, so requests can share or separate cache
        // entries regardless of URL.
        return TextUtils.isEmpty(cacheKey)? super.getCacheKey() : cacheKey;
    }

    /**
     * 用于处理回传的参数为String类型
     */
    public class StringDeserialize implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement jsonElement, Type type,
                JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            // toString gives the element's JSON text, so a string element abc comes back with its
            // quotes and an object comes back as its full JSON.
            return jsonElement.toString();
        }
    }

    /**
     * Starts true in the constructor.
     */
    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    /**
     * Setting this to false suppresses the "goLogin" message for login-failure codes; the
     * OperationError is still delivered.
     */
    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }
}
