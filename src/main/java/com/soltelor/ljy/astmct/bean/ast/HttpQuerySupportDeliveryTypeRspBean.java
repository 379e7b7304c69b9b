/*
 * Carries an array of delivery type strings. It extends the HttpCommonRspBean from the chat bean
 * package.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

public class HttpQuerySupportDeliveryTypeRspBean extends HttpCommonRspBean {

    private String[] deliveryTypes;

    public String[] getDeliveryTypes() {
        return deliveryTypes;
    }

    /**
     * Stores the given array reference as it is, so later changes to that array show through the
     * getter.
     */
    public void setDeliveryTypes(String[] deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }
}
