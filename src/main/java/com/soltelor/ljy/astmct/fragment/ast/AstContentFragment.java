/*
 * Shows a pull-to-refresh list of delivery orders for an assistant, plus prompts for a missing
 * location and for an assistant who is not working. Rows come from AstOrderAdapter, reached
 * through a BaseAdapter over the shared datas list. getWaitOrderList decides what to load from the
 * cached ADCODE and the user's working flag, and getAstList and initAdapter merge the server
 * results into datas. getLocation caches a fresh location and then reloads. startWork sets the
 * working state on the server and sends messages that lead back into getLocation through the
 * actions registered in layout().
 */
package com.soltelor.ljy.astmct.fragment.ast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstCompletionOrderActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstOrderNotServedActivity;
import com.soltelor.ljy.astmct.adapter.AstOrderAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpChangeUserStatusReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQryWaitOrdersReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpSnatchDeliveryOrderReqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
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
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.fragment_ast_content)
public class AstContentFragment extends BaseFragment implements NewXListView.IXListViewListener {
    private String TAG = "AstContentFragment";
    /**
     * Pull-to-refresh list: onRefresh reloads, and the callbacks in getAstList end the refresh
     * with stopRefresh.
     */
    @ID(R.id.ast_content_lv)
    private NewXListView contentLv;
    /**
     * Registered as the list's empty view in layout(), where its click listener is also set to
     * relocate and reload.
     */
    @ID(value = R.id.empty_layout, isBindListener = true)
    private LinearLayout emptyLayout;

    /**
     * Visible whenever the stored user exists and is not working; onClick routes a tap on it to
     * startWork.
     */
    @ID(value = R.id.not_working_layout, isBindListener = true)
    private RelativeLayout notWorkingLayout;
    /**
     * Replaces the list while no ADCODE is cached; onClick routes a tap on it to getLocation.
     */
    @ID(value = R.id.empty_location_infor, isBindListener = true)
    private LinearLayout emptyLocationLayout;

    /**
     * These dialogs are kept in fields so their own click listeners can close them; each is
     * assigned before showDialog, so the field is set by the time a tap arrives.
     */
    private AnimationDialog messageAnimationDialog;
    private AnimationDialog picAnimationDialog;
    private AnimationDialog animationDialog;
    /**
     * Created by the first getLocation call and then reused; each successful fix cancels its
     * updates.
     */
    private LocationUitl locationUitl;
    /**
     * Only the working flag of this copy is read here; it is reloaded in layout(), on the
     * "astWorking" message and after startWork succeeds.
     */
    private UserManager.User user;

    /**
     * ordersAdapter counts and indexes this list, and initAdapter edits it in place before
     * notifying that adapter.
     */
    private List<HttpAstListRspBean.Data> datas = new ArrayList<>();
    private BaseAdapter ordersAdapter;

