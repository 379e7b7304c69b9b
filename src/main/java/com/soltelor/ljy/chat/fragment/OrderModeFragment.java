package com.soltelor.ljy.chat.fragment;

import com.soltelor.ljy.frame.base.BaseFragment;

/**
 * 聊天界面底部的订单面板的基类（ChatActivity.bottomFragment，由 NearIMMsgFragment.setChatBottomFragment 设置）。
 * 布局与控件由子类的 @LAYOUT / @ID 注入。
 */
public class OrderModeFragment extends BaseFragment {
}
