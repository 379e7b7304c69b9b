/*
 * Stand-in for com.android.volley.toolbox.multipart.MultipartRequest of the project's forked Volley
 * (no Volley release has toolbox.multipart): a multipart/form-data request whose answer is the
 * response body as text. The token goes out in the "Access-Token" header.
 */
package com.android.volley.toolbox.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    /** Uploads get a long timeout and are not repeated, so a file is never stored twice. */
    private static final int UPLOAD_TIMEOUT_MS = 30000;

    private final String token;
    private final MultipartRequestParams params;
    private final Response.Listener<String> listener;

    public MultipartRequest(String token, int method, MultipartRequestParams params, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.token = token;
        this.params = params;
        this.listener = listener;
        setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("Access-Token", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return params.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return params.getBody();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read upload file", e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
