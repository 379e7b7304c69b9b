package com.soltelor.ljy.astmct.common;

/**
 * 存入SPCache的键名
 */
public class AppKey {
    /**
     * 登录时上送的小区id
     */
    public static final String COMMUNITY_ID = "COMMUNITY_ID";
    /**
     * 商户是否开通收款码
     */
    public static final String CODEPAYMENT_ENABLE = "CODEPAYMENT_ENABLE";
}
