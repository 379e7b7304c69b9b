/*
 * Declares nothing of its own; a reply carries only the inherited rspCd and rspInf.
 */
package com.soltelor.ljy.chat.bean;

public class HttpBuyerReceiveGoodsRspBean extends HttpCommonRspBean {
}
