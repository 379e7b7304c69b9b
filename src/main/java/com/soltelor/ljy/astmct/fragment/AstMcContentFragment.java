/*
 * Fills a full-size FrameLayout with one child fragment chosen from the stored user. Merchants
 * whose control state is MULTIPLE_MERCHANT get the merchant picker, other merchants get the
 * current merchant's content, and everyone else gets AstContentFragment. The picker and content
 * fragments call back here and are swapped in the same container, so the user can move between
 * picking and viewing. Choosing a merchant from inside the content saves it on the user and in
 * SPCache, then broadcasts "optPersoner".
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
import com.soltelor.ljy.astmct.fragment.ast.AstContentFragment;
import com.soltelor.ljy.astmct.fragment.mc.McContentFragment;
import com.soltelor.ljy.astmct.fragment.mc.McMerchantsFragment;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;

/**
 * 抽屉首页的内容：店主显示商铺（多个商铺时先选择商铺），其他角色显示帮手的抢单
 */
public class AstMcContentFragment extends BaseFragment {

    private FrameLayout containFl;

    @Override
    public View layout(LayoutInflater inflater) {
        containFl = new FrameLayout(inflater.getContext());
        // Every child transaction targets this id, so it has to be set before showFragment runs
        // below.
        containFl.setId(android.R.id.widget_frame);
        containFl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A null user is not a merchant and falls through to AstContentFragment; a merchant with
        // no UserControl goes straight to the current merchant.
        UserManager.User user = UserManager.getUser(getContext());
        if (isMerchant(user)) {
            UserManager.User.UserControl userControl = user.getUserControl();
            if (userControl != null && userControl.getUserControlState() == UserManager.User.UserControl.UserControlState.MULTIPLE_MERCHANT) {
                showMerchants();
            } else {
                showMerchant(user.getCurrentMerchant());
            }
        } else {
            showFragment(new AstContentFragment());
        }
        return containFl;
    }

    /**
     * 与HPActivity相同：ShopOwner、ShopOwnerAndAssistant为店主
     */
    public static boolean isMerchant(UserManager.User user) {
        // The two role strings must match exactly, including case; a null user or null roleType
        // gives false.
        return user != null && ("ShopOwner".equals(user.getRoleType()) || "ShopOwnerAndAssistant".equals(user.getRoleType()));
    }

    private void showMerchants() {
        showFragment(new McMerchantsFragment(new McMerchantsFragment.SelectMerchantListener() {
            @Override
            public void selectMerchant(UserManager.User.Merchant merchant) {
                // Picking only shows that merchant; nothing is saved until the content fragment
                // reports selectMerchant.
                showMerchant(merchant);
            }
        }));
    }

    private void showMerchant(UserManager.User.Merchant merchant) {
        showFragment(new McContentFragment(merchant, new McContentFragment.MerchantListener() {
            @Override
            public void back() {
                showMerchants();
            }

            @Override
            public void selectMerchant(UserManager.User.Merchant merchant) {
                UserManager.User user = UserManager.getUser(getContext());
                user.setCurrentMerchant(merchant);
                UserManager.saveUser(getContext(), user);
                // The merchant id is stored with a "B" prefix, so merchant id 42 is saved as
                // "B42".
                SPCache.manager(getContext()).save("MC_ID", "B" + merchant.getMerchantId());
                // 菜单中的商铺信息随之更新
                MessageManager.manager().sendMessageCommon("optPersoner");
            }
        }));
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace drops whatever child was shown, so the container always holds one fragment.
        // commitAllowingStateLoss lets callbacks swap fragments even after state has been saved,
        // at the cost that such a change may not be restored.
        ft.replace(containFl.getId(), fragment);
        ft.commitAllowingStateLoss();
    }
}
