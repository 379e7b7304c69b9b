/*
 * Serializable request bean describing a coupon to create: the shop it belongs to, its name and
 * description, amounts and limits, validity window and status. Every field is a String that starts
 * null, including the numeric-looking ones. Each setter stores its argument as given, so nothing
 * here parses values, checks ranges or checks that the start comes before the end. Callers must
 * fill every field in whatever text form the receiver expects.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpAddCouponRsq implements Serializable {
    private String shopsId;
    private String name;
    private String desc;
    /**
     * Counts and amounts such as postTotal, money and eachUserCount are kept as text, so a value
     * like "100" must be parsed by whoever needs arithmetic, and a non-numeric string is stored
     * without error.
     */
    private String postTotal;
    private String money;
    private String conditions;
    private String eachUserCount;
    private String threshold;
    private String useRange;
    private String startTime;
    private String endTime;
    private String postStatus;

    public String getShopsId() {
        return shopsId;
    }

    public void setShopsId(String shopsId) {
        this.shopsId = shopsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPostTotal() {
        return postTotal;
    }

    public void setPostTotal(String postTotal) {
        this.postTotal = postTotal;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getEachUserCount() {
        return eachUserCount;
    }

    public void setEachUserCount(String eachUserCount) {
        this.eachUserCount = eachUserCount;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getUseRange() {
        return useRange;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }
}
