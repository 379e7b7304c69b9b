/*
 * Sizes cards in a horizontal list so that neighbors peek in from both sides. onCreateViewHolder
 * narrows each item by twice the gap plus twice the peek width. onBindViewHolder pads every card
 * and gives only the first and last card an outer margin, so those two can also sit centered.
 */
package com.soltelor.ljy.astmct.widget.recyclerviewcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向卡片列表的尺寸辅助：每张卡片比列表窄，两侧露出相邻卡片的一部分；
 * 首张卡片左侧、末张卡片右侧补足边距，使首末卡片也能停在中间。
 * 由适配器在 onCreateViewHolder / onBindViewHolder 中调用。
 */
public class CardAdapterHelper {

    /** 卡片之间的留白（每侧），dp */
    private int pagePadding = 15;
    /** 两侧露出的相邻卡片宽度，dp */
    private int showLeftCardWidth = 15;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Example at density 2: 2*(15+15) = 60dp = 120px, so a 1080px parent gives 960px cards.
        // Before the parent is laid out its width is 0, the result is not positive, and the width
        // is left unchanged.
        int width = parent.getWidth() - dip2px(itemView.getContext(), 2 * (pagePadding + showLeftCardWidth));
        if (width > 0) {
            lp.width = width;
            itemView.setLayoutParams(lp);
        }
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        Context context = itemView.getContext();
        int padding = dip2px(context, pagePadding);
        itemView.setPadding(padding, 0, padding, 0);
        int edge = padding + dip2px(context, showLeftCardWidth);
        // With a single item, position is both 0 and itemCount - 1, so the card gets both margins.
        int leftMargin = position == 0 ? edge : 0;
        int rightMargin = position == itemCount - 1 ? edge : 0;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            // setLayoutParams requests a layout, so it is only called when the margins actually
            // differ from what the recycled view already has.
            if (marginLp.leftMargin != leftMargin || marginLp.rightMargin != rightMargin) {
                marginLp.setMargins(leftMargin, marginLp.topMargin, rightMargin, marginLp.bottomMargin);
                itemView.setLayoutParams(marginLp);
            }
        }
    }

    private static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
