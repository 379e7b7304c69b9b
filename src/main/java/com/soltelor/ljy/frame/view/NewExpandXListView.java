/*
 * Adds no behavior to ExpandableListView beyond its constructors and declares a refresh and
 * load-more callback whose two methods match NewXListView.IXListViewListener.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可展开的列表，刷新和加载更多的回调与 NewXListView 相同
 */
public class NewExpandXListView extends ExpandableListView {

    public NewExpandXListView(Context context) {
        super(context);
    }

    public NewExpandXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
