/*
 * Serializable holder whose public fields are filled directly before an access token request.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

/**
 * 获取AccessToken的请求体
 */
public class ReqAccessToken implements Serializable {
    public String appId;
    public String clientId;
    public String clientOSName;
    public String clientVersion;
}
