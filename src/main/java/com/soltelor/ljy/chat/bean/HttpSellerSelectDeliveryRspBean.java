/*
 * Holds nothing beyond the rspCd and rspInf it inherits.
 */
package com.soltelor.ljy.chat.bean;

public class HttpSellerSelectDeliveryRspBean extends HttpCommonRspBean {
}
