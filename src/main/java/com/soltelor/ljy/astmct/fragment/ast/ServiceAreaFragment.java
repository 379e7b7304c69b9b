/*
 * Shows the shop's service areas in a list and lets the user phone the property office for one of
 * them. On layout the fragment reads its "type" argument, wires the list adapter, then requests
 * page 0 with a page size value of 100 in one POST and keeps only the rows whose audit status fits
 * the type. Tapping a row dials its stored community phone, or first fetches that phone from the
 * server and stores it on the row, so a second tap skips the request. Dialling goes through a
 * confirm dialog and a runtime call-permission request before the call intent starts.
 */
package com.soltelor.ljy.astmct.fragment.ast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstServiceAreaListDetailAdapter;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpPropertyPhoneReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpPropertyPhoneRspBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;

import java.util.ArrayList;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.fragment_ast_service_area)
public class ServiceAreaFragment extends TitleFragment {
    @ID(R.id.ast_service_lv)
    private ListView serviceAreaList;
    private AstServiceAreaListDetailAdapter astServiceAreaListDetailAdapter;
    private String TAG = "ServiceAreaFragment";
    /**
     * Filter key read from the arguments; "1" keeps rows whose audit status is not 0, "0" keeps
     * rows with status 0, and any other value leaves the list empty.
     */
    private String type;

    public ServiceAreaFragment() {
    }

    /**
     * The type goes into the argument bundle rather than the field, so it survives a
     * system-recreated fragment built through the no-argument constructor; layout() reads it back.
     */
    public ServiceAreaFragment(String title,String type) {
        super(title);
        getArguments().putString("type", type);
    }

    @Override
    public View layout(LayoutInflater inflater) {
        // Must be read before getAstAreaList runs, because its response switches on this field.
        type = getArguments().getString("type");
        initServiceList();
        getAstAreaList();
        return super.layout(inflater);
    }

