/*
 * Sends string fields and files in one multipart body through Volley and hands the raw response
 * text to a FileUpLoadResult. The caller fills the maps through the setters before queuing the
 * request. The first call to getBodyContentType or getBody builds the body from those maps and
 * keeps it, so later setter calls change nothing. A null callback is allowed on both the success
 * path and the error path.
 */
package com.soltelor.ljy.frame.net.upload;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.multipart.MultipartRequestParams;
import com.soltelor.ljy.frame.cache.SPCache;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求：字符串参数和文件以multipart/form-data发送，返回服务端的原始文本
 */
public class MultiPartStringRequest extends Request<String> {

    /** 上传超时时间；上传不重试，避免同一文件存两次 */
    private static final int UPLOAD_TIMEOUT_MS = 30000;

    /**
     * Used only to read the stored token when headers are built.
     */
    private final Context context;
    private final FileUpLoadResult fileUpLoadResult;
    private Map<String, List<File>> fileUploads;
    private Map<String, String> stringUploads;
    /**
     * Null until the first build; after that it is the fixed body that both getBodyContentType and
     * getBody read.
     */
    private MultipartRequestParams params;

    public MultiPartStringRequest(Context context, int method, String url, final FileUpLoadResult fileUpLoadResult) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fileUpLoadResult != null) {
                    fileUpLoadResult.onError(error);
                }
            }
        });
        this.context = context;
        this.fileUpLoadResult = fileUpLoadResult;
        // With zero retries the backoff multiplier of 1 never applies, so only the single 30
        // second attempt is made.
        setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
        // The upload response is never written to Volley's cache.
        setShouldCache(false);
    }

    /**
     * 要上传的文件，key为表单字段名；可为null（只发字符串参数）
     */
    public void setFileUploads(Map<String, List<File>> fileUploads) {
        this.fileUploads = fileUploads;
    }

    public void setStringUploads(Map<String, String> stringUploads) {
        this.stringUploads = stringUploads;
    }

    /**
     * The body is put together once, so the boundary in the content type and in the body agree.
     */
    private MultipartRequestParams getMultipartParams() {
        if (params == null) {
            params = new MultipartRequestParams();
            if (stringUploads != null) {
                for (Map.Entry<String, String> entry : stringUploads.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            if (fileUploads != null) {
                for (Map.Entry<String, List<File>> entry : fileUploads.entrySet()) {
                    // A field mapped to null is skipped; a field with several files puts each file
                    // under the same field name.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    for (File file : entry.getValue()) {
                        params.put(entry.getKey(), file);
                    }
                }
            }
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // With no stored token, the request goes out without the header; the map is new on each
        // call, so nothing else is added.
        String token = SPCache.manager(context).get("TOKEN");
        if (token != null) {
            headers.put("Access-Token", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return getMultipartParams().getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return getMultipartParams().getBody();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a file that cannot be read is rethrown
            // as an unchecked exception.
            throw new IllegalStateException("cannot read upload file", e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8; for example,
            // charset=GBK decodes the bytes as GBK.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError, which reaches onError through the
            // error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (fileUpLoadResult != null) {
            fileUpLoadResult.onSuccess(response);
        }
    }

    /**
     * 上传结果回调（主线程）
     */
    public interface FileUpLoadResult {
        void onSuccess(String response);

        void onError(VolleyError error);
    }
}
