/*
 * Shows a ListView backed by ShopListAdapter. The fragment creates the adapter, gives it the
 * context, and installs an item listener that only returns true, so taps trigger no action from
 * this fragment.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.ShopListAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;

@LAYOUT(R.layout.fragment_shop_list)
public class ShopListFragment extends BaseFragment {
    @ID(R.id.shop_list_lv)
    private ListView listLv;
    private ShopListAdapter shopListAdapter;

    @Override
    public View layout(LayoutInflater inflater) {
        // The adapter starts without any data set here; the context is supplied through a setter
        // instead of the constructor.
        shopListAdapter = new ShopListAdapter();
        shopListAdapter.setContext(getContext());
        shopListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                return true;
            }
        });
        listLv.setAdapter(shopListAdapter);
        return super.layout(inflater);
    }
}
