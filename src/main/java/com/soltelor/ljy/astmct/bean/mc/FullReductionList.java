/*
 * Models a paged list of discount activities. FullReductionInfo carries the total size, page
 * count, page index, page size and the rows. The rows use the DiscountActivityModel type nested in
 * DiscountActivityAdapter. MarketingListModel is a separate serializable shape for one marketing
 * activity.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.adapter.mc.DiscountActivityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动列表数据
 */

public class FullReductionList {

    public FullReductionInfo data;

    public static class FullReductionInfo{
        /**
         * The paging counters are ints that read 0 when absent, which cannot be told apart from a
         * real zero.
         */
        public int totalSize;
        public int pageCount;
        public int pageIndex;
        public int pageSize;
        public List<DiscountActivityAdapter.DiscountActivityModel> listData;
    }

    public static class MarketingListModel implements Serializable{
        public String type;
        /**
         * Threshold, discount and money are doubles, so decimal amounts carry floating-point
         * rounding.
         */
        public double threshold;
        public double discount;
        public ArrayList<Integer> goodsIds;
        public String desc;
        public String name;
        public int shopsId;
        public int id;
        public double money;
        public String validityState;
        public String activityPostStatus;
        public String startTime;
        public String endTime;
        public String createTime;
    }


}
