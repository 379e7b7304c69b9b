package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

/**
 * All fields are public and read directly. money and threshold are doubles here but Strings in
 * VoucherListModel. For availableCount, a postTotal of 100 with 30 taken leaves 70.
 */
public class VoucherContentModel implements Serializable {

    /** 优惠券id */
    public int id;

    /** 优惠券名称 */
    public String name;

    /** 优惠券金额 */
    public double money;

    /** 获取条件 */
    public String conditions;

    /** 优惠券描述 */
    public String desc;

    /** 使用规则 */
    public String useRange;

    /** 指定店铺id */
    public int shopsId;

    /**
     * 门槛
     */
    public double threshold;

    /**
     * 券每人限领张数
     */
    public int eachUserCount;

    /**
     * 领取开始时间
     */
    public String startTime;

    /**
     * 领取结束时间
     */
    public String endTime;

    /**
     * 优惠券发放总数
     */
    public int postTotal;

    /**
     * 优惠券可用数 = 发放总数 - 已领取
     */
    public int availableCount;

    /**
     * 优惠券状态（P：发放中，O：未发放）
     */
    public String postStatus;

    /**
     * 发放该张优惠券(1:发放  2:暂停)
     */
    public String proState;


}
