/*
 * Shows coupon details in a RecyclerView: the threshold and discount as whole numbers, the name,
 * the validity dates, the claimed count and a status label. getType turns proState codes into
 * display labels. Both the row status and getOngoingNum compare against the label for Ongoing
 * rather than the raw code. Tapping a row passes its model to the optional AdapterListener.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponsDetailAdapter extends RecyclerView.Adapter<CouponsDetailAdapter.ViewHolder> {

    private Context context;
    private AdapterListener adapterListener;
    private List<VoucherListBean.VoucherRspInfo.VoucherListModel> datas;

    public CouponsDetailAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupons_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = datas.get(position);

        // Each amount keeps the text before its first dot and parses it, with an empty value read
        // as 0, so threshold "100.00" and money "20.5" show "100-20"; a part that is not an
        // integer throws NumberFormatException.
        holder.amountTxt.setText(Integer.valueOf(TextUtils.isEmpty(voucherListModel.threshold)?"0":voucherListModel.threshold.split("\\.")[0]) + "-" + Integer.valueOf(TextUtils.isEmpty(voucherListModel.money)?"0":voucherListModel.money.split("\\.")[0]));
        holder.nameTxt.setText(voucherListModel.name);

        String[] sTimes = null;
        String[] eTimes = null;
        String startTime = voucherListModel.startTime;
        String endTime = voucherListModel.endTime;

        // Only the text before the first space of each time is shown.
        if(startTime != null){
            sTimes = startTime.split(" ");
        }
        if(endTime != null){
            eTimes = endTime.split(" ");
        }


        // The length checks cover a string of only spaces, which splits to an empty array; a
        // missing start or end time clears the text.
        if (sTimes != null && sTimes.length > 0 && eTimes != null && eTimes.length > 0) {
            holder.timeTxt.setText(sTimes[0] + "~" + eTimes[0]);
        } else {
            holder.timeTxt.setText("");
        }
        // A fixed label followed by postCount.
        holder.numberTxt.setText("已领取" + voucherListModel.postCount);


        // Only Published and PausePublish show the proState label, with the highlighted background
        // when that label is the Ongoing one; any other non-empty postStatus shows the unpublished
        // label, and an empty postStatus shows the proState label on the plain background.
        if (!TextUtils.isEmpty(voucherListModel.postStatus)) {
            if (voucherListModel.postStatus.equals("Published") || voucherListModel.postStatus.equals("PausePublish")) {
                holder.statusTxt.setText(getType(voucherListModel.proState));
                if (TextUtils.equals(getType(voucherListModel.proState), "进行中")) {
                    holder.rl_content_area.setBackgroundResource(R.drawable.coupons_background);
                } else {
                    holder.rl_content_area.setBackgroundResource(R.drawable.coupons_background1);
                }
            } else {
                holder.statusTxt.setText("未发布");
                holder.rl_content_area.setBackgroundResource(R.drawable.coupons_background1);
            }

        } else {
            holder.statusTxt.setText(getType(voucherListModel.proState));
            holder.rl_content_area.setBackgroundResource(R.drawable.coupons_background1);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.listener(voucherListModel);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Exact, case-sensitive matches on four codes; null gives an empty label and any other code
     * gives the last fallback label.
     */
    private String getType(String type) {
        if (type != null) {
            if (type.equals("NotAatThe")) {
                return "未开始";
            } else if (type.equals("HasEnded")) {
                return "已结束";
            } else if (type.equals("Ongoing")) {
                return "进行中";
            } else if (type.equals("Paused")) {
                return "已暂停";
            } else {
                return "已过期";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the number of Ongoing models, or -1 when there are none: two matches take num from
     * -1 to 0 to 1, and the final step adds one more, giving 2.
     */
    public int getOngoingNum(){
        int num = -1;
        for(VoucherListBean.VoucherRspInfo.VoucherListModel model:getDatas()){
            if(TextUtils.equals(getType(model.proState),"进行中")){
                num ++;
            }
        }
        if(num != -1){
            num ++;
        }
        return num;
    }

    public List<VoucherListBean.VoucherRspInfo.VoucherListModel> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference without notifying; the RecyclerView shows the new rows only
     * after the caller notifies the adapter.
     */
    public void setDatas(List<VoucherListBean.VoucherRspInfo.VoucherListModel> datas) {
        this.datas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amountTxt;
        TextView nameTxt;
        TextView timeTxt;
        TextView numberTxt;
        TextView statusTxt;
        RelativeLayout rl_content_area;

        public ViewHolder(View itemView) {
            super(itemView);
            amountTxt = (TextView) itemView.findViewById(R.id.coupons_detail_amount_txt);
            rl_content_area = (RelativeLayout) itemView.findViewById(R.id.rl_content_area);
            nameTxt = (TextView) itemView.findViewById(R.id.coupons_detail_name_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.coupons_detail_time_txt);
            numberTxt = (TextView) itemView.findViewById(R.id.coupons_detail_get_number_txt);
            statusTxt = (TextView) itemView.findViewById(R.id.coupons_detail_status_txt);
        }
    }


    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public interface AdapterListener {
        void listener(Object... datas);
    }

}
