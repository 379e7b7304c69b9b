/*
 * Shows a shop's base details (tag, address, service area and phone) in four text views. In
 * layout() the fragment takes the ShopDetailContainer held by the hosting McInformationActivity.
 * If that container already has shop data, the data is rendered at once. Otherwise the shop is
 * fetched with a GET, stored in the container and then rendered, so other fragments sharing the
 * container can reuse it.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpMcShopDataRspBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

@LAYOUT(R.layout.fragment_mc_base_information)
public class McBaseInformationFragment extends TitleFragment {


    @ID(R.id.mc_base_information_type_txt)
    private TextView typeTxt;

    @ID(R.id.mc_base_information_address_txt)
    private TextView addressTxt;

    @ID(R.id.mc_base_information_service_txt)
    private TextView serviceTxt;

    @ID(R.id.mc_base_information_mobile_txt)
    private TextView mobileTxt;

    /**
     * Holds the shop data shared with the host activity; a null getData() means no fetch has
     * succeeded yet.
     */
    private McInformationActivity.ShopDetailContainer shopDetailContainer;


    public McBaseInformationFragment() {
    }

    /**
     * The container passed here is replaced in layout() by the activity's own instance.
     */
    public McBaseInformationFragment(String title, McInformationActivity.ShopDetailContainer shopDetailContainer) {
        super(title);
        this.shopDetailContainer = shopDetailContainer;
    }

    @Override
    public View layout(LayoutInflater inflater) {
        // A fragment the system recreates gets the container its host holds now.
        shopDetailContainer = ((McInformationActivity) getActivity()).shopDetailContainer;
        // Cached data skips the network request entirely.
        if (shopDetailContainer.getData() != null) {
            setShopDetail(shopDetailContainer.getData());
        } else {
            getShopDetail();
        }

        return super.layout(inflater);
    }

    /**
     * Stores the response in the shared container before rendering, so later layouts and sibling
     * fragments read it without fetching again.
     */
    private void getShopDetail() {
        String url = HttpUrl.getMyShopContent();
        new JsonBeanRequestEngine
                .Builder<>(getContext(), url, HttpMcShopDataRspBean.class)
                .setMethod(Request.Method.GET)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpMcShopDataRspBean>(getContext()) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpMcShopDataRspBean response) {
                        // A null response or null data leaves the views as they are.
                        if (response != null && response.getData() != null) {
                            shopDetailContainer.setData(response.getData());
                            setShopDetail(response.getData());
                        }
                    }
                });
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so either case shows the placeholder "暂无"
     * instead of the field's value.
     */
    private void setShopDetail(HttpMcShopDataRspBean.Data data) {
        if (TextUtils.isEmpty(data.getTag())) {
            typeTxt.setText("暂无");
        } else {
            typeTxt.setText(data.getTag());
        }
        if (TextUtils.isEmpty(data.getShopAddress())) {
            addressTxt.setText("暂无");
        } else {
            addressTxt.setText(data.getShopAddress());
        }
        if (TextUtils.isEmpty(data.getAreaName())) {
            serviceTxt.setText("暂无");
        } else {
            serviceTxt.setText(data.getAreaName());
        }
        if (TextUtils.isEmpty(data.getPhone())) {
            mobileTxt.setText("暂无");
        } else {
            mobileTxt.setText(data.getPhone());
        }

    }
}
