package com.soltelor.ljy.astmct.fragment;

import android.os.Bundle;

import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;

/**
 * Fragment that carries a tab title, kept in its arguments so a fragment the system recreates keeps
 * it. It optionally holds the adapter that displays that title; a recreated fragment has none.
 */
public class TitleFragment extends BaseFragment {
    private TitleFragmentAdapter titleFragmentAdapter;

    public TitleFragment() {
    }

    public TitleFragment(String title) {
        setArguments(new Bundle());
        getArguments().putString("title", title);
    }


    public TitleFragment(String title, TitleFragmentAdapter titleFragmentAdapter) {
        this(title);
        this.titleFragmentAdapter = titleFragmentAdapter;
    }

    public String getTitle() {
        return getArguments().getString("title");
    }

    /**
     * Notifies the adapter so the new title appears. Without an adapter, only the stored title
     * changes.
     */
    public void setTitle(String title) {
        getArguments().putString("title", title);
        if (null != getTitleFragmentAdapter()) {
            getTitleFragmentAdapter().notifyDataSetChanged();
        }
    }

    public TitleFragmentAdapter getTitleFragmentAdapter() {
        return titleFragmentAdapter;
    }

    public void setTitleFragmentAdapter(TitleFragmentAdapter titleFragmentAdapter) {
        this.titleFragmentAdapter = titleFragmentAdapter;
    }
}
