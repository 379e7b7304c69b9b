/*
 * Each constructor switches on nested scrolling, so the list scrolls itself and also passes scroll
 * deltas to a nested-scrolling parent, however it is created.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 支持嵌套滚动的 ExpandableListView：列表自己滚动（字母索引用 setSelectedGroup 定位分组），
 * 同时把滚动分发给支持嵌套滚动的父布局（如 CoordinatorLayout 中的折叠标题栏）。
 */
public class NestedExListView extends ExpandableListView {

    public NestedExListView(Context context) {
        super(context);
        // ViewCompat applies this only where the platform view supports nested scrolling, which is
        // API 21 and later.
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public NestedExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public NestedExListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }
}
