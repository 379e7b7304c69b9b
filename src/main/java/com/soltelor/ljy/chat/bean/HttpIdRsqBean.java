/*
 * Wraps one id string with a getter and a setter; the field starts as null.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpIdRsqBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
