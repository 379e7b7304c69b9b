/*
 * Carries a server's business-level failure: the parsed response code, message and time, plus the
 * raw response body, which can be parsed again into any class with Gson.
 */
package com.soltelor.ljy.frame.net;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class OperationError extends VolleyError {

    private final OperationInfo operationInfo;

    private final String response;

    public OperationError(OperationInfo operationInfo, String response) {
        this.operationInfo = operationInfo;
        this.response = response;
    }

    public OperationInfo getOperationInfo() {
        return operationInfo;
    }

    public String getResponse() {
        return response;
    }

    public <T> T getResponse(Class<T> clz) {
        // A malformed body makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(response, clz);
    }

    /**
     * Supplies the text that IJsonBeanListenerImpl shows in its toast.
     */
    @Override
    public String getErrorInfo() {
        return operationInfo.getRspInf();
    }


    public static final class OperationInfo {

        private String rspCd = "";
        private String rspInf = "";
        private String responseTm;

        public OperationInfo() {
        }

        public String getRspCd() {
            return rspCd;
        }

        public void setRspCd(String rspCd) {
            this.rspCd = rspCd;
        }

        public String getRspInf() {
            // Empty only when both parts are empty; otherwise message and code are joined, e.g.
            // rspInf "fail" and rspCd "E1" give "fail(E1)", and a code alone gives "(E1)".
            return TextUtils.isEmpty(rspInf) && TextUtils.isEmpty(rspCd) ? "" : rspInf + "(" + rspCd + ")";
        }

        public void setRspInf(String rspInf) {
            this.rspInf = rspInf;
        }

        public String getResponseTm() {
            return responseTm;
        }

        public void setResponseTm(String responseTm) {
            this.responseTm = responseTm;
        }
    }

    public static final class RspCode {

        public static final String SUCCESS = "00000";

    }
}
