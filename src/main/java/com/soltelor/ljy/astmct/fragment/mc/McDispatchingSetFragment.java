/*
 * Shows a shop's delivery settings (a to-door switch, a minimum order price, a delivery fee and a
 * delivery time) and writes each change back to the server. The view is filled from the detail
 * cached in the host activity's container; if nothing is cached, the detail is fetched and stored
 * there. Tapping a row records in state which field is being edited and opens a text entry screen.
 * The entered string comes back as an EventBus String event, is validated, shown, and sent through
 * updateSet together with the current to-door flag. The fragment registers on EventBus in layout
 * and unregisters in onDestroy, so String events reach it only between those two calls.
 */
package com.soltelor.ljy.astmct.fragment.mc;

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
import com.soltelor.ljy.astmct.activity.mc.DescActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcShopDataRspBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_dispatching_set)
public class McDispatchingSetFragment extends TitleFragment {
    private static final String TAG = "McDispatchingSetFragmen";

    /**
     * Each of the three clickable rows is routed through onClick, and setDoor shows or hides it
     * together with its divider.
     */
    @ID(isBindListener = true, value = R.id.dispatching_set_start_price_ly)
    private LinearLayout setStartPriceLy;
    @ID(R.id.dispatching_set_start_price_diver)
    private View setStartPriceDiver;
    @ID(R.id.dispatching_set_start_price_txt)
    private TextView setStartPriceTxt;
    @ID(isBindListener = true, value = R.id.dispatching_set_freight_ly)
    private LinearLayout dispatchingSetFreightLy;
    @ID(R.id.dispatching_set_freight_diver)
    private View dispatchingSetFreightDiver;
    @ID(R.id.dispatching_set_freight_txt)
    private TextView dispatchingSetFreightTxt;
    @ID(isBindListener = true, value = R.id.dispatching_set_freight_time_ly)
    private LinearLayout dispatchingSetFreightTimeLy;
    @ID(R.id.dispatching_set_freight_time_txt)
    private TextView dispatchingSetFreightTimeTxt;
    @ID(R.id.dispatching_set_freight_time_diver)
    private View dispatchingSetFreightTimeDiver;
    /**
     * This is the to-door switch. It gets its listener only after setShopDetail has run or the
     * detail request has failed.
     */
    @ID(R.id.dispatching_set_come_toggle_btn)
    private ToggleButton comeToggleBtn;

    private McInformationActivity.ShopDetailContainer shopDetailContainer;
    /**
     * This is the last to-door value applied on screen. Only setDoor changes it, so a failed
     * update leaves it as it was.
     */
    private boolean isDoor;
    /**
     * These three strings stay null until the user enters a value on this screen. updateSet copies
     * only the non-empty ones into the request.
     */
    private String priceStr;
    private String deliveryStr;
    private String costimeStr;
    /**
     * 0 - 起送价格
     * 1 - 配送费/运费
     * 2 - 配送耗时
     */
    private int state;

    /**
     * This constructor leaves shopDetailContainer null; layout reads the container from the host
     * activity.
     */
    public McDispatchingSetFragment() {
    }

    public McDispatchingSetFragment(String title, McInformationActivity.ShopDetailContainer shopDetailContainer) {
        super(title);
        this.shopDetailContainer = shopDetailContainer;
    }

