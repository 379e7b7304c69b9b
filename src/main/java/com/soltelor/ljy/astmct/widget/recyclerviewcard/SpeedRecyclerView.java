/*
 * RecyclerView that halves fling velocity on each axis and caps it at 4000 px/s before the default
 * fling runs. A LinearSnapHelper attached in the constructor settles the item closest to the
 * center when scrolling stops, so one fling passes only a few cards.
 */
package com.soltelor.ljy.astmct.widget.recyclerviewcard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 卡片画廊用的 RecyclerView：降低并限制甩动速度，停下时把最近的卡片对齐到中间，
 * 一次甩动只翻过少量卡片。
 */
public class SpeedRecyclerView extends RecyclerView {

    private static final float FLING_SCALE_DOWN_FACTOR = 0.5f;
    private static final int FLING_MAX_VELOCITY = 4000; // px/s

    public SpeedRecyclerView(Context context) {
        this(context, null);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains here, so the snap helper is attached exactly once per instance.
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(solveVelocity(velocityX), solveVelocity(velocityY));
    }

    private int solveVelocity(int velocity) {
        // Example: 10000 becomes 5000 and is capped to 4000; -3000 becomes -1500 and is kept; 0
        // goes through the max branch and stays 0.
        int v = (int) (velocity * FLING_SCALE_DOWN_FACTOR);
        if (v > 0) {
            return Math.min(v, FLING_MAX_VELOCITY);
        }
        return Math.max(v, -FLING_MAX_VELOCITY);
    }
}
