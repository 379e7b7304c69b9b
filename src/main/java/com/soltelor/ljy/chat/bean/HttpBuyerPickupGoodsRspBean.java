/*
 * Adds no fields to HttpCommonRspBean, so it carries only rspCd and rspInf.
 */
package com.soltelor.ljy.chat.bean;

public class HttpBuyerPickupGoodsRspBean extends HttpCommonRspBean {
}
