/*
 * RecyclerView adapter that lists account transactions. Each row shows the signed amount colored
 * as debit or credit, the balance after it, the date and time joined by a space, and the order
 * type. The list starts empty and is replaced as a whole through setDatas. setDatas itself does
 * not notify the adapter.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeDetailRspBean;
import com.soltelor.ljy.frame.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class McIncomdeDetailAdapter extends RecyclerView.Adapter<McIncomdeDetailAdapter.ViewHolder> {

    private Context context;
    private List<HttpMcIncomeDetailRspBean.McIncomeDetailItem> datas;

    public McIncomdeDetailAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<HttpMcIncomeDetailRspBean.McIncomeDetailItem>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent twice.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mc_income_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getSign is compared with equals, so it must be non-null. D renders green with a minus
        // and C renders red with a plus, both through MyUtils.intToMoney. Any other sign leaves
        // the amount text and color as the recycled row had them.
        HttpMcIncomeDetailRspBean.McIncomeDetailItem item = datas.get(position);
        // C:贷  D:借
        if (item.getSign().equals("D")){
            holder.tv_ordPrice.setTextColor(context.getResources().getColor(R.color.txt_assist_green));
            holder.tv_ordPrice.setText("-"+ MyUtils.intToMoney(item.getTxAmt()));
        }else if (item.getSign().equals("C")){
            holder.tv_ordPrice.setTextColor(context.getResources().getColor(R.color.txt_assist_red));
            holder.tv_ordPrice.setText("+"+ MyUtils.intToMoney(item.getTxAmt()));

        }
        holder.tv_ordRemain.setText("余额: "+ MyUtils.intToMoney(item.getBal()));
        holder.tv_ordTm.setText(item.getOldTxDt()+" "+item.getOldTxTm());
        holder.tv_ordType.setText(item.getOrdTyp());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<HttpMcIncomeDetailRspBean.McIncomeDetailItem> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list by reference. Later changes to that list show up on the next count
     * or bind.
     */
    public void setDatas(List<HttpMcIncomeDetailRspBean.McIncomeDetailItem> datas) {
        this.datas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 交易金额
         */
        TextView tv_ordPrice;

        /**
         * 订单类型
         */
        TextView tv_ordType;

        /**
         * 交易时间
         */
        TextView tv_ordTm;

        /**
         * 账号余额
         */
        TextView tv_ordRemain;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_ordPrice = (TextView) itemView.findViewById(R.id.tv_ordPrice);
            tv_ordType = (TextView) itemView.findViewById(R.id.tv_ordType);
            tv_ordTm = (TextView) itemView.findViewById(R.id.tv_ordTm);
            tv_ordRemain = (TextView) itemView.findViewById(R.id.tv_ordRemain);
        }
    }
}
