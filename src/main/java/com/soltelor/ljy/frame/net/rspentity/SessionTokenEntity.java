/*
 * Holds the new session token string read from the response.
 */
package com.soltelor.ljy.frame.net.rspentity;

/**
 * 刷新SessionToken的响应
 */
public class SessionTokenEntity {
    public String sessionToken;
}
