/*
 * Shows limited-time discount entries in a RecyclerView. Each row has a fixed title, the formatted
 * start time with the goods count, and a status label derived from the start and end times. The
 * caller supplies the list through setDiscountLimitimeModels, or edits the live list from
 * getDiscountLimitimeModels, and notifies the adapter itself. A tap hands the row's model to the
 * AdapterListener. DiscountLimitimeModel is also the row type of DiscountAdapter, which
 * additionally reads its enableStatus and eventStatus.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.util.TimeUtils;
import com.soltelor.ljy.frame.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountLimitimeAdapter extends RecyclerView.Adapter<DiscountLimitimeAdapter.Holder> {

    private Context context;
    private AdapterListener adapterListener;
    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private ArrayList<DiscountLimitimeModel> discountLimitimeModels;

    public DiscountLimitimeAdapter(Context context) {
        this.context = context;
        discountLimitimeModels = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_discount_limitime, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DiscountLimitimeModel discountLimitimeModel = discountLimitimeModels.get(position);
        holder.nameTxt.setText("限时折扣");
        // The start time is reformatted from DATE_PATTERN_6 to DATE_PATTERN_8 and followed by the
        // goods count, so a count of 3 ends the line with 商品数：3; the end time is not shown.
        holder.timeTxt.setText(TimeUtil.getInstance().formatString(discountLimitimeModel.getStartTime(), TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_8) + " | 商品数：" + discountLimitimeModel.getGoodsCount());
        // The three branches cover each combination of comparisonTime results: false for the start
        // gives upcoming, true for the start and false for the end gives in progress, and true for
        // the end gives expired. Unlike DiscountAdapter, this check ignores enableStatus and
        // eventStatus.
        if (!TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, discountLimitimeModel.getStartTime())) {//未开始
            holder.statusTxt.setText("即将进行");
        } else if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, discountLimitimeModel.getStartTime()) && !TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, discountLimitimeModel.getEndTime())) {//进行中
            holder.statusTxt.setText("进行中");
        } else if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, discountLimitimeModel.getEndTime())) {
            holder.statusTxt.setText("已过期");
        }
        // A new listener on each bind captures this position's model, so a recycled holder reports
        // the right entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.listener(discountLimitimeModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return discountLimitimeModels.size();
    }

    public ArrayList<DiscountLimitimeModel> getDiscountLimitimeModels() {
        return discountLimitimeModels;
    }

    /**
     * Replaces the list reference without notifying, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setDiscountLimitimeModels(ArrayList<DiscountLimitimeModel> discountLimitimeModels) {
        this.discountLimitimeModels = discountLimitimeModels;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView nameTxt;
        TextView statusTxt;
        TextView timeTxt;

        public Holder(View itemView) {
            super(itemView);
            nameTxt = (TextView) itemView.findViewById(R.id.discount_limit_name_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.discount_limit_time_txt);
            statusTxt = (TextView) itemView.findViewById(R.id.discount_limit_status_txt);
        }
    }

    /**
     * id, goodsCount and eventStatus are ints and hold 0 until set; DiscountAdapter compares
     * enableStatus with SERVICE_ENABLE and treats eventStatus 3 as paused.
     */
    public static class DiscountLimitimeModel implements Serializable {
        private int id;
        private String startTime;
        private String enableStatus;
        private String endTime;
        private int goodsCount;
        private int eventStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEnableStatus() {
            return enableStatus;
        }

        public void setEnableStatus(String enableStatus) {
            this.enableStatus = enableStatus;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getEventStatus() {
            return eventStatus;
        }

        public void setEventStatus(int eventStatus) {
            this.eventStatus = eventStatus;
        }
    }

    /**
     * Click callback: this adapter passes exactly one argument, the tapped DiscountLimitimeModel.
     */
    public interface AdapterListener {
        void listener(Object... params);
    }
}
