package com.soltelor.ljy.astmct.adapter.mc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.soltelor.ljy.astmct.fragment.TitleFragment;

import java.util.ArrayList;

/**
 * 带标题的页签适配器：每页一个 TitleFragment，页签文字取 TitleFragment.getTitle()。
 * 列表按引用持有，调用方可在创建后再往里添加页面；标题变化后 notifyDataSetChanged() 即可。
 */
public class TitleFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<TitleFragment> fragments;

    public TitleFragmentAdapter(FragmentManager fm, ArrayList<TitleFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * A fragment the system restored is shown in place of the new one at its position, so it also
     * takes that place in the list: titles and the callers holding the list reach the fragment shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TitleFragment fragment = (TitleFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
