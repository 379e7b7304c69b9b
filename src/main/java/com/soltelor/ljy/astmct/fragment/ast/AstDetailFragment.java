/*
 * Runs the helper's home screen: profile header, an on-duty toggle, a maskable wallet balance, a
 * grid of service areas and a list of delivery orders with grab, call and detail actions. Loading
 * is chained: getLocation caches the position, then requests the area list, which in turn requests
 * the order list. Loading starts on layout and again whenever the "astWorking" or "lbsSuccess"
 * message arrives. judge() recomputes which prompt panels and whether the order list are visible
 * from cached flags and the current visibility of the start-work and empty panels, so it is re-run
 * after each of those changes. startWork saves the new duty state in UserManager and broadcasts
 * "astWorking", which this fragment itself receives, so a status change also reloads location,
 * areas and orders.
 */
package com.soltelor.ljy.astmct.fragment.ast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.SystemSetActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstCommunityActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstCompletionOrderActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstOrderNotServedActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstPersonalActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletAddCardNoActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWorkSummaryActivity;
import com.soltelor.ljy.astmct.adapter.AstOrderAdapter;
import com.soltelor.ljy.astmct.adapter.AstServiceAreaListAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpChangeUserStatusReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpSnatchDeliveryOrderReqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.astmct.widget.FullyLinearLayoutManager;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.location.IGetLocationCallBack;
import com.soltelor.ljy.frame.location.LocationUitl;
import com.soltelor.ljy.frame.location.bean.LocationBean;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;
import com.squareup.picasso.Picasso;

@LAYOUT(R.layout.fragment_ast_detail)
public class AstDetailFragment extends BaseFragment {
    /**
     * Built on the first more() call and reused afterwards; workTotal and sysset dismiss it, and
     * their clicks come from views that exist only inside this popup.
     */
    private PopupWindow morePopupWindow;

    @ID(isBindListener = true, value = R.id.ast_detail_icon_img)
    private ImageView iconImg;

    @ID(isBindListener = true, value = R.id.ast_detail_name_txt)
    private TextView nameTxt;

    @ID(R.id.ast_detail_status_txt)
    private TextView statusTxt;

    @ID(R.id.ast_detail_toggle)
    private ToggleButton toggleButton;

    @ID(isBindListener = true, value = R.id.ast_detail_more_img)
    private ImageView moreImg;

    @ID(isBindListener = true, value = R.id.ast_detail_wallet_ly)
    private LinearLayout walletLy;

    @ID(R.id.ast_detail_blance_txt)
    private TextView blanceTxt;

    /**
     * The tag on this view is the balance mask flag: null means the balance is shown, any non-null
     * object means "***" is shown instead.
     */
    @ID(isBindListener = true, value = R.id.ast_detail_eye_img)
    private ImageView eyeImg;

    @ID(R.id.ast_detail_service_scope_gv)
    private GridView serviceScopeGv;

    @ID(R.id.ast_detail_order_rv)
    private RecyclerView orderRv;

    @ID(isBindListener = true, value = R.id.apply_service_area_txt)
    private TextView applyServiceTxt;

    @ID(isBindListener = true, value = R.id.bind_bank_card_txt)
    private TextView bindBankCardTxt;

    @ID(R.id.empty_ly)
    private LinearLayout emptyLy;

    @ID(R.id.apply_service_area_ly)
    private LinearLayout applyServiceLy;

    @ID(R.id.bind_bank_card_ly)
    private LinearLayout bindBankCardLy;

    @ID(R.id.start_work_ly)
    private LinearLayout startWorkLy;

    @ID(isBindListener = true, value = R.id.start_work_txt)
    private TextView startWorkTxt;

    private AnimationDialog animationDialog;

    private AnimationDialog picAnimationDialog;

    /**
     * Formatted balance from the last wallet response; it is null until that response arrives,
     * which eye() displays as "--".
     */
    private String blanceStr;

    private AstServiceAreaListAdapter astServiceAreaListAdapter;

    private AstOrderAdapter astOrderAdapter;

