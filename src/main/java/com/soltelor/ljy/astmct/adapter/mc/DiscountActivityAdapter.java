/*
 * Shows discount activities in a RecyclerView, one row per DiscountActivityModel, with its name, a
 * threshold-amount pair, a formatted date range and a status label. The caller supplies the list
 * through setDiscountActivityModels or edits the live list from getDiscountActivityModels, and
 * must notify the adapter itself, because neither method does. onBindViewHolder builds the status
 * text from two string codes through getStatus and getType. A tap on a row hands the bound model
 * to the AdapterListener. DiscountActivityModel is a serializable data holder, and the adapter
 * reads its private fields directly because it is the enclosing class.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscountActivityAdapter extends RecyclerView.Adapter<DiscountActivityAdapter.Holder> {

    private Context context;
    private AdapterListener adapterListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data is set; the same
     * reference is shared with callers of the getter and setter.
     */
    private List<DiscountActivityModel> discountActivityModels;

    public DiscountActivityAdapter(Context context) {
        this.context = context;
        discountActivityModels = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_discount_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The model is final so the click listener below can capture it; each bind installs a new
        // listener, so a recycled holder reports the model of its current position.
        final DiscountActivityModel discountActivityModel = discountActivityModels.get(position);
        holder.nameTxt.setText(discountActivityModel.name);
        // Joins the raw strings with a hyphen, so threshold "100" and money "20" give "100-20"; a
        // null field shows as "null".
        holder.amountTxt.setText(discountActivityModel.threshold + "-" + discountActivityModel.money);
        // Both ends are reformatted from DATE_PATTERN_6 to DATE_PATTERN_11 and joined with a
        // tilde.
        holder.timeTxt.setText(TimeUtil.getInstance().formatString(discountActivityModel.startTime, TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_11) + "~" + TimeUtil.getInstance().formatString(discountActivityModel.endTime, TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_11));
        // The publish code is checked first, and only "Unpublished" (mapped to 未发布) is shown as it
        // is; "Published" and any other code fall through to the validity label, so Published with
        // Ongoing shows 进行中.
        String status = getStatus(discountActivityModel.activityPostStatus);
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("未发布")) {
                holder.statusTxt.setText(status);
            } else {
                holder.statusTxt.setText(getType(discountActivityModel.validityState));
            }
        } else {
            holder.statusTxt.setText(getType(discountActivityModel.validityState));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when none is set, a tap does nothing.
                if (adapterListener != null) {
                    adapterListener.listener(discountActivityModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return discountActivityModels.size();
    }

    /**
     * Maps the validity code to a label: NotAatThe gives not started, HasEnded gives ended,
     * Ongoing gives in progress, and any other value gives paused. type must be non-null, since
     * equals is called on it.
     */
    private String getType(String type) {
        return type.equals("NotAatThe") ? "未开始" : type.equals("HasEnded") ? "已结束" : type.equals("Ongoing") ? "进行中" : "暂停中";
    }

    /**
     * Returns the unpublished or published label, or an empty string for any other code; status
     * must be non-null, since equals is called on it.
     */
    private String getStatus(String status) {
        return status.equals("Unpublished") ? "未发布" : status.equals("Published") ? "已发布" : "";
    }

    /**
     * Returns the live list, so changes made through it appear once the caller notifies the
     * adapter.
     */
    public List<DiscountActivityModel> getDiscountActivityModels() {
        return discountActivityModels;
    }

    /**
     * Replaces the list reference without notifying, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setDiscountActivityModels(List<DiscountActivityModel> discountActivityModels) {
        this.discountActivityModels = discountActivityModels;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Looks up the row's views once per inflated row, so later binds reuse them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView iconImg;
        TextView nameTxt;
        TextView amountTxt;
        TextView timeTxt;
        TextView statusTxt;

        public Holder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.discount_activity_icon_img);
            nameTxt = (TextView) itemView.findViewById(R.id.discount_activity_name_txt);
            amountTxt = (TextView) itemView.findViewById(R.id.discount_activity_amount_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.discount_activity_time_txt);
            statusTxt = (TextView) itemView.findViewById(R.id.discount_activity_status_txt);
        }
    }

    /**
     * This adapter reads only name, threshold, money, startTime, endTime, activityPostStatus and
     * validityState; money and threshold are kept as strings and shown without conversion.
     */
    public static class DiscountActivityModel implements Serializable {
        private String id;
        private String shopsId;
        private String type;
        private String name;
        private String desc;
        private String money;
        private String threshold;
        private String discount;
        private String activityPostStatus;
        private String startTime;
        private String endTime;
        private String createTime;
        private String validityState;
        private ArrayList<String> goodsIds;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopsId() {
            return shopsId;
        }

        public void setShopsId(String shopsId) {
            this.shopsId = shopsId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getActivityPostStatus() {
            return activityPostStatus;
        }

        public void setActivityPostStatus(String activityPostStatus) {
            this.activityPostStatus = activityPostStatus;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getValidityState() {
            return validityState;
        }

        public void setValidityState(String validityState) {
            this.validityState = validityState;
        }

        public ArrayList<String> getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(ArrayList<String> goodsIds) {
            this.goodsIds = goodsIds;
        }
    }

    /**
     * Click callback: this adapter passes exactly one argument, the tapped DiscountActivityModel,
     * so receivers read it from params[0].
     */
    public interface AdapterListener {
        void listener(Object... params);
    }

}
