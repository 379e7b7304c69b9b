/*
 * Serializable holder of the user id and token sent together.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

/**
 * 刷新SessionToken的请求体
 */
public class ReqSessionTokenEntity implements Serializable {
    public String userOpenId;
    public String userToken;
}
