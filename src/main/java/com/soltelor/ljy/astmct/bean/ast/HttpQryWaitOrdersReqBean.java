/*
 * Request body for the waiting-orders query, naming a city code as a string.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpQryWaitOrdersReqBean implements Serializable {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
