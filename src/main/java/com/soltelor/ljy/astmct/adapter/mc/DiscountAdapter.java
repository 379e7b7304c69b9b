/*
 * Fills a ListView with limited-time discount entries held as DiscountLimitimeModel, showing each
 * entry's start and end time, its goods count, an enabled or disabled label and a state label.
 * getView reuses rows through a ViewHolder kept in the view tag, so each branch must set the text
 * and visibility it relies on. The state label depends on the enable flag, on
 * TimeUtils.comparisonTime checks of the start and end times, and on eventStatus, and later checks
 * override earlier ones. setData notifies the list, while addData and clear leave notifying to the
 * caller.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.util.TimeUtils;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter {
    public final static String SERVICE_ENABLE = "1";//服务 开启状态
    public final static String SERVICE_DISABLE = "0";//服务 关闭状态
    private Context context;
    /**
     * Must be non-null before the list is shown, because getCount calls size() on it; addData and
     * clear skip a null list.
     */
    private ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data;

    public DiscountAdapter(Context context, ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data) {
        this.data = data;
        this.context = context;
    }

    public void setData(ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place and does not notify; if the held list is null, the new
     * items are dropped.
     */
    public void addData(ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data) {
        if (this.data != null)
            this.data.addAll(data);
    }

    public void clear() {
        if (data != null && !data.isEmpty())
            data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored as the tag so that later calls with
            // this convertView skip the view lookups.
            convertView = View.inflate(context, R.layout.item_discount_list, null);
            holder = new ViewHolder();
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.discount_state = (TextView) convertView.findViewById(R.id.discount_state);
            holder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count);
            holder.discount_state_icon = (TextView) convertView.findViewById(R.id.discount_state_icon);
            holder.discount_type = (TextView) convertView.findViewById(R.id.discount_type);
            holder.discount_type_icon = (TextView) convertView.findViewById(R.id.discount_type_icon);
            holder.right_icon = (TextView) convertView.findViewById(R.id.textView_icon1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscountLimitimeAdapter.DiscountLimitimeModel bean = data.get(position);
        // Shows only the first 16 characters of each time string, so both strings must hold at
        // least 16 characters.
        holder.startTime.setText(bean.getStartTime().substring(0, 16));
        holder.endTime.setText(bean.getEndTime().substring(0, 16));
        holder.goodsCount.setText(bean.getGoodsCount() + "件商品");
        holder.right_icon.setText(String.valueOf('\ue601'));
        // Enabled rows set both state views visible again, because a recycled row may have had
        // them hidden by the disabled branch.
        if (SERVICE_ENABLE.equals(data.get(position).getEnableStatus())) {//已启用

            holder.discount_state.setVisibility(View.VISIBLE);
            holder.discount_state_icon.setVisibility(View.VISIBLE);
            holder.discount_type_icon.setText(String.valueOf('\uf205'));
            holder.discount_type.setText("已开启");
            // If comparisonTime is false for the start, the entry is labelled upcoming; if it is
            // true for the start and false for the end, in progress. If it is true for both,
            // neither text is set here and the expiry check below supplies one.
            if (!TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, bean.getStartTime())) {//未开始
                holder.discount_state.setText("即将进行");
                holder.discount_state_icon.setText(String.valueOf('\ue61c'));
            } else if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, bean.getStartTime()) && !TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, bean.getEndTime())) {//进行中
                holder.discount_state.setText("进行中");
                holder.discount_state_icon.setText(String.valueOf('\ue63a'));
            }
            // eventStatus 3 overrides the time-based label with paused, but only for enabled
            // entries.
            if (bean.getEventStatus() == 3) {//暂停
                holder.discount_state.setText("暂停");
                holder.discount_state_icon.setText(String.valueOf('\ue67c'));
            }
        } else {
            holder.discount_type.setText("未开启");
            holder.discount_type_icon.setText(String.valueOf('\uf204'));
            holder.discount_state.setVisibility(View.INVISIBLE);
            holder.discount_state_icon.setVisibility(View.INVISIBLE);
        }
        //判断优惠是否过期
        if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, bean.getEndTime())) {
            // This block runs last and for enabled and disabled rows alike, so a true end-time
            // check replaces paused or any other label and shows views the disabled branch hid.
            // For example, a disabled entry past its end shows the disabled label plus expired.
            holder.discount_state.setVisibility(View.VISIBLE);
            holder.discount_state_icon.setVisibility(View.VISIBLE);
            holder.discount_state.setText("已过期");
            holder.discount_state_icon.setText(String.valueOf('\ue61c'));
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView startTime;
        public TextView endTime;
        public TextView discount_state;
        public TextView goodsCount;
        public TextView discount_state_icon;
        public TextView discount_type;
        public TextView discount_type_icon;
        public TextView right_icon;
    }

}
