/*
 * Serves a caller-supplied list of guide fragments to a pager. The list is kept by reference, so
 * items and count follow it.
 */
package com.soltelor.ljy.astmct.activity.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页的碎片适配器
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
