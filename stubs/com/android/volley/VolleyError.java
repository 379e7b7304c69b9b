/*
 * Stand-in for com.android.volley.VolleyError of the project's forked Volley: the served class of
 * com.android.volley:volley:1.2.1 (same constructors and members) plus getErrorInfo(), which the
 * fork added and frame.net.OperationError overrides.
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Exception style class encapsulating Volley errors */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    /**
     * The error text meant for the user: the server's URL-encoded "API-Error-Message" response
     * header when there is one, else "" (callers then show their own fallback text).
     */
    public String getErrorInfo() {
        if (networkResponse != null && networkResponse.headers != null) {
            String msg = networkResponse.headers.get("API-Error-Message");
            if (msg != null) {
                try {
                    return URLDecoder.decode(msg, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return msg;
                }
            }
        }
        return "";
    }
}
