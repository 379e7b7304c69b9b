/*
 * Declares no fields of its own; everything it carries comes from HttpCommonRspBean.
 */
package com.soltelor.ljy.chat.bean;

public class HttpAddBlacklistRspBean extends HttpCommonRspBean {
}
