/*
 * Hosts the drawer menu in a FrameLayout with a generated id. It shows ShopFragment when
 * AstMcContentFragment.isMerchant accepts the user and PersonFragment otherwise. A "refreshLeft"
 * listener registered in layout re-runs the same choice, and onDestroy removes that listener by
 * the same title.
 */
package com.soltelor.ljy.astmct.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.frame.manager.MessageManager;

/**
 * 抽屉首页的菜单：店主为店铺菜单，其他角色为帮手的个人菜单；收到"refreshLeft"时重新加载
 */
public class LeftFragment extends BaseFragment {

    /**
     * Identifies this fragment's listener so that clearAction removes only this one.
     */
    private static final String ACTION_TITLE = "left";

    private FrameLayout containFl;

    @Override
    public View layout(LayoutInflater inflater) {
        containFl = new FrameLayout(inflater.getContext());
        containFl.setId(ViewCompat.generateViewId());
        containFl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MessageManager.manager().registMessage("refreshLeft", new MessageManager.MessageAction(ACTION_TITLE, new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                showMenu();
            }
        }));
        showMenu();
        return containFl;
    }

    private void showMenu() {
        Fragment fragment;
        // The user is read again on every call, so a refresh after a role change switches the menu
        // type.
        if (AstMcContentFragment.isMerchant(UserManager.getUser(getContext()))) {
            fragment = new ShopFragment();
        } else {
            fragment = new PersonFragment();
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(containFl.getId(), fragment);
        // Allows the swap even when the refresh message arrives after state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.manager().clearAction("refreshLeft", ACTION_TITLE);
    }
}
