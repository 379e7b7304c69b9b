/*
 * Data for the limited-time discount list: an int count, a total held as a string, and the rows,
 * typed as the model class nested in DiscountLimitimeAdapter. Because of that row type, this bean
 * depends on the adapter class.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.adapter.mc.DiscountLimitimeAdapter;

import java.util.ArrayList;

/**
 * 限时折扣列表
 */
public class DiscountListBean {
    private int count;
    /**
     * A string, unlike the int count; the bean does not relate the two.
     */
    private String total;
    private ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> getData() {
        return data;
    }

    public void setData(ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data) {
        this.data = data;
    }
}