    /**
     * The adapter hands the tapped row's Data to the listener as its first argument.
     */
    private void initServiceList() {
        astServiceAreaListDetailAdapter = new AstServiceAreaListDetailAdapter();
        astServiceAreaListDetailAdapter.setContext(getContext());
        astServiceAreaListDetailAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... parames) {
                HttpAstAreaListRspBean.Data data = (HttpAstAreaListRspBean.Data) parames[0];
                // An empty phone means no number is stored on the row yet, so it is fetched and
                // written back before any dialog appears.
                if (MyUtils.isEmpty(data.getCommunityPhone())) {
                    getPropertyPhone(data);
                } else {
                    showCallTeleDialog(data.getCommunityPhone());
                }
                return true;
            }
        });
        serviceAreaList.setAdapter(astServiceAreaListDetailAdapter);
    }

    /**
     * Only page 0 is requested, with a page size value of 100; no later page is fetched.
     */
    private void getAstAreaList() {
        HttpMultiPageReqBean httpMultiPageReqBean = new HttpMultiPageReqBean();
        httpMultiPageReqBean.setPageNum(0);
        httpMultiPageReqBean.setPageSizeEnum(100);
        String url = HttpUrl.getQueryAstAreaListUrl();
        new JsonBeanRequestEngine.Builder<>(getContext(),
                url,
                HttpAstAreaListRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpMultiPageReqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstAreaListRspBean>(getContext(), "获取服务列表失败") {

                    // Empty override: after a failure the list keeps whatever rows it showed
                    // before.
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpAstAreaListRspBean response) {

                        // A null at any level of response, page info or list skips the update and
                        // leaves the adapter's previous rows.
                        if (response != null && response.getPageInfo() != null && response.getPageInfo().getList() != null) {
                            ArrayList<HttpAstAreaListRspBean.Data> datas = new ArrayList<HttpAstAreaListRspBean.Data>();
                            for(int i=0;i< response.getPageInfo().getList().size();i++){
                                // Example: audit statuses [0, 1, 2] give the rows with [1, 2] for
                                // type "1" and the row with [0] for type "0".
                                switch (type){
                                    case "1":
                                        if( response.getPageInfo().getList().get(i).getAuditStatus()!=0){
                                            datas.add( response.getPageInfo().getList().get(i));
                                        }
                                        break;
                                    case "0":
                                        if( response.getPageInfo().getList().get(i).getAuditStatus()==0){
                                            datas.add( response.getPageInfo().getList().get(i));
                                        }
                                        break;
                                }
                                // Whatever the type, a single row with status exactly 1 sets the
                                // shared isHaveServiceArea flag to true; this code never sets it
                                // back to false.
                                if(1== response.getPageInfo().getList().get(i).getAuditStatus()){
                                        // Reading first avoids rewriting the preference when it is
                                        // already true.
                                        if(!SPCache.manager(getContext()).getBoolean(Constant.isHaveServiceArea)){
                                            SPCache.manager(getContext()).saveBoolean(Constant.isHaveServiceArea,true);
                                        }
                                   }

                            }
                            // The filtered rows replace the adapter's list rather than being
                            // appended to it.
                            astServiceAreaListDetailAdapter.setList(datas);
                            astServiceAreaListDetailAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 获取物业电话
     */
    private void getPropertyPhone(final HttpAstAreaListRspBean.Data data) {
        // The row is captured as final so the response handler can store the fetched phone on it.
        HttpPropertyPhoneReqBean httpPropertyPhoneReqBean = new HttpPropertyPhoneReqBean();
        httpPropertyPhoneReqBean.setCommunityId(data.getCommunityId());
        String url = HttpUrl.getPropertyPhoneUrl();
        new JsonBeanRequestEngine.Builder<>(getContext(),
                url,
                HttpPropertyPhoneRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpPropertyPhoneReqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpPropertyPhoneRspBean>(getContext(), "获取电话号码失败") {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpPropertyPhoneRspBean response) {
                        // Any exception in the handler, including a null response reaching
                        // getRspCd(), ends in the generic failure toast.
                        try {
                            Log.i(TAG, "onResponse: "+response.getRspCd()+":"+response.getRspInf());
                            // The response code is compared ignoring case; only a match stores and
                            // dials the number.
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                // Storing the phone on the row sends the next tap on it straight
                                // to the dialog.
                                data.setCommunityPhone(response.getPropertyPhone());
                                showCallTeleDialog(response.getPropertyPhone());
                            } else {
                                // On a failure code the server's message is shown when present,
                                // otherwise the fixed failure text.
                                if (StringUtil.isNotEmpty(response.getRspInf())) {
                                    showShortToast(response.getRspInf());
                                } else {
                                    showShortToast("获取电话号码失败");
                                }
                            }

                        } catch (Exception e) {
                            Log.e("login parser data error", e.toString());
                            showShortToast("获取电话号码失败");
                        }

                    }
                });
    }

    /**
     * Held in a field so the button listener, created before the dialog exists, can dismiss it;
     * each new dialog replaces the reference.
     */
    private AnimationDialog animationDialog;

    /**
     * 拨打电话dialog
     */
    private void showCallTeleDialog(String number) {
        // An empty number and this exact placeholder text both get a notice dialog instead of a
        // call prompt.
        if (StringUtil.isEmpty(number)  || number.equalsIgnoreCase("暂无物业电话")) {
            AnimationDialogFactory.showSimpleSure(getContext(), "抱歉，暂无物业电话");
        } else {
            animationDialog = AnimationDialogFactory.creatSimpleSure(getContext(), number, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    // The dialog closes on either button before the choice is checked.
                    animationDialog.dismiss();
                    // Only a click whose first parameter is 1 goes on to the permission request;
                    // any other value just closes the dialog.
                    if (((Integer) parames[0]) == 1) {
                        // The cast requires the context to be an Activity; the three callbacks
                        // cover permanent denial, a single denial and a grant.
                        PermissionUtils.getCallPerssion((Activity) getContext(), new IRequestPermissionResult() {
                            @Override
                            public void onPermissionAlwaysDenied() {
                                showShortToast("权限被禁止了");
                            }

                            @Override
                            public void onPermissionDenied() {
                                showShortToast("请同意您的拨打电话权限，否则导致相关功能不可用");
                            }

                            @Override
                            public void doAllowpermission() {
                                // ACTION_CALL places the call directly without a dialer step,
                                // which is why the call permission is requested first.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                getContext().startActivity(intent);
                            }
                        });
                    }
                }
            });
            animationDialog.showDialog();
        }
    }
}
