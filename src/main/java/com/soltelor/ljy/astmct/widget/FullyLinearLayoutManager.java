package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在 ScrollView 等可滚动容器里的 RecyclerView 用的纵向布局管理器。
 * RecyclerView 高度为 wrap_content 且外层不限高时，LinearLayoutManager 的自动测量
 * （isAutoMeasureEnabled 为 true）会排出全部条目，列表整体展开，由外层容器滚动；
 * 给定了固定高度时则和普通列表一样自己滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
