/*
 * Sends a working status as a string, the same form as isWorking in HttpLoginRspBean.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpChangeUserStatusReqBean implements Serializable {

    private String isWorking;

    public String getIsWorking() {
        return isWorking;
    }

    public void setIsWorking(String isWorking) {
        this.isWorking = isWorking;
    }
}
