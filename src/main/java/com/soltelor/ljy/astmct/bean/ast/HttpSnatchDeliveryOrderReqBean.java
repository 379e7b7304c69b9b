/*
 * Serializable request body that carries only the delivery order number being snatched.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpSnatchDeliveryOrderReqBean implements Serializable {
	
	private String deliveryOrderNo;

	public String getDeliveryOrderNo() {
		return deliveryOrderNo;
	}

	public void setDeliveryOrderNo(String deliveryOrderNo) {
		this.deliveryOrderNo = deliveryOrderNo;
	}

}
