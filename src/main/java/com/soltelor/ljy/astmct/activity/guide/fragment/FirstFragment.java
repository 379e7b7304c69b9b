/*
 * Guide page one; it only inflates fragment_guide_1 without attaching, leaving attachment to the
 * pager.
 */
package com.soltelor.ljy.astmct.activity.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.ljy.astmct.R;

/**
 * 第一页引导
 */
public class FirstFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_1, container, false);
    }
}