    @Override
    public View layout(LayoutInflater inflater) {
        // A fragment the system recreates gets the container its host holds now.
        shopDetailContainer = ((McInformationActivity) getActivity()).shopDetailContainer;
        // A cached detail skips the network request. getShopDetail stores what it fetches in the
        // container, so a later layout pass reuses it.
        if (shopDetailContainer.getData() != null) {
            setShopDetail(shopDetailContainer.getData());
        } else {
            getShopDetail();
        }
        // EventBus throws if the same subscriber registers twice, which happens if layout runs
        // again on this instance, so the error is only logged.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Log.e(TAG, "layout: ", e);
        }
        return super.layout(inflater);
    }


    private void getShopDetail() {
        String url = HttpUrl.getMyShopContent();
        // This is a GET for the merchant's shop content, parsed into HttpMcShopDataRspBean.
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpMcShopDataRspBean.class)
                .setMethod(Request.Method.GET).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpMcShopDataRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // The rows keep their layout defaults, but the toggle still sends the to-door
                // choice.
                comeToggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        updateSet(on);
                    }
                });
            }

            @Override
            public void onResponse(HttpMcShopDataRspBean response) {
                // If the response or its data is null, the rows keep their defaults and the toggle
                // gets no listener.
                if (response != null && response.getData() != null) {
                    shopDetailContainer.setData(response.getData());
                    setShopDetail(response.getData());
                }
            }
        });

    }

    private void setShopDetail(HttpMcShopDataRspBean.Data data) {
        if (data.getSetting().getToDoor() == 1) {
            comeToggleBtn.setToggleOn();
            setDoor(true, true);
        } else {
            comeToggleBtn.setToggleOff();
            setDoor(false, true);
        }
        // An empty start price shows the set-it prompt. Otherwise the value gets the 元 suffix, so
        // "15" is shown as "15元".
        if (data.getSetting().getStartPrice().equals("")) {

            setStartPriceTxt.setText("去设置");
        } else if (TextUtils.isEmpty(data.getSetting().getStartPrice().toString())) {
            setStartPriceTxt.setText("去设置");
        } else {
            setStartPriceTxt.setText(data.getSetting().getStartPrice() + "元");
        }
        // Fee and time follow the same rule; a time of "30" is shown as "30分钟".
        if (TextUtils.isEmpty(data.getSetting().getTransportPrice())) {
            dispatchingSetFreightTxt.setText("去设置");
        } else {
            dispatchingSetFreightTxt.setText(data.getSetting().getTransportPrice() + "元");
        }
        if (TextUtils.isEmpty(data.getSetting().getLengthTime())) {
            dispatchingSetFreightTimeTxt.setText("去设置");
        } else {
            dispatchingSetFreightTimeTxt.setText(data.getSetting().getLengthTime() + "分钟");

        }
        // The listener is attached once the toggle shows the server value (or once the detail
        // request has failed). From then on, each toggle sends a full update.
        comeToggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                updateSet(on);

            }
        });
    }

    /**
     * With hide false, setDoor would only record the flag. Every call in this class passes true.
     */
    private void setDoor(boolean isDoor, boolean hide) {
        this.isDoor = isDoor;
        if (hide) {
            if (isDoor) {
                setStartPriceLy.setVisibility(View.VISIBLE);
                setStartPriceDiver.setVisibility(View.VISIBLE);
                dispatchingSetFreightLy.setVisibility(View.VISIBLE);
                dispatchingSetFreightDiver.setVisibility(View.VISIBLE);
                dispatchingSetFreightTimeLy.setVisibility(View.VISIBLE);
                dispatchingSetFreightTimeDiver.setVisibility(View.VISIBLE);
            } else {
                setStartPriceLy.setVisibility(View.GONE);
                setStartPriceDiver.setVisibility(View.GONE);
                dispatchingSetFreightLy.setVisibility(View.GONE);
                dispatchingSetFreightDiver.setVisibility(View.GONE);
                dispatchingSetFreightTimeLy.setVisibility(View.GONE);
                dispatchingSetFreightTimeDiver.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A fresh setting is built from the requested to-door flag plus only the fields entered on
     * this screen, and a progress dialog stays up until the PUT answers.
     */
    public void updateSet(final boolean isDoor) {
        // ShopSetting is an inner class, so it needs an outer HttpMcShopDataRspBean instance.
        HttpMcShopDataRspBean.ShopSetting setting = new HttpMcShopDataRspBean().new ShopSetting();
        setting.setToDoor(isDoor ? 1 : 0);
        if (!TextUtils.isEmpty(costimeStr)) {
            setting.setLengthTime(costimeStr);
        }
        if (!TextUtils.isEmpty(priceStr)) {
            setting.setStartPrice(priceStr);
        }
        if (!TextUtils.isEmpty(deliveryStr)) {
            setting.setTransportPrice(deliveryStr);
        }
        // The dialog is dismissed in both callbacks.
        final ProgressDialogUtil progress = new ProgressDialogUtil(getContext());
        progress.show();
        String url = HttpUrl.upDataShopSetting();
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT).setReqEntity(setting).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                progress.dismiss();
                // On failure the toggle is set back to the last applied to-door value. isDoor
                // and row visibility were never changed.
                if (McDispatchingSetFragment.this.isDoor) {
                    comeToggleBtn.setToggleOn();
                } else {
                    comeToggleBtn.setToggleOff();
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                // Any response counts as success because the body is not checked. setDoor then
                // applies the requested flag and shows or hides the rows to match.
                progress.dismiss();
                showShortToast("设置成功");
                setDoor(isDoor, true);
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dispatching_set_start_price_ly:
                startPrice();
                break;
            case R.id.dispatching_set_freight_ly:
                freight();
                break;
            case R.id.dispatching_set_freight_time_ly:
                freightTime();
                break;
        }
    }

    private void startPrice() {
        state = 0;
        // DescActivity takes a title, and the text the user enters returns as a String event to
        // updateDelivery.
        DescActivity.startDesc(getContext(), "起送价格");
    }

    private void freight() {
        state = 1;
        DescActivity.startDesc(getContext(), "配送费/运费");
    }

    private void freightTime() {
        state = 2;
        DescActivity.startDesc(getContext(), "自配送耗时", 2);
    }


    /**
     * MAIN thread mode lets the handler update views directly. A valid value is displayed at once
     * and sent with the current isDoor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDelivery(String str) {
        switch (state) {
            case 0:
                // If the text fails the amount check, the field and its label stay unchanged and
                // only a toast is shown.
                if (MathUtil.isPointsAmountNumber(str, true)) {
                    priceStr = str;
                    setStartPriceTxt.setText(priceStr + "元");
                    updateSet(isDoor);

                } else {
                    Toast.makeText(getContext(), "请输入合法的金额数", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (MathUtil.isPointsAmountNumber(str, true)) {
                    deliveryStr = str;
                    dispatchingSetFreightTxt.setText(deliveryStr + "元");
                    updateSet(isDoor);

                } else {
                    Toast.makeText(getContext(), "请输入合法的金额数", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // The delivery time must pass the integer check. Otherwise the label stays
                // unchanged and a toast is shown.
                if (MathUtil.isInterNumber(str)) {
                    costimeStr = str;
                    dispatchingSetFreightTimeTxt.setText(costimeStr + "分钟");
                    updateSet(isDoor);

                } else {
                    Toast.makeText(getContext(), "请输入合法的时间", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in layout. Without it, EventBus would keep delivering
        // String events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
