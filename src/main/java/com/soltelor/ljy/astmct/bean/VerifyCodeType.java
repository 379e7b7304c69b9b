/*
 * Pairs each SMS verification purpose with an int code and a display label; ALL uses -1 and the
 * others run 1 to 5. getName returns that label, not the constant's name().
 */
package com.soltelor.ljy.astmct.bean;

public enum VerifyCodeType {
    ALL(-1, "全部"),
    LOGIN(1, "登录"),
    RESET_PASSWORD(2, "重置密码"),
    VERIFY_HOUSE(3, "认证房产"),
    PROP_MODIFY_PHONE(4, "物管修改手机号"),
    ENTRANCE_GUARD_AUTH(5, "门禁授权");

    private int value;
    private String name;

    private VerifyCodeType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