    /**
     * Sets up the list, the row actions and two message actions, then starts the first load;
     * getWaitOrderList runs before the empty view is set, but its results only arrive later
     * through async callbacks.
     */
    @Override
    public View layout(LayoutInflater inflater) {
        user = UserManager.getUser(getContext());
        contentLv.setPullLoadEnable(false, true);
        contentLv.setXListViewListener(this);
        // datas is shown in the order rows of the assistant's home; their buttons lead to the same
        // actions as there.
        final AstOrderAdapter rows = new AstOrderAdapter(getContext());
        rows.setDatas(datas);
        rows.setAdapterListener(new AstOrderAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // parames[0] is the action code and parames[1] the row's order; codes other than 0
                // to 5 are ignored.
                HttpAstListRspBean.Data data = (HttpAstListRspBean.Data) parames[1];
                switch ((int) parames[0]) {
                    case 0:
                        grabSingle(data);
                        break;
                    case 1:
                        clickPhoneCommunite(data);
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), AstOrderNotServedActivity.class).putExtra("orderNo", data.getDeliveryOrderNo()));
                        break;
                    case 3:
                        showCallTeleDialog(data.getSellerPhone(), "确定要拨打商户电话?");
                        break;
                    case 4:
                        showCallTeleDialog(data.getBuyerPhone(), "确定要拨打用户电话?");
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), AstCompletionOrderActivity.class).putExtra("orderNo", data.getDeliveryOrderNo()));
                        break;
                }
            }
        });
        // Adapts the RecyclerView-style rows to the ListView-style NewXListView: count, item and
        // id all come straight from datas, and the id is just the position.
        ordersAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused: each call creates a view holder of view type 0, binds
                // the same position through rows and returns its itemView.
                RecyclerView.ViewHolder holder = rows.createViewHolder(parent, 0);
                ((RecyclerView.Adapter) rows).bindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        contentLv.setAdapter(ordersAdapter);

        // Registered under "astWorking", the name startWork sends after a successful status
        // change, so starting work refreshes the user and relocates.
        MessageManager.manager().registMessage("astWorking",
                new MessageManager.MessageAction("astWork", new MessageManager.MessageAction.MessageActionListener() {
                    @Override
                    public void actionMessage(Object... parames) {
                        // The working state may have changed elsewhere (the drawer's switch).
                        user = UserManager.getUser(getContext());
                        getLocation();
                    }
                }));

        // Each "lbsSuccess" message triggers another location request, which reloads the list once
        // a fix arrives.
        MessageManager.manager().registMessage("lbsSuccess", new MessageManager.MessageAction("lbsSuccess", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... parames) {
                getLocation();
            }
        }));

        // The first load uses whatever ADCODE is already cached; without one it only shows the
        // location prompt and makes no request.
        getWaitOrderList();

        contentLv.setEmptyView(emptyLayout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        return super.layout(inflater);
    }

    /**
     * 获取等待抢单的列表
     */
    private void getWaitOrderList() {
        // ADCODE is the cached area code saved by getLocation; it is also the city code of the
        // wait-orders request.
        if (MyUtils.isEmpty(SPCache.manager(getContext()).get("ADCODE"))) {
            emptyLocationLayout.setVisibility(View.VISIBLE);
            contentLv.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            // A null user counts as working here, so the not-working prompt stays hidden.
            if (user != null && !user.isWorking()) {
                notWorkingLayout.setVisibility(View.VISIBLE);
            } else {
                notWorkingLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLocationLayout.setVisibility(View.GONE);
            contentLv.setVisibility(View.VISIBLE);

            // A user who is not working gets only their own orders, and the list is cleared first.
            if (user != null && !user.isWorking()) {
                getAstList(true);
            } else {
                HttpQryWaitOrdersReqBean httpQryWaitOrdersReqBean = new HttpQryWaitOrdersReqBean();
                httpQryWaitOrdersReqBean.setCityCode(SPCache.manager(getContext()).get("ADCODE"));
                String url = HttpUrl.getAstWaitlist();
                new JsonBeanRequestEngine.Builder<HttpAstListRspBean>(getContext(), url, HttpAstListRspBean.class).setMethod(1)
                        .setReqEntity(httpQryWaitOrdersReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstListRspBean>(getContext()) {
                    @Override
                    public void onError(VolleyError error) {
                        // When the wait-orders request fails, the list falls back to the user's
                        // own orders and replaces what was shown.
                        getAstList(true);
                    }

                    @Override
                    public void onResponse(HttpAstListRspBean response) {
                        try {
                            Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                            // Wait orders replace datas first; getAstList(false) then adds the
                            // user's own orders without clearing them. For example, a success with
                            // zero results goes to the else branch and shows only the user's own
                            // orders.
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS) && response.getResultList().size() > 0) {
                                initAdapter(true, response.getResultList());
                                getAstList(false);
                            } else {
                                // With the not-logged-in code nothing is reloaded, and datas keeps
                                // its previous content.
                                if (!response.getRspCd().equalsIgnoreCase(HttpRspCd.NOTLOGIN)) {
                                    getAstList(true);
                                }
                            }
                        } catch (Exception e) {
                            // Also catches a null response code or result list, in which case the
                            // list is left as it was.
                            Log.e("login parser data error", e.toString());
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        // Taps on empty_layout are handled by the listener set in layout(), not in this switch.
        switch (arg0.getId()) {
            case R.id.empty_location_infor:
                getLocation();
                break;
            case R.id.not_working_layout:
                startWork();
                break;
        }
    }

    private void getLocation() {
        // The progress dialog is dismissed on every callback outcome: success, failure or refused
        // permission.
        final ProgressDialogUtil util = new ProgressDialogUtil(getContext());
        util.show();
        if (locationUitl == null) {
            locationUitl = new LocationUitl(getContext());
        }
        locationUitl.startGetLocation(new IGetLocationCallBack() {
            @Override
            public void getLocationSuccess(LocationBean location) {
                util.dismiss();
                // Cancelling after the first fix keeps the reload below from running again on
                // later updates.
                locationUitl.cancelGetLoaction();
                SPCache.manager(getContext()).save("GEOLAT", location.getGeoLat());
                SPCache.manager(getContext()).save("GEOLNG", location.getGeoLng());
                SPCache.manager(getContext()).save("POINAME", location.getPoiName());
                SPCache.manager(getContext()).save("CITYCODE", location.getCityCode());
                SPCache.manager(getContext()).save("CITYNAME", location.getCityName());
                // ADCODE is the key getWaitOrderList checks, so it must be saved before the reload
                // on the next line.
                SPCache.manager(getContext()).save("ADCODE", location.getAdCode());

                getWaitOrderList();
            }

            @Override
            public void getLocationFail(String erroinfo) {
                // On failure or a refused permission, the cache and the list are left unchanged.
                util.dismiss();
            }

            @Override
            public void permissionRefuse() {
                util.dismiss();
            }
        });
    }

    /**
     * 开工
     */
    private void startWork() {
        HttpChangeUserStatusReqBean httpChangeUserStatusReqBean = new HttpChangeUserStatusReqBean();
        // The status change only ever sets working to "Y" here.
        httpChangeUserStatusReqBean.setIsWorking("Y");
        String url = HttpUrl.getChangeUserStatusUrl();
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(getContext(), url, HttpCommonRspBean.class).setMethod(1)
                .setReqEntity(httpChangeUserStatusReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // This reads a fresh copy into the user field used by getWaitOrderList
                        // and initAdapter.
                        user = UserManager.getUser(getContext());
                        // Sets the stored flag to true.
                        user.setWorking(true);
                        UserManager.saveUser(getContext(), user);
                        // "astWorking" reaches the action registered in layout(), which reloads
                        // user and calls getLocation; "refreshAstWorking" is only sent from this
                        // method.
                        MessageManager.manager().sendMessageCommon("astWorking");
                        MessageManager.manager().sendMessageCommon("refreshAstWorking");
                    } else {
                        // The server's message is shown when present; otherwise a fixed failure
                        // text is shown.
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("开工失败");
                        }
                    }
                } catch (Exception e) {
                    // A null response code or a null stored user ends here, and the fixed failure
                    // text is shown.
                    Log.e("parser data error", e.toString());
                    showShortToast("开工失败");
                }
            }
        });
    }

    /**
     * Loads the user's own orders; isClear true replaces datas, while false keeps the wait orders
     * already there and adds these in front.
     */
    private void getAstList(final boolean isClear) {
        String url = HttpUrl.getAstlist();
        // The request carries no body.
        new JsonBeanRequestEngine.Builder<HttpAstListRspBean>(getContext(), url, HttpAstListRspBean.class).setMethod(1)
                .setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstListRspBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
                contentLv.stopRefresh();
                // A null error only stops the refresh.
                if (error != null) {
                    // An OperationError empties the list when isClear is set; any other error is
                    // shown to the user through showErrorMsg.
                    if (error instanceof OperationError) {
                        if (isClear) {
                            initAdapter(isClear, null);
                        }
                    } else {
                        showErrorMsg(error, true);
                    }
                }
            }

            @Override
            public void onResponse(HttpAstListRspBean response) {
                contentLv.stopRefresh();
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS) && response.getResultList().size() > 0) {
                        initAdapter(isClear, response.getResultList());
                    } else {
                        // An empty or failed result clears the list only in replace mode, so with
                        // isClear false the wait orders stay.
                        if (isClear) {
                            initAdapter(isClear, null);
                        }
                        Log.e("parser data error", response.getRspCd());
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                }
            }
        });
    }

    /**
     * Rebuilds the fragment's datas list and shows it. isClear drops what is already held, and the
     * new entries are then added in front of any existing ones. When getWaitOrderList runs while the user is
     * working, the wait orders are added first and the getAstList(false) results land ahead of
     * them.
     */
    private void initAdapter(boolean isClear, List<HttpAstListRspBean.Data> list) {
        if (isClear) {
            datas.clear();
        }
        // The prompt is refreshed on each load, so it follows the user's working flag at the time
        // of the load.
        if (user != null && !user.isWorking()) {
            notWorkingLayout.setVisibility(View.VISIBLE);
        } else {
            notWorkingLayout.setVisibility(View.GONE);
        }
        if (list != null) {
            List<HttpAstListRspBean.Data> sortlist = new ArrayList<>();
            // Orders with status "02" are moved to the front in reverse arrival order, and all
            // others keep their order. Example: A:01, B:02, C:03, D:02 gives D, B, A, C.
            for (int i = 0; i < list.size(); i++) {
                String type = list.get(i).getDeliveryStatus();
                if ("01".equals(type)) {
                    sortlist.add(list.get(i));
                } else if ("02".equals(type)) {
                    sortlist.add(0, list.get(i));
                } else {
                    sortlist.add(list.get(i));
                }
            }
            // Inserting at index 0 places this batch before any rows kept from an earlier call.
            datas.addAll(0, sortlist);
        }
        // Triggers getCount and getView on ordersAdapter over the edited datas.
        ordersAdapter.notifyDataSetChanged();
    }

    private void grabSingle(HttpAstListRspBean.Data data) {
        // Grabbing needs both cached flags to be true; a missing bank record shows prompt 1 and a
        // missing service area shows prompt 2, and in either case no request is made.
        if (!SPCache.manager(getContext()).getBoolean(Constant.isHaveBankMes)) {
            Constant.promptDialog(getContext(), 1);
        } else if (!SPCache.manager(getContext()).getBoolean(Constant.isHaveServiceArea)) {
            Constant.promptDialog(getContext(), 2);
        } else {
            HttpSnatchDeliveryOrderReqBean deliveryOrderReqBean = new HttpSnatchDeliveryOrderReqBean();
            deliveryOrderReqBean.setDeliveryOrderNo(data.getDeliveryOrderNo());
            // The dialog is dismissed in both callbacks; if parsing throws in onResponse, the
            // exception is caught and logged.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext(), "加载中");
            progressDialogUtil.show();
            String url = HttpUrl.getSnatchDeliveryOrderUrl();
            new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(getContext(), url, HttpCommonRspBean.class).setMethod(1)
                    .setReqEntity(deliveryOrderReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext()) {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    try {
                        Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                        progressDialogUtil.dismiss();
                        // Reloads through the full path so the grabbed order shows in its new
                        // server-side state.
                        getWaitOrderList();
                        showShortToast("抢单成功");

                    } catch (Exception e) {
                        Log.e("login parser data error", e.toString());
                    }
                }
            });
        }
    }

    private void clickPhoneCommunite(final HttpAstListRspBean.Data data) {
        // Bottom sheet offering both phone numbers; choice 0 calls the seller and choice 1 calls
        // the buyer.
        picAnimationDialog = AnimationDialogFactory.createHelpPhonePicView(getActivity(), data.getSellerPhone(), data.getBuyerPhone(),
                new AnimationDialogFactory.AnimationDialogEventListener() {

                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        Integer optStatus = (Integer) parames[0];
                        // The picker is closed before the confirm dialog opens, so the two dialogs
                        // never show at once.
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

    private void messageDialog() {
        messageAnimationDialog = AnimationDialogFactory.createHelpMessageView(getActivity(), "", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                Integer optStatus = (Integer) parames[0];
                messageAnimationDialog.dismiss();
                switch (optStatus) {
                    case 0:
                        break;
                }
            }
        });
        messageAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        messageAnimationDialog.showDialog();
    }

    private void showCallTeleDialog(final String number, String title) {
        // An empty number, or one equal to the placeholder text compared here, gets a notice
        // dialog instead of the call prompt.
        if (StringUtil.isEmpty(number) || number.equalsIgnoreCase("暂无物业电话")) {
            AnimationDialogFactory.showSimpleSure(getContext(), "抱歉，暂无物业电话");
        } else {
            animationDialog = AnimationDialogFactory.creatSimpleSure(getContext(), title, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    animationDialog.dismiss();
                    Integer optStatus = (Integer) parames[0];
                    switch (optStatus) {
                        // Only option 1 leads to a call; any other choice just closes the dialog.
                        case 1:
                            // The cast requires the hosting context to be an Activity. A permanent
                            // denial does nothing, and a single denial shows a toast.
                            PermissionUtils.getCallPerssion((Activity) getContext(), new IRequestPermissionResult() {
                                @Override
                                public void onPermissionDenied() {
                                    showShortToast("请同意您的拨打电话权限，否则导致相关功能不可用");
                                }

                                @Override
                                public void onPermissionAlwaysDenied() {

                                }

                                @Override
                                public void doAllowpermission() {
                                    callTele(number);
                                }
                            });
                            break;
                    }
                }
            });
            animationDialog.showDialog();
        }
    }

    private void callTele(String number) {
        // ACTION_CALL dials at once and needs the call permission, which is why the only call to
        // this method comes after the permission is granted.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        getWaitOrderList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        // Clearing the actions stops later messages from reaching this destroyed fragment's views.
        super.onDestroy();
        // Removes the "astWorking" and "lbsSuccess" actions registered in layout().
        MessageManager.manager().clearMessage("astWorking");
        MessageManager.manager().clearMessage("lbsSuccess");
    }

    private boolean isDrawerOpen() {
        if (getActivity() != null && getActivity() instanceof HomePageActivity) {
            HomePageActivity homePageActivity = (HomePageActivity) getActivity();
            return homePageActivity.drawerIsOpen();
        }
        return false;
    }
}
