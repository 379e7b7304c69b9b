package com.soltelor.ljy.astmct.fragment;

import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;

/**
 * Fragment that carries a tab title. It optionally holds the adapter that displays that title.
 */
public class TitleFragment extends BaseFragment {
    private String title;
    private TitleFragmentAdapter titleFragmentAdapter;

    public TitleFragment(String title) {
        this.title = title;
    }


    public TitleFragment(String title, TitleFragmentAdapter titleFragmentAdapter) {
        this.title = title;
        this.titleFragmentAdapter = titleFragmentAdapter;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Notifies the adapter so the new title appears. Without an adapter, only the field changes.
     */
    public void setTitle(String title) {
        this.title = title;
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
