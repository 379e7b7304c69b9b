/*
 * Lists wallet transactions, each with a formatted amount, a date and time joined by a space, and
 * an order type. The amount colour depends on the entry's sign field. Data arrives through
 * setDatas, which swaps the list without notifying, so callers refresh the adapter themselves.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletDetailRspBean;
import com.soltelor.ljy.frame.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class AstWalletDetailAdapter extends RecyclerView.Adapter<AstWalletDetailAdapter.Holder> {

    private Context context;
    /**
     * Starts as an empty list, so the adapter shows no rows until setDatas supplies data.
     */
    private List<HttpAstWalletDetailRspBean.Data> datas;

    public AstWalletDetailAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_ast_income_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HttpAstWalletDetailRspBean.Data data = this.datas.get(position);
        // The raw amount goes through MyUtils.intToMoney before display; this adapter adds no
        // currency symbol.
        holder.amountTxt.setText(MyUtils.intToMoney(data.getTxAmt()));
        // The sign must be non-null; a case-insensitive "D" picks the first opaque colour and any
        // other value picks the second.
        if (data.getSign().equalsIgnoreCase("D")) {
            holder.amountTxt.setTextColor(0xFF6FBE18);
        } else {
            holder.amountTxt.setTextColor(0xFFF65757);
        }
        // Date and time are shown as received, joined by one space.
        holder.timeTxt.setText(data.getOldTxDt() + " " + data.getOldTxTm());
        holder.typeTxt.setText(data.getOrdTyp());
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView amountTxt, typeTxt, timeTxt;

        public Holder(View itemView) {
            super(itemView);
            this.amountTxt = (TextView) itemView.findViewById(R.id.ast_income_detail_amount_txt);
            this.timeTxt = (TextView) itemView.findViewById(R.id.ast_income_detail_time_txt);
            this.typeTxt = (TextView) itemView.findViewById(R.id.ast_income_detail_status_txt);

        }


    }

    public List<HttpAstWalletDetailRspBean.Data> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<HttpAstWalletDetailRspBean.Data> datas) {
        this.datas = datas;
    }
}