    private LocationUitl locationUitl;

    @Override
    public View layout(LayoutInflater inflater) {
        // A toggle change calls startWork with istoggle true, because the button already shows the
        // new state and only needs to be reverted if the request fails.
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                startWork(on, true);
            }
        });
        astServiceAreaListAdapter = new AstServiceAreaListAdapter();
        astServiceAreaListAdapter.setContext(getContext());
        astServiceAreaListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // objects[0] is the option code: 0 opens the service area screen and 1 opens the
                // community screen; any other code does nothing but still returns true.
                int optStatus = (int) objects[0];
                switch (optStatus) {
                    case 0:
                        getContext().startActivity(new Intent(getContext(),AstServiceAreaActivity.class));
                        break;
                    case 1:
                        Intent intent = new Intent(getContext(), AstCommunityActivity.class);
                        getContext().startActivity(intent);
                        break;
                }
                return true;
            }
        });
        serviceScopeGv.setAdapter(astServiceAreaListAdapter);
        astOrderAdapter = new AstOrderAdapter(getContext());
        astOrderAdapter.setAdapterListener(new AstOrderAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // parames[0] is the action code and parames[1] the order row; codes 0 to 5 map to
                // grab, contact chooser, not-served detail, call seller, call buyer and completion
                // screen.
                int status = (int) parames[0];
                HttpAstListRspBean.Data data = (HttpAstListRspBean.Data) parames[1];
                switch (status) {
                    case 0:
                        robOrder(data);
                        break;
                    case 1:
                        clickPhoneCommunite(data);
                        break;
                    case 2:
                        Intent intentNotServed = new Intent(getActivity(), AstOrderNotServedActivity.class);
                        // The detail screens receive the delivery order number under the "orderNo"
                        // key.
                        intentNotServed.putExtra("orderNo", data.getDeliveryOrderNo());
                        getActivity().startActivity(intentNotServed);
                        break;
                    case 3:
                        showCallTeleDialog(data.getSellerPhone(), "确定要拨打商户电话?");
                        break;
                    case 4:
                        showCallTeleDialog(data.getBuyerPhone(), "确定要拨打用户电话?");
                        break;
                    case 5:
                        //订单完成
                        Intent intent = new Intent(getActivity(), AstCompletionOrderActivity.class);
                        intent.putExtra("orderNo", data.getDeliveryOrderNo());
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
        orderRv.setAdapter(astOrderAdapter);
        orderRv.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        // startWork's success path sends "astWorking", so each duty change comes back here and
        // restarts the location, area and order chain.
        MessageManager.manager().registMessage("astWorking", new MessageManager.MessageAction("astWork", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                getLocation();
            }
        }));
        // A "lbsSuccess" message also restarts the chain through getLocation.
        MessageManager.manager().registMessage("lbsSuccess", new MessageManager.MessageAction("lbsSuccess", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                getLocation();
            }
        }));
        // getLocation works asynchronously, so setUserBase fills the header and starts the wallet
        // request before any location result arrives.
        getLocation();
        setUserBase();
        return super.layout(inflater);
    }

    /**
     * Shows a new progress dialog on each call, but creates the location helper just once and
     * reuses it across calls.
     */
    private void getLocation() {
        final ProgressDialogUtil util = new ProgressDialogUtil(getContext());
        util.show();
        if (locationUitl == null)
            locationUitl = new LocationUitl(getContext());
        locationUitl.startGetLocation(new IGetLocationCallBack() {
            @Override
            public void getLocationSuccess(LocationBean locationBean) {
                util.dismiss();
                // Updates are cancelled on the first fix, so each getLocation call yields at most
                // one cached position and one area/order reload.
                locationUitl.cancelGetLoaction();
                // Six location fields are cached in SPCache under fixed keys so that other code
                // can read the last known position.
                SPCache.manager(getContext()).save("GEOLAT", locationBean.getGeoLat());
                SPCache.manager(getContext()).save("GEOLNG", locationBean.getGeoLng());
                SPCache.manager(getContext()).save("POINAME", locationBean.getPoiName());
                SPCache.manager(getContext()).save("CITYCODE", locationBean.getCityCode());
                SPCache.manager(getContext()).save("CITYNAME", locationBean.getCityName());
                SPCache.manager(getContext()).save("ADCODE", locationBean.getAdCode());
                // Continues the chain only on success; on failure or refused permission just the
                // dialog is dismissed and the area and order lists are not requested from here.
                getAstAreaList();
            }

            @Override
            public void getLocationFail(String erroinfo) {
                util.dismiss();

            }

            @Override
            public void permissionRefuse() {
                util.dismiss();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the cached bank card and service area flags each time the screen returns,
        // since other screens may have set them.
        judge();
    }

    /**
     * Both flags default to false, so a missing cache entry shows the matching prompt panel.
     */
    private void judge() {
        if (SPCache.manager(getContext()).getBoolean(Constant.isHaveServiceArea, false)) {
            applyServiceLy.setVisibility(View.GONE);
        } else {
            applyServiceLy.setVisibility(View.VISIBLE);
        }
        if (SPCache.manager(getContext()).getBoolean(Constant.isHaveBankMes, false)) {
            bindBankCardLy.setVisibility(View.GONE);
        } else {
            bindBankCardLy.setVisibility(View.VISIBLE);
        }
        // The order list is shown only when all four panels are hidden; for example, with a bank
        // card bound, an area set and the helper on duty but zero orders, emptyLy is visible and
        // orderRv stays hidden.
        if (bindBankCardLy.getVisibility() == View.VISIBLE || applyServiceLy.getVisibility() == View.VISIBLE || startWorkLy.getVisibility() == View.VISIBLE || emptyLy.getVisibility() == View.VISIBLE) {
            orderRv.setVisibility(View.GONE);
        } else {
            orderRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call flips the mask: the first tap sets a tag and shows "***", the next clears it and
     * shows the stored balance.
     */
    private void eye() {
        Object o = eyeImg.getTag();
        if (o == null) {
            eyeImg.setTag(new Object());
            blanceTxt.setText("***");
        } else {
            eyeImg.setTag(null);
            blanceTxt.setText(TextUtils.isEmpty(blanceStr) ? "--" : blanceStr);
        }
    }

    /**
     * Before grabbing an order, the bank card flag is checked first and then the service area
     * flag; a missing bank card shows prompt 1 and stops, a missing area shows prompt 2 and stops.
     */
    private void robOrder(HttpAstListRspBean.Data data) {
        if (!SPCache.manager(getContext()).getBoolean(Constant.isHaveBankMes)) {
            //银行卡信息
            Constant.promptDialog(getContext(),1);
            return;
        }
        if (!SPCache.manager(getContext()).getBoolean(Constant.isHaveServiceArea)) {
            //服务区域信息
            Constant.promptDialog(getContext(),2);
            return;
        }
        // The request body carries only the delivery order number of the tapped row.
        final HttpSnatchDeliveryOrderReqBean httpSnatchDeliveryOrderReqBean = new HttpSnatchDeliveryOrderReqBean();
        httpSnatchDeliveryOrderReqBean.setDeliveryOrderNo(data.getDeliveryOrderNo());
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext(), "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getSnatchDeliveryOrderUrl();
        JsonBeanRequestEngine httpEngine = new JsonBeanRequestEngine.Builder(getContext(), url, HttpCommonRspBean.class)
                .setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpSnatchDeliveryOrderReqBean).create();
        httpEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // On failure only the progress dialog is closed here; the order list is not
                // refreshed.
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    // A successful grab reloads the order list so the row reflects its new state.
                    getAstList();
                    showShortToast("抢单成功");
                } catch (Exception e) {
                    // Exceptions thrown while handling the response are logged and not rethrown,
                    // so the response callback does not fail outward.
                    Log.e("login parser data error", e.toString());
                }
            }
        });
    }

    /**
     * Opens a chooser dialog that slides in from the bottom and holds both the seller's and the
     * buyer's phone numbers; the chooser is closed before the confirmation dialog opens.
     */
    private void clickPhoneCommunite(final HttpAstListRspBean.Data data) {
        picAnimationDialog = AnimationDialogFactory.createHelpPhonePicView(getActivity(), data.getSellerPhone(), data.getBuyerPhone(), new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                // Code 0 leads to the seller's number and code 1 to the buyer's; other codes only
                // close the chooser.
                Integer optStatus = (Integer) parames[0];
                picAnimationDialog.closeDialog();
                switch (optStatus) {
                    case 0:
                        showCallTeleDialog(data.getSellerPhone(), "确定要拨打商户电话?");
                        break;
                    case 1:
                        showCallTeleDialog(data.getBuyerPhone(), "确定要拨打用户电话?");
                        break;
                }
            }
        });
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.showDialog();
    }

    private void showCallTeleDialog(final String number, String title) {
        // An empty number or one equal to the placeholder text, compared ignoring case, gets the
        // apology dialog instead of a call prompt.
        if (!StringUtil.isEmpty(number) && !number.equalsIgnoreCase("暂无物业电话")) {
            animationDialog = AnimationDialogFactory.creatSimpleSure(getContext(), title, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    animationDialog.dismiss();
                    // Code 1 is the second button ("呼叫"); any other code only dismisses the
                    // dialog.
                    int optStatus = (int) parames[0];
                    switch (optStatus) {
                        case 1:
                            // getContext() is cast to Activity, so this fragment must be hosted by
                            // an Activity for the permission request.
                            PermissionUtils.getCallPerssion((Activity) getContext(), new IRequestPermissionResult() {
                                @Override
                                public void onPermissionAlwaysDenied() {
                                }

                                @Override
                                public void doAllowpermission() {
                                    // The call is placed only after the permission is granted,
                                    // which callTele needs because it dials directly.
                                    callTele(number);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    showShortToast("请同意您的拨打电话权限，否则导致相关功能不可用");
                                }
                            });
                            break;
                    }
                }
            });
            animationDialog.showDialog();
        } else {
            AnimationDialogFactory.showSimpleSure(getContext(), "抱歉，暂无物业电话");
        }
    }

    private void callTele(String number) {
        // ACTION_CALL starts the call at once, without opening the dialer first; Android requires
        // the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void setUserBase() {
        UserManager.User user = UserManager.getUser(getContext());
        if (!TextUtils.isEmpty(user.getIconUrl()))
            Picasso.with(getContext()).load(user.getIconUrl()).resize(MathUtil.diptopx(getContext(), 30), MathUtil.diptopx(getContext(), 30)).into(iconImg);
        if (!TextUtils.isEmpty(user.getRealName()))
            nameTxt.setText(user.getRealName());
        else
            nameTxt.setText("帮手");
        if (user.isWorking()) {
            toggleButton.setToggleOn();
            statusTxt.setText("接单中");
        } else {
            toggleButton.setToggleOff();
            statusTxt.setText("休息中");
            // An off-duty helper sees the start-work panel, and judge() then hides the order list
            // because that panel is visible.
            startWorkLy.setVisibility(View.VISIBLE);
            judge();

        }
        // The balance is requested on every setUserBase call, independent of the location chain.
        getWalletMessage();
    }

    private void getWalletMessage() {
        // 发送 http post 请求
        String url = HttpUrl.getUserBalUrl();
        // 查询余额
        JsonBeanRequestEngine httpEngine = new JsonBeanRequestEngine.Builder(getContext(), url, HttpAstWalletRspBean.class)
                .setMethod(com.android.volley.Request.Method.POST).setReqEntity(null).create();
        httpEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(getContext(), "获取余额失败") {
            // Errors are not handled here, so the balance text keeps its previous value; the
            // listener is built with a failure message string.
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpAstWalletRspBean response) {
                // An empty balance is shown as "0"; any other value goes through
                // MyUtils.intToMoney before display.
                if (TextUtils.isEmpty(response.getAstBal())) {
                    blanceStr = "0";
                } else
                    blanceStr = MyUtils.intToMoney(response.getAstBal());
                // Respects the current mask, so a balance that arrives while the view is masked
                // stays hidden as "***".
                blanceTxt.setText(eyeImg.getTag() == null ? blanceStr : "***");
            }
        });
    }

    private void getAstAreaList() {
        final HttpMultiPageReqBean httpMultiPageReqBean = new HttpMultiPageReqBean();
        // Requests page 0 with a page size of 100, so at most 100 areas are loaded in one request.
        httpMultiPageReqBean.setPageNum(0);
        httpMultiPageReqBean.setPageSizeEnum(100);
        String url = HttpUrl.getQueryAstAreaListUrl();
        JsonBeanRequestEngine httpEngine = new JsonBeanRequestEngine.Builder(getContext(), url, HttpAstAreaListRspBean.class)
                .setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpMultiPageReqBean).create();
        httpEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAstAreaListRspBean>(getContext(), "获取服务列表失败") {
            @Override
            public void onError(VolleyError error) {
                // The extra type-1 entry is added on error only when the adapter is empty, so
                // repeated failures do not stack it on existing rows.
                if (astServiceAreaListAdapter.getCount() == 0) {
                    HttpAstAreaListRspBean.Data data = new HttpAstAreaListRspBean.Data();
                    data.setType(1);
                    astServiceAreaListAdapter.addEnd(data);
                }
                astServiceAreaListAdapter.notifyDataSetChanged();
                // The order list is requested whether or not the area request succeeded.
                getAstList();
            }

            @Override
            public void onResponse(HttpAstAreaListRspBean response) {
                if (response != null && response.getPageInfo() != null && response.getPageInfo().getList() != null) {
                    // Server rows replace the adapter contents only when the page info and its
                    // list are both present.
                    astServiceAreaListAdapter.setList(response.getPageInfo().getList());
                }
                // A type-1 entry is always appended after the server rows; for example, three
                // areas from the server leave four entries in the grid, the last of type 1.
                HttpAstAreaListRspBean.Data data = new HttpAstAreaListRspBean.Data();
                data.setType(1);
                astServiceAreaListAdapter.addEnd(data);
                astServiceAreaListAdapter.notifyDataSetChanged();
                getAstList();
            }
        });
    }

    private void getAstList() {
        String url = HttpUrl.getAstlist();
        // The order list request is a POST built without a request entity.
        JsonBeanRequestEngine httpEngine = new JsonBeanRequestEngine.Builder(getContext(), url, HttpAstListRspBean.class)
                .setMethod(com.android.volley.Request.Method.POST).create();
        httpEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAstListRspBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
                // On error the previous rows are kept, and the empty panel reflects whether any
                // rows remain; judge() then decides whether the list itself is shown.
                if (astOrderAdapter.getDatas() != null && astOrderAdapter.getDatas().size() > 0) {
                    emptyLy.setVisibility(View.GONE);
                    judge();
                } else {
                    emptyLy.setVisibility(View.VISIBLE);
                    judge();
                }
            }

            @Override
            public void onResponse(HttpAstListRspBean response) {
                // A null result leaves the previous rows in the adapter; an empty one clears them.
                if (response != null && response.getResultList() != null) {
                    astOrderAdapter.setDatas(response.getResultList());
                    astOrderAdapter.notifyDataSetChanged();
                }
                // Whichever branch runs, judge() follows because it reads emptyLy's visibility,
                // which was just changed.
                if (astOrderAdapter.getDatas() != null && astOrderAdapter.getDatas().size() > 0) {
                    emptyLy.setVisibility(View.GONE);
                    judge();
                } else {
                    emptyLy.setVisibility(View.VISIBLE);
                    judge();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The avatar and the name both open the personal screen.
            case R.id.ast_detail_icon_img:
            case R.id.ast_detail_name_txt:
                getContext().startActivity(new Intent(getContext(), AstPersonalActivity.class));
                break;
            case R.id.ast_detail_more_img:
                more();
                break;
            case R.id.ast_detail_wallet_ly:
                getContext().startActivity(new Intent(getContext(), AstWalletActivity.class));
                break;
            case R.id.ast_detail_eye_img:
                eye();
                break;
            case R.id.apply_service_area_txt:
                Intent intent = new Intent(getContext(), AstCommunityActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.bind_bank_card_txt:
                Intent intentBank = new Intent(getContext(), AstWalletAddCardNoActivity.class);
                getContext().startActivity(intentBank);
                break;
            case R.id.start_work_txt:
                // Called with istoggle false, so the toggle moves only after the server accepts
                // the change.
                startWork(true, false);
                break;
            // These two ids belong to the popup rows, which more() wires to this fragment as their
            // click listener.
            case R.id.ast_more_work_ly:
                workTotal();
                break;
            case R.id.ast_more_sysset_ly:
                sysset();
                break;
        }
    }

    private void workTotal() {
        morePopupWindow.dismiss();
        getContext().startActivity(new Intent(getContext(), AstWorkSummaryActivity.class));
    }

    private void sysset() {
        morePopupWindow.dismiss();
        getContext().startActivity(new Intent(getContext(), SystemSetActivity.class));
    }

    private void startWork(final boolean open, final boolean istoggle) {
        HttpChangeUserStatusReqBean httpChangeUserStatusReqBean = new HttpChangeUserStatusReqBean();
        // The duty state is sent as "Y" for on duty and "N" for off duty.
        httpChangeUserStatusReqBean.setIsWorking(open ? "Y" : "N");
        String url = HttpUrl.getChangeUserStatusUrl();
        JsonBeanRequestEngine httpEngine = new JsonBeanRequestEngine.Builder(getContext(), url, HttpCommonRspBean.class)
                .setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpChangeUserStatusReqBean).create();
        httpEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // Only a toggle-started change is reverted; for example, switching off to on
                // fails, then onToggle(true) led to startWork(true, true), and onError calls
                // setToggleOff.
                if (istoggle) {
                    if (open)
                        toggleButton.setToggleOff();
                    else
                        toggleButton.setToggleOn();
                }
                // Shows the server's response text when the error is an OperationError that
                // carries a non-empty message; otherwise a generic failure toast.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        showShortToast(operationError.getOperationInfo().getRspInf());
                    } else {
                        showShortToast("操作失败");
                    }
                } else {
                    showShortToast("操作失败");
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    UserManager.User user = UserManager.getUser(getContext());
                    // The new state is saved before the UI is updated, so later setUserBase calls
                    // read the same duty flag.
                    user.setWorking(open);
                    UserManager.saveUser(getContext(), user);
                    if (user.isWorking()) {
                        statusTxt.setText("接单中");
                        // Going on duty hides the start-work panel; judge() must run afterwards so
                        // the order list can appear.
                        startWorkLy.setVisibility(View.GONE);
                        judge();
                        // A toggle-started change already shows the new state, so the toggle is
                        // only set here for the start-work button path.
                        if (!istoggle)
                            toggleButton.setToggleOn();
                    } else {
                        statusTxt.setText("休息中");
                        startWorkLy.setVisibility(View.VISIBLE);
                        judge();
                        if (!istoggle)
                            toggleButton.setToggleOff();
                    }
                    // Broadcast after the UI update; this fragment's own "astWorking" listener
                    // then reloads location, areas and orders.
                    MessageManager.manager().sendMessageCommon("astWorking");
                } catch (Exception e) {
                    // Any exception while saving or updating is logged and reported with the
                    // start-work failure toast.
                    Log.e("parser data error", e.toString());
                    showShortToast("开工失败");
                }
            }
        });
    }

    private void more() {
        if (morePopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_ast_more, null);
            contentView.findViewById(R.id.ast_more_work_ly).setOnClickListener(this);
            contentView.findViewById(R.id.ast_more_sysset_ly).setOnClickListener(this);
            // The fourth argument makes the popup focusable; wrap-content sizing fits it to the
            // inflated menu.
            morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopupWindow.setTouchable(true);
        }
        // Each call shows the same popup anchored below the more icon.
        morePopupWindow.showAsDropDown(moreImg);
    }
}
