/*
 * Describes one clerk row: id, real name and phone as strings, plus the int isAdd and the boolean
 * select.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

/**
 * 店员; isAdd 1 为列表里的"添加"行, select 为本地选中状态
 */
public class McAstModel implements Serializable {
    private String id;
    private String realName;
    private String phone;
    /**
     * isAdd is an int, so checks compare it with 1; it is 0 until set.
     */
    private int isAdd;
    /**
     * select is false until setSelect changes it.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
