/*
 * Final guide page: it inflates its layout and wires one confirm button that opens LoginActivity
 * and closes the host screen. The button is enabled only while the page is visible to the user.
 */
package com.soltelor.ljy.astmct.activity.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.frame.base.BaseActivity;

public class ThirdFragment extends BaseFragment {

    /**
     * Stays null until onCreateView runs initView. setUserVisibleHint checks for null because
     * visibility can be reported before the view exists.
     */
    private TextView tv_sure_btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_3, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_sure_btn = view.findViewById(R.id.tv_sure_btn);
        tv_sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started before the host is finished, so the new screen is already
                // queued. Hosts that are not a BaseActivity stay open.
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).finishBase();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Disabling the button on hidden pages keeps it from being clicked while this page is off
        // screen.
        if (isVisibleToUser) {
            if (tv_sure_btn != null) {
                tv_sure_btn.setEnabled(true);
            }
        } else {
            if (tv_sure_btn != null) {
                tv_sure_btn.setEnabled(false);
            }
        }
    }
}
