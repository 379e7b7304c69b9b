/*
 * Reads the server's error message header from a failed Volley response and URL-decodes it,
 * returning an empty string when there is no response, no headers or no such header.
 */
package com.soltelor.ljy.frame.net;

import com.android.volley.VolleyError;

import java.net.URLDecoder;

public class ApiError {

    public ApiError() {}

    public static final String API_ERROR_CODE = "API-Error-Code";

    public static final String API_ERROR_MSG = "API-Error-Message";

    public static final String API_ERROR_DETAIL = "API-Error-Detail";

    public static String getMAPIErrorMsg(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.headers != null)) {
            if (error.networkResponse.headers.get(API_ERROR_MSG) != null) {
                // Decoding turns '+' into a space and %XX escapes into characters.
                return URLDecoder.decode(error.networkResponse.headers.get(API_ERROR_MSG));
            }
        }
        return "";
    }
}
