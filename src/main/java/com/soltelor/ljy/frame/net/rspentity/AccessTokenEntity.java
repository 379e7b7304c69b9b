/*
 * Holds the access token string read from the token response.
 */
package com.soltelor.ljy.frame.net.rspentity;

/**
 * 获取AccessToken的响应
 */
public class AccessTokenEntity {
    public String accessToken;
}
