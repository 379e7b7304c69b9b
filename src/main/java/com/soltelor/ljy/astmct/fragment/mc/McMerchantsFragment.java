package com.soltelor.ljy.astmct.fragment.mc;

import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.McMerchantsAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.mc.HttpFindMerchantListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;

/**
 * 商家管理
 */
@LAYOUT(R.layout.fragment_mc_merchants)
public class McMerchantsFragment extends BaseFragment implements NewXListView.IXListViewListener {

    /**
     * Merchant list, seeded from the cached user. Pull-to-refresh reloads it, and tapping an item
     * passes that merchant to the listener.
     */
    @ID(R.id.mc_merchants_lv)
    private NewXListView merchantsLv;

    private McMerchantsAdapter mcMerchantsAdapter;

    private SelectMerchantListener selectMerchantListener;

    /**
     * With this constructor the listener stays null, and item taps are ignored.
     */
    public McMerchantsFragment() {
    }

    public McMerchantsFragment(SelectMerchantListener selectMerchantListener) {
        this.selectMerchantListener = selectMerchantListener;
    }

    @Override
    public View layout(LayoutInflater inflater) {
        mcMerchantsAdapter = new McMerchantsAdapter();
        mcMerchantsAdapter.setContext(getContext());
        // The cached list shows before any network call is made.
        mcMerchantsAdapter.setList(UserManager.getUser(getContext()).getMerchants());
        mcMerchantsAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                if (selectMerchantListener != null) {
                    UserManager.User.Merchant merchant = (UserManager.User.Merchant) objects[0];
                    selectMerchantListener.selectMerchant(merchant);
                }
                return true;
            }
        });

        merchantsLv.setAdapter(mcMerchantsAdapter);
        merchantsLv.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, so onLoadMore has nothing to do.
        merchantsLv.setPullLoadEnable(false,false);
        merchantsLv.setXListViewListener(this);

        // The key is cleared before registering. The action only redraws the current list; it does
        // not reload it.
        MessageManager.manager().clearMessage("refreshMerchantsMessage");
        MessageManager.manager().registMessage("refreshMerchantsMessage", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                if (mcMerchantsAdapter != null) {
                    mcMerchantsAdapter.notifyDataSetChanged();
                }
            }
        }));

        return super.layout(inflater);
    }

    @Override
    public void onRefresh() {
        String url = "http://api.community-service.example/bapi/assistant/findMerchantList.do";
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpFindMerchantListRspBean.class).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpFindMerchantListRspBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
                merchantsLv.stopRefresh();
            }

            @Override
            public void onResponse(HttpFindMerchantListRspBean response) {
                merchantsLv.stopRefresh();
                // A null or empty result leaves both the shown list and the saved user unchanged.
                if (response != null && response.getMerchants() != null && response.getMerchants().size() > 0) {
                    // This must run before setList, because it reads the old list from the
                    // adapter.
                    filterMerchants(response.getMerchants());
                    mcMerchantsAdapter.setList(response.getMerchants());
                    mcMerchantsAdapter.notifyDataSetChanged();
                    UserManager.User user = UserManager.getUser(getContext());
                    user.setMerchants(response.getMerchants());
                    // Saved so the next layout starts from the refreshed list.
                    UserManager.saveUser(getContext(), user);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Carries unread counts from the shown list to the new one, matching merchantId without regard
     * to case. For example, an old "m1" with a count of 3 gives a new "M1" the count 3. Merchants
     * with no match keep the count the server sent.
     */
    private void filterMerchants(ArrayList<UserManager.User.Merchant> merchants) {
        if (merchants != null) {
            for (int i = 0; i < merchants.size(); i++) {
                UserManager.User.Merchant merchant = merchants.get(i);
                for (int j = 0; j < mcMerchantsAdapter.getList().size(); j++) {
                    UserManager.User.Merchant oldMerchant = (UserManager.User.Merchant) mcMerchantsAdapter.getList().get(j);
                    if (merchant.getMerchantId().equalsIgnoreCase(oldMerchant.getMerchantId())) {
                        merchant.setUnreadCount(oldMerchant.getUnreadCount());
                    }
                }
            }
        }
    }

    public interface SelectMerchantListener {
        void selectMerchant(UserManager.User.Merchant merchant);
    }
}
