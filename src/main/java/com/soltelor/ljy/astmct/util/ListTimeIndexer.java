/*
 * Groups order list entries by the year-month text that TimeUtil derives from each createTime.
 * getSectionFromPosition maps a row to its section, getPositionFromSection finds the first row of
 * a section, and isGroupFirst compares the two.
 */
package com.soltelor.ljy.astmct.util;

import com.soltelor.ljy.astmct.bean.mc.HttpOrderListRspBean;

import java.util.List;

/**
 * 时间索引
 */
public class ListTimeIndexer {
    private List<HttpOrderListRspBean.PageInfoBean.ListBean> list;

    public ListTimeIndexer(List<HttpOrderListRspBean.PageInfoBean.ListBean> list) {
        // Keeps the caller's list by reference, so later changes to that list are seen here.
        this.list = list;
    }

    //得到索引值的位置
    public int getPositionFromSection(String section) {
        // Linear scan from the start, so it returns the first matching row or -1 when none match.
        for (int i = 0; i < list.size(); i++) {
            if (TimeUtil.getDataYearMonth(list.get(i).getCreateTime()).equals(section)) {
                return i;
            }
        }
        return -1;
    }

    //根据position获取分类的年月
    public String getSectionFromPosition(int position) {
        String createTime = list.get(position).getCreateTime();
        return TimeUtil.getDataYearMonth(createTime);
    }

    //判断position是否为所在group的第一个
    public boolean isGroupFirst(int position) {
        String section = getSectionFromPosition(position);
        int position2 = getPositionFromSection(section);
        return position == position2;
    }
}
