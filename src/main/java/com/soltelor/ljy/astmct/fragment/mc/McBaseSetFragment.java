/*
 * Shows and edits a shop's settings: introduction, goods category, service phone, business hours,
 * service mobile and an open/closed toggle. Shop data comes from the container shared with
 * McInformationActivity, or from a GET when the container is empty. The category list is fetched
 * separately and joined into one string. Tapping a row opens an editor activity, and edited values
 * come back as EventBus events (SelectModel, PhoneModle, category Data); each event updates a text
 * view and then PUTs the edited fields with updateShopData. The toggle sends its own PUT and
 * reverts the toggle and label if that request fails. Registration happens in layout() and
 * unregistration in onDestroy().
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.BusinessHoursActivity;
import com.soltelor.ljy.astmct.activity.mc.DescActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsCategoryActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.activity.mc.McIntroduceSetActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcShopDataRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShopDataReqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_base_set)
public class McBaseSetFragment extends TitleFragment {

    private static final String TAG = "McBaseSetFragment";


    /**
     * 商铺介绍
     */
    @ID(isBindListener = true, value = R.id.base_set_introduce_ly)
    private LinearLayout introduceLy;

    /**
     * 商铺介绍文字
     */
    @ID(R.id.base_set_introduce_txt)
    private TextView introduceTxt;

    /*商品分类*/
    @ID(isBindListener = true, value = R.id.base_set_goods_category_ly)
    private LinearLayout goodsCategoryLy;

    @ID(R.id.base_set_goods_category_txt)
    private TextView goodsCategoryTxt;

    /*服务电话*/
    @ID(isBindListener = true, value = R.id.base_set_service_mobile_ly)
    private LinearLayout serviceMobileLy;

    @ID(R.id.base_set_service_mobile_txt)
    private TextView serviceMobileTxt;

    /*营业时间*/
    @ID(isBindListener = true, value = R.id.base_set_business_time_ly)
    private LinearLayout businessTimeLy;

    @ID(R.id.base_set_business_time_txt)
    private TextView businessTimeTxt;

    /*营业状态*/
    @ID(R.id.base_set_is_business_status_txt)
    private TextView businessStatusTxt;

    @ID(R.id.base_set_is_business_status_open_toggle_btn)
    private ToggleButton toggleBtn;
    /*服务手机*/
    @ID(isBindListener = true, value = R.id.base_set_service_phone_ly)
    private LinearLayout businessPhoneLy;

    @ID(R.id.base_set_service_phone_txt)
    private TextView businessPhoneTxt;

    /**
     * Shared with the host activity; caches the shop data and the comma-joined category string so
     * they survive across fragments.
     */
    private McInformationActivity.ShopDetailContainer shopDetailContainer;

    public McBaseSetFragment() {
    }

    /**
     * The container passed here is replaced in layout() by the activity's instance.
     */
    public McBaseSetFragment(String title, McInformationActivity.ShopDetailContainer shopDetailContainer) {
        super(title);
        this.shopDetailContainer = shopDetailContainer;

    }


    @Override
    public View layout(LayoutInflater inflater) {
        // A fragment the system recreates gets the container its host holds now.
        shopDetailContainer = ((McInformationActivity) getActivity()).shopDetailContainer;

        // Each toggle change is forwarded to changeStateOpenShop, which updates the label and
        // sends the new status to the server.
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                changeStateOpenShop(on);
            }
        });

        if (shopDetailContainer.getData() != null) {
            setShopDetail(shopDetailContainer.getData());
        } else {
            getShopDetail();
        }
        // EventBus throws if the same subscriber registers twice, so a repeated layout() logs the
        // error instead of crashing.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Log.e(TAG, "layout: ", e);
        }

        return super.layout(inflater);
    }

    /**
     * Refetches the categories each time the fragment returns to the foreground, so edits made in
     * GoodsCategoryActivity appear. This runs only once shop data is loaded, because the merchant
     * id comes from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shopDetailContainer.getData() != null) {
            getProdCategory(shopDetailContainer.getData().getId() + "");
        }
    }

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
                        if (response != null && response.getData() != null) {
                            shopDetailContainer.setData(response.getData());
                            setShopDetail(response.getData());
                        }
                    }
                });
    }

    /**
     * POSTs the merchant id and joins the returned class names with commas. For example, items "A"
     * and "B" build "A,B,", and the trailing comma is trimmed to give "A,B".
     */
    private void getProdCategory(String merchantId) {
        HttpCommodityTypeListReqBean httpCommodityTypeListReqBean = new HttpCommodityTypeListReqBean();
        httpCommodityTypeListReqBean.setMerchantId(merchantId);
        String url = HttpUrl.getCommodityTpyeListUrl();
        new JsonBeanRequestEngine
                .Builder<>(getContext(), url, HttpCommodityTypeListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityTypeListReqBean)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeListRspBean>(getContext()) {

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpCommodityTypeListRspBean response) {
                        try {
                            if (response != null && response.getItems() != null) {
                                List<HttpCommodityTypeListRspBean.Data> items = response.getItems();
                                String prod_category = "";
                                for (int i = 0; i < items.size(); i++) {
                                    prod_category += items.get(i).getClsName() + ",";
                                }
                                if (prod_category.endsWith(",")) {
                                    prod_category = prod_category.substring(0, prod_category.length() - 1);
                                }
                                // An empty list shows "去设置" and leaves the container's category
                                // unset, so the next setShopDetail requests the categories again.
                                goodsCategoryTxt.setText(TextUtils.isEmpty(prod_category)?"去设置":prod_category);
                                if (!TextUtils.isEmpty(prod_category)) {
                                    shopDetailContainer.setGoodsCategory(prod_category);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the items or setting the text is logged,
                            // not rethrown.
                            Log.e("parser data error", e.toString());
                        }
                    }
                });
    }

    /**
     * Empty fields show the placeholder "去设置". The category comes from the container if cached;
     * otherwise it is fetched.
     */
    private void setShopDetail(HttpMcShopDataRspBean.Data data) {
        if (TextUtils.isEmpty(data.getPhone())) {
            businessPhoneTxt.setText("去设置");
        } else {
            businessPhoneTxt.setText(data.getPhone());
        }
        if (TextUtils.isEmpty(data.getDescript())) {
            introduceTxt.setText("去设置");
        } else {
            introduceTxt.setText(data.getDescript());
        }


        if (TextUtils.isEmpty(shopDetailContainer.getGoodsCategory())) {
            getProdCategory(data.getId() + "");
        } else {
            goodsCategoryTxt.setText(shopDetailContainer.getGoodsCategory());
        }

        if (TextUtils.isEmpty(data.getTelephone())) {
            serviceMobileTxt.setText("去设置");
        } else {
            serviceMobileTxt.setText(data.getTelephone());
        }

        if (TextUtils.isEmpty(data.getStartBusinessTime()) || TextUtils.isEmpty(data.getEndBusinessTime())) {
            businessTimeTxt.setText("去设置");
        } else {
            // Joined with "-", e.g. "09:00" and "18:00" give "09:00-18:00"; updateShopData splits
            // the text on "-" to get the two parts back.
            businessTimeTxt.setText(data.getStartBusinessTime() + "-" + data.getEndBusinessTime());
        }

        // Status handling: empty turns the toggle off with "未知", exactly "Yes" turns it on, and
        // any other value turns it off with "休业中".
        if (TextUtils.isEmpty(data.getIsDoBusiness())) {
            toggleBtn.setToggleOff();
            businessStatusTxt.setText("未知");
        } else {
            if (data.getIsDoBusiness().equals("Yes")) {
                toggleBtn.setToggleOn();
                businessStatusTxt.setText("营业中");
            } else {
                toggleBtn.setToggleOff();
                businessStatusTxt.setText("休业中");
            }
        }
    }

    /**
     * Records which phone row was tapped last: 1 for the service phone, 2 for the service mobile.
     * serviceMobile(PhoneModle) reads it when the edited number comes back, to choose the view to
     * fill.
     */
    private int type = 0;

    /**
     * Only rows bound with isBindListener reach this switch.
     */
    @Override
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {
            case R.id.base_set_introduce_ly:
                setIntroduce();
                break;
            case R.id.base_set_goods_category_ly:
                category();
                break;
            case R.id.base_set_service_mobile_ly:
                type = 1;
                serviceMobile(type);
                break;
            case R.id.base_set_service_phone_ly:
                type = 2;
                serviceMobile(type);
                break;
            case R.id.base_set_business_time_ly:
                businesstime();
                break;
        }
    }

    /**
     * 商铺简介
     */
    private void setIntroduce() {
        getContext().startActivity(new Intent(getContext(), McIntroduceSetActivity.class));
    }

    private void businesstime(){
        getContext().startActivity(new Intent(getContext(), BusinessHoursActivity.class));
    }

    /**
     * Both rows open the same DescActivity; only the label passed in differs, chosen by type.
     */
    private void serviceMobile(int type) {
        if (type == 1) {//服务电话
            DescActivity.startDesc(getContext(), "服务电话");
        } else {//服务手机

            DescActivity.startDesc(getContext(), "服务手机");
        }

    }

    private void category() {
        //商品分类
        Intent intent = new Intent(getActivity(), GoodsCategoryActivity.class);
        // Opens the category screen with "isclick" set to false.
        intent.putExtra("isclick", false);
        getContext().startActivity(intent);
    }


    /**
     * Builds the request from what the text views show, not from the container, so each caller
     * sets its view before calling. The goods category and business status are not part of this
     * request.
     */
    public void updateShopData() {
        HttpShopDataReqBean req = new HttpShopDataReqBean();

        req.setPhone(rowText(businessPhoneTxt));
        req.setDesc(rowText(introduceTxt));
        // Sends hours only when set. For example, "09:00-18:00" splits into times[0] "09:00" and
        // times[1] "18:00".
        if (!TextUtils.isEmpty(businessTimeTxt.getText().toString()) && !businessTimeTxt.getText().toString().equals("去设置")) {
            String[] times = businessTimeTxt.getText().toString().split("-");
            req.setStartBusyTime(times[0]);
            req.setEndBusyTime(times[1]);
        }
        req.setTelephone(rowText(serviceMobileTxt));
        String url = HttpUrl.upDataShopContent();
        // The dialog is dismissed in both the error and the success callback.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext());
        progressDialogUtil.show();
        new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(McBaseSetFragment.this.getContext()) {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        progressDialogUtil.dismiss();
                        showShortToast("更改成功");
                    }
                });


    }

    /**
     * Turns the placeholder "去设置" back into "", so it is never sent as a real value.
     */
    private String rowText(TextView txt) {
        String text = txt.getText().toString();
        return "去设置".equals(text) ? "" : text;
    }

    /*启用修改店铺当前状态*/
    public void changeStateOpenShop(boolean isOpen) {
        final boolean open = isOpen;
        if (isOpen) {
            businessStatusTxt.setText("营业中");
        } else {
            businessStatusTxt.setText("休业中");
        }

        DoBussiness req = new DoBussiness();
        req.setShopsId(UserManager.getUser(getContext()).getCurrentMerchant().getMerchantId());
        req.setIsDoBusiness(isOpen ? "Yes" : "No");
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext(), "更新中");
        progressDialogUtil.show();
        String url = HttpUrl.getShopDoBussiness();

        new JsonBeanRequestEngine
                .Builder<>(getContext(), url, HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(McBaseSetFragment.this.getContext()) {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                        if (open) {
                            toggleBtn.setToggleOff();
                            businessStatusTxt.setText("休业中");
                        } else {
                            toggleBtn.setToggleOn();
                            businessStatusTxt.setText("营业中");
                        }
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        progressDialogUtil.dismiss();
                        // Any non-null response counts as success; its contents are not checked.
                        if (null != response) {
                            showShortToast("设置成功");
                        } else {
                            showShortToast("设置失败");
                        }

                    }
                });


    }


    /**
     * Checks the fields in display order, toasts the first empty one, and returns true only when
     * all five have text. The placeholder "去设置" counts as non-empty here.
     */
    private boolean isCondition() {
        if (TextUtils.isEmpty(introduceTxt.getText().toString())) {
            Toast.makeText(getContext(), "商铺介绍不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(goodsCategoryTxt.getText().toString())) {
            Toast.makeText(getContext(), "商铺分类不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(serviceMobileTxt.getText().toString())) {
            Toast.makeText(getContext(), "服务电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(businessTimeTxt.getText().toString())) {
            Toast.makeText(getContext(), "营业时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(businessPhoneTxt.getText().toString())) {
            Toast.makeText(getContext(), "服务手机不能为空", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Runs on the main thread because it touches views. Type 0 fills the introduction, type 1
     * fills the business hours, and other types are ignored. Each handled case saves the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectDeal(SelectModel selectModel) {
        switch (selectModel.getType()) {
            case 0:
                introduceTxt.setText(selectModel.getContent());
                updateShopData();
                break;
            case 1:
                businessTimeTxt.setText(selectModel.getContent());
                updateShopData();
                break;
        }


    }

    /**
     * The target view depends on the last tapped row. While type is still 0, before any phone row
     * is tapped, the number goes to businessPhoneTxt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void serviceMobile(PhoneModle mobile) {
        if (type == 1) {
            serviceMobileTxt.setText(mobile.getPhone());
        } else {

            businessPhoneTxt.setText(mobile.getPhone());
        }
        updateShopData();

    }

    /**
     * Shows just the chosen class name and keeps the event object in the data field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCategory(HttpCommodityTypeListRspBean.Data data) {
        this.data = data;
        goodsCategoryTxt.setText(data.getClsName());
        updateShopData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in layout(), so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private HttpCommodityTypeListRspBean.Data data;

    /**
     * Event from an editor: type 0 carries introduction text, type 1 carries business hours as
     * "start-end".
     */
    public static class SelectModel {
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Request body for the business status PUT; isDoBusiness holds "Yes" or "No".
     */
    public static class DoBussiness implements Serializable {
        private String shopsId;
        private String isDoBusiness;

        public String getShopsId() {
            return shopsId;
        }

        public void setShopsId(String shopsId) {
            this.shopsId = shopsId;
        }

        public String getIsDoBusiness() {
            return isDoBusiness;
        }

        public void setIsDoBusiness(String isDoBusiness) {
            this.isDoBusiness = isDoBusiness;
        }
    }

    /**
     * Event carrying an edited phone number; type decides which field receives it.
     */
    public static class PhoneModle {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
