/*
 * Serializable request bean carrying a phone and a real name as plain strings; both start null and
 * are stored with no validation, so blank or null values pass through unchanged.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpAddAssistantRsqBean implements Serializable {
    private String phone;
    private String realName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
