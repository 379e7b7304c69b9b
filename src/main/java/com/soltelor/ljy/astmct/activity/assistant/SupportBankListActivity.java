/*
 * Lists the banks available for card binding. layout attaches an adapter with an empty view and
 * starts a POST query. The response is stored whole in BankManager and then filtered before
 * display. SupportBankAdapter renders each bank's name, remark and icon with the usual view-holder
 * reuse.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.ast.BasicsBankModel;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryBankListReqBean;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑卡 -- 支持的银行列表（名称、图标、备注中的限额说明）
 */
@LAYOUT(R.layout.activity_support_bank_list)
public class SupportBankListActivity extends BaseActivity {

    @ID(R.id.support_bank_list_lv)
    private ListView bankLv;

    @ID(R.id.support_bank_empty_txt)
    private TextView emptyTxt;

    private SupportBankAdapter supportBankAdapter;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("支持银行");
    }

    @Override
    protected void layout() {
        super.layout();
        supportBankAdapter = new SupportBankAdapter();
        supportBankAdapter.setContext(this);
        bankLv.setAdapter(supportBankAdapter);
        // emptyTxt shows whenever the adapter has no rows, including while loading and after a
        // failed request.
        bankLv.setEmptyView(emptyTxt);
        getBankList();
    }

    /**
     * 查询银行列表，只显示可用（enableFlag 不为 N）的银行，并交给 BankManager 保存
     */
    private void getBankList() {
        // Dismissed in both onError and onResponse, so it never outlives the request.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getBankListUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpQueryBankListReqBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryBankListReqBean>(this, "获取银行列表失败") {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(HttpQueryBankListReqBean response) {
                        progressDialogUtil.dismiss();
                        // The unfiltered response is stored, so BankManager still sees disabled
                        // banks.
                        BankManager.setHttpQueryBankListRReqBean(response);
                        List<BasicsBankModel> banks = new ArrayList<>();
                        // A null result list is treated as empty, leaving the empty view visible.
                        if (response.getResultList() != null) {
                            for (BasicsBankModel bank : response.getResultList()) {
                                // Only a flag of "N" in any case hides a bank; "Y", other values
                                // and null are shown, since "N".equalsIgnoreCase(null) is false.
                                if (!"N".equalsIgnoreCase(bank.getEnableFlag())) {
                                    banks.add(bank);
                                }
                            }
                        }
                        supportBankAdapter.setList(banks);
                        supportBankAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Static, so it gets its context through setContext rather than from the activity.
     */
    private static class SupportBankAdapter extends BaseAdapter<BasicsBankModel> {
        @Override
        public View view(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in the tag; recycled rows
            // reuse the cached holder.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_support_bank_list, parent, false);
                holder = new ViewHolder();
                holder.iconImg = (ImageView) view.findViewById(R.id.support_bank_icon_img);
                holder.nameTxt = (TextView) view.findViewById(R.id.support_bank_name_txt);
                holder.remarkTxt = (TextView) view.findViewById(R.id.support_bank_remark_txt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BasicsBankModel bank = getData(position);
            // Falls back to the short name when the full name is null or empty.
            holder.nameTxt.setText(TextUtils.isEmpty(bank.getCorgName()) ? bank.getCorgNameShort() : bank.getCorgName());
            holder.remarkTxt.setText(TextUtils.isEmpty(bank.getRemark()) ? "" : bank.getRemark());
            String pic = BankManager.cardPic(bank.getPicUrl(), bank.getCorgNo());
            if (!TextUtils.isEmpty(pic)) {
                Picasso.with(getContext()).load(pic).into(holder.iconImg);
            } else {
                // Clears the icon so a recycled row does not keep the previous bank's picture when
                // this bank has none.
                holder.iconImg.setImageDrawable(null);
            }
            return view;
        }

        private static class ViewHolder {
            ImageView iconImg;
            TextView nameTxt;
            TextView remarkTxt;
        }
    }
}
