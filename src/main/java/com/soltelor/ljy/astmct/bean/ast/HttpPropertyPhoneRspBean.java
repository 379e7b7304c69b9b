/*
 * Response carrying the property phone number along with the common code and message.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpPropertyPhoneRspBean extends HttpCommonRspBean {
    private String propertyPhone;

    public String getPropertyPhone() {
        return propertyPhone;
    }

    public void setPropertyPhone(String propertyPhone) {
        this.propertyPhone = propertyPhone;
    }
}
