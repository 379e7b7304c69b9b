/*
 * Shows completed delivery orders grouped under date headers, with amount, pickup and drop-off
 * parties, an optional star rating and a settlement label. Whether a row shows its header comes
 * from the item's isDisplayTime flag, so the caller must set that flag on the first item of each
 * group. The header date is taken from the first eight characters of the delivery order number.
 * Data arrives through setDatas without a notify.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpQryCompleteOrderRspBean;
import com.soltelor.ljy.frame.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class AstWorkSummaryAdapter extends RecyclerView.Adapter<AstWorkSummaryAdapter.Holder> {

    private List<HttpQryCompleteOrderRspBean.Data> datas;

    private Context context;

    public AstWorkSummaryAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_ast_work_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HttpQryCompleteOrderRspBean.Data data = this.datas.get(position);
        // The order number must have at least eight characters, or substring throws
        // StringIndexOutOfBoundsException.
        String orderTime = data.getDeliveryOrderNo().substring(0,8);

        if (data.isDisplayTime()) {
            holder.timely.setVisibility(View.VISIBLE);
            // Only the first row hides time_view, so every header below it shows that extra view
            // and the top one does not.
            if (position == 0) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
            }
            // Splits the eight characters 4-2-2 with dots; for example "ABCDEFGH" becomes
            // "ABCD.EF.GH".
            holder.timeTxt.setText(orderTime.substring(0,4) + "." + orderTime.substring(4,6) + "." + orderTime.substring(6));
        } else {
            holder.timely.setVisibility(View.GONE);
        }
        // MyUtils.intToMoneyInt formats the amount and a yuan sign is put in front.
        holder.amountTxt.setText("¥" + MyUtils.intToMoneyInt(data.getDeliveryAmt()));
        // Seller and pickup address are joined by a fixed separator; the next line does the same
        // for buyer and arrival address.
        holder.shopNameTxt.setText(data.getSeller()+" 一 "+data.getPickupAddress());
        holder.receiptNameTxt.setText(data.getBuyer()+" 一 "+data.getArrivedAddress());
        // A non-empty star value must parse as an integer or Integer.valueOf throws
        // NumberFormatException; an empty value hides the rating bar.
        if(!TextUtils.isEmpty(data.getCommentStar())) {
            holder.scoreRb.setVisibility(View.VISIBLE);
            holder.scoreRb.setRating(Integer.valueOf(data.getCommentStar()));
        }else {
            holder.scoreRb.setVisibility(View.GONE);
        }
        // Status "1" and "2" each show a coloured label, and any other value, including null,
        // hides it; the string literal comes first so a null status does not throw.
        if("1".equals(data.getSettleStatus()))
        {
            holder.statusTxt.setVisibility(View.VISIBLE);
            holder.statusTxt.setTextColor(0xFF6FBE19);
            holder.statusTxt.setText("待结算");
        }else if("2".equals(data.getSettleStatus()))
        {
            holder.statusTxt.setVisibility(View.VISIBLE);
            holder.statusTxt.setTextColor(0xFF929292);
            holder.statusTxt.setText("已结算");
        }else {
            holder.statusTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        /**
         * Header row that holds time_view and the date text; hidden for rows that don't start a
         * group.
         */
        LinearLayout timely;

        View timeView;

        //创建时间文本
        TextView timeTxt;

        //总金额
        TextView amountTxt;

        //领取门店名称
        TextView shopNameTxt;

        //收货人名称
        TextView receiptNameTxt;

        TextView statusTxt;

        RatingBar scoreRb;


        public Holder(View itemView) {
            super(itemView);
            this.timely = (LinearLayout) itemView.findViewById(R.id.time_ly);
            this.timeView = itemView.findViewById(R.id.time_view);
            this.timeTxt = (TextView) itemView.findViewById(R.id.time_txt);
            this.amountTxt = (TextView) itemView.findViewById(R.id.amount_txt);
            this.shopNameTxt = (TextView) itemView.findViewById(R.id.obtain_shop_name_txt);
            this.receiptNameTxt = (TextView) itemView.findViewById(R.id.receipt_name_txt);
            this.scoreRb = (RatingBar) itemView.findViewById(R.id.score_rb);
            this.statusTxt = (TextView) itemView.findViewById(R.id.status_txt);

        }


    }

    public List<HttpQryCompleteOrderRspBean.Data> getDatas() {
        return datas;
    }

    public void setDatas(List<HttpQryCompleteOrderRspBean.Data> datas) {
        this.datas = datas;
    }
}
