/*
 * Binds delivery orders to RecyclerView rows. Each row shows seller and pickup address, buyer and
 * delivery address, and the fee. The order's delivery status picks the colour scheme and which one
 * of three action panels is visible. Every button click goes to a single AdapterListener as an
 * action code followed by the order. The list starts empty and setDatas replaces it by reference.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstListRspBean;
import com.soltelor.ljy.frame.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc : 分配订单Adapter
 */

public class AstOrderAdapter extends RecyclerView.Adapter<AstOrderAdapter.Holder> {

    private Context context;
    /**
     * The list is read directly by getItemCount and onBindViewHolder, so a list passed to setDatas
     * needs a notify call on the adapter before it shows.
     */
    private List<HttpAstListRspBean.Data> datas;
    private AdapterListener adapterListener;

    public AstOrderAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ast_order, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HttpAstListRspBean.Data data = datas.get(position);
        holder.obtainShopNameTxt.setText(data.getSeller() + " 一 " + data.getPickupAddress());
        holder.receiptNameTxt.setText(data.getBuyer() + " 一 " + data.getArrivedAddress());
        // The fee is passed through MyUtils.intToMoneyInt and shown after a "¥ " prefix.
        holder.amountTxt.setText("¥ " + MyUtils.intToMoneyInt(data.getDeliveryAmt()));
        // A switch on a String throws on null, so getDeliveryStatus must be non-null. Each case
        // resets all three panels because holders are recycled across statuses.
        switch (data.getDeliveryStatus()) {
            // Status "00" shows only the rob button, in red.
            case "00":
                holder.contentLy.setBackgroundResource(R.drawable.shape_fill_red);
                holder.obtainSignTxt.setTextColor(Color.RED);
                holder.deliverSignTxt.setTextColor(Color.RED);
                holder.robTxt.setVisibility(View.VISIBLE);
                holder.pickUpLy.setVisibility(View.GONE);
                holder.finishLy.setVisibility(View.GONE);
                holder.robTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 0: rob this order.
                            adapterListener.listener(0, data);
                        }
                    }
                });
                break;
            // Status "01" shows the pickup panel with the pickup code, in blue.
            case "01":
                holder.contentLy.setBackgroundResource(R.drawable.shape_fill_blue);
                holder.obtainSignTxt.setTextColor(0xFF6FC7DA);
                holder.deliverSignTxt.setTextColor(0xFF6FC7DA);
                holder.pickUpCodeTxt.setText("取货码 " + data.getPickupCode());
                holder.robTxt.setVisibility(View.GONE);
                holder.pickUpLy.setVisibility(View.VISIBLE);
                holder.finishLy.setVisibility(View.GONE);
                holder.pickUpContactTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 1 comes from the pickup contact button.
                            adapterListener.listener(1, data);
                        }
                    }
                });
                holder.pickUpNoTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 2 comes from the pickup number button.
                            adapterListener.listener(2, data);
                        }
                    }
                });
                break;
            // Status "02" shows the finish panel with both phone buttons and the finish button.
            case "02":
                holder.contentLy.setBackgroundResource(R.drawable.shape_fill_blue);
                holder.obtainSignTxt.setTextColor(0xFF6FC7DA);
                holder.deliverSignTxt.setTextColor(0xFF6FC7DA);
                holder.robTxt.setVisibility(View.GONE);
                holder.pickUpLy.setVisibility(View.GONE);
                holder.finishLy.setVisibility(View.VISIBLE);
                holder.shopTelephoneTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 3 comes from the shop telephone button.
                            adapterListener.listener(3, data);
                        }
                    }
                });
                holder.userTelephoneTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 4 comes from the user telephone button.
                            adapterListener.listener(4, data);
                        }
                    }
                });
                holder.finishWorkTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            // Action code 5 comes from the finish-work button.
                            adapterListener.listener(5, data);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up every view once when the holder is created, so binding does no further lookups.
     */
    class Holder extends RecyclerView.ViewHolder {

        LinearLayout contentLy;
        TextView obtainSignTxt;
        TextView obtainShopNameTxt;
        TextView deliverSignTxt;
        TextView receiptNameTxt;
        TextView amountTxt;
        TextView robTxt;//抢单
        LinearLayout pickUpLy;
        TextView pickUpContactTxt;
        TextView pickUpNoTxt;
        TextView pickUpCodeTxt;
        LinearLayout finishLy;
        TextView shopTelephoneTxt;
        TextView userTelephoneTxt;
        TextView finishWorkTxt;

        public Holder(View itemView) {
            super(itemView);
            contentLy = (LinearLayout) itemView.findViewById(R.id.ast_order_content_ly);
            obtainSignTxt = (TextView) itemView.findViewById(R.id.ast_order_obtain_sign_txt);
            obtainShopNameTxt = (TextView) itemView.findViewById(R.id.ast_order_obtain_shop_name_txt);
            deliverSignTxt = (TextView) itemView.findViewById(R.id.ast_order_deliver_sign_txt);
            receiptNameTxt = (TextView) itemView.findViewById(R.id.ast_order_receipt_name_txt);
            amountTxt = (TextView) itemView.findViewById(R.id.ast_order_amount_txt);
            robTxt = (TextView) itemView.findViewById(R.id.ast_order_rob_txt);
            pickUpLy = (LinearLayout) itemView.findViewById(R.id.ast_order_pick_up_ly);
            pickUpContactTxt = (TextView) itemView.findViewById(R.id.ast_order_pick_up_contact_txt);
            pickUpNoTxt = (TextView) itemView.findViewById(R.id.ast_order_pick_up_no_txt);
            pickUpCodeTxt = (TextView) itemView.findViewById(R.id.ast_order_pick_up_code_txt);
            finishLy = (LinearLayout) itemView.findViewById(R.id.ast_order_finish_ly);
            shopTelephoneTxt = (TextView) itemView.findViewById(R.id.ast_order_shop_telephone_txt);
            userTelephoneTxt = (TextView) itemView.findViewById(R.id.ast_order_user_telephone_txt);
            finishWorkTxt = (TextView) itemView.findViewById(R.id.ast_order_finish_work_txt);
        }
    }

    public List<HttpAstListRspBean.Data> getDatas() {
        return datas;
    }

    public void setDatas(List<HttpAstListRspBean.Data> datas) {
        this.datas = datas;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Receives varargs. In this adapter the first value is always the action code and the second
     * is the order.
     */
    public interface AdapterListener {
        void listener(Object... params);
    }
}
