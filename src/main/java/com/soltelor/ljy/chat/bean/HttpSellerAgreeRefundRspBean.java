/*
 * No fields of its own; only the inherited rspCd and rspInf come back.
 */
package com.soltelor.ljy.chat.bean;

public class HttpSellerAgreeRefundRspBean extends HttpCommonRspBean {
}
