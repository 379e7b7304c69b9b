/*
 * Models a paged voucher list reply: a data object with a page index, page count, total count,
 * page size and a list of VoucherListModel entries. All members are public fields read and written
 * directly, with no accessors. Ints read 0 and references read null when absent. Here money and
 * threshold are Strings, while VoucherContentModel keeps them as doubles, so moving values between
 * the two needs parsing.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable itself, unlike VoucherListModel. data stays null until it is assigned.
 */
public class VoucherListBean{

    /**
     * data
     */
    public VoucherRspInfo data;

    /**
     * A static nested class, so it can be created without an outer VoucherListBean. listData is
     * null, not an empty list, when nothing has been assigned.
     */
    public static class VoucherRspInfo {

        /**
         * 当前页
         */
        public int pageIndex;

        /**
         * 共几页
         */
        public int pageCount;

        /**
         * 共几条
         */
        public int totalSize;


        /**
         * 每页多少条
         */
        public int pageSize;

        /**
         * 列表数据
         */
        public List<VoucherListModel> listData;



        /**
         * Static and Serializable, so one entry can be handed on by itself. It carries both
         * postTotal and postCount, but nothing here computes what remains. A caller can subtract:
         * postTotal 100 and postCount 30 leave 70.
         */
        public static class VoucherListModel implements Serializable{

            /**
             * 代金券Id
             */
            public int id;

            /**
             * 优惠券Id
             */
            public int couponsId;

            /**
             * 优惠券类型
             */
            public String couponsType;

            /**
             * 优惠券图标地址
             */
            public String iconUrl;

            /**
             * 代金券名称
             */
            public String name;

            /**
             * 代金券面值
             */
            public String money;

            /**
             * 订单满多少可用
             */
            public String threshold;

            /**
             * 每用户领取上限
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
             * 优惠券发放数量
             */
            public int postTotal;

            /**
             * 已发放代金券数量
             */
            public int postCount;

            /**
             * 优惠券状态（P：发放中，O：未发放）
             */
            public String postStatus;

            /**
             * 发放该张优惠券(1:发放  2:暂停)
             */
            public String proState;

            /**
             * 优惠券状态（E:可使用,O:不可使用,T:已过期,U:已使用,S:已送出）
             */
            public String ownedStatus;


            /**
             * 店铺名称
             */
            public String shopsName;

            /**
             * 店铺Id
             */
            public int shopsId;

            /**
             * 适用范围(S：单店 C：多店)
             */
            public String applyRange;

        }

    }
}
