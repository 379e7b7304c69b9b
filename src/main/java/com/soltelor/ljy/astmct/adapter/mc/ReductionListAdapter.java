/*
 * Shows discount activities in a ListView adapter. Each row gives the activity name, its
 * start-to-end date range and a label that is either an unpublished marker or the activity's
 * validity state. The backing list starts as a private copy of the constructor's list, or empty
 * when that list is null. setDatas instead adopts the caller's list, after which clear and addData
 * change that list directly.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.util.MyFormatTime;

import java.util.ArrayList;
import java.util.List;

public class ReductionListAdapter extends BaseAdapter {
    private List<DiscountActivityAdapter.DiscountActivityModel> datas = new ArrayList<>();


    public ReductionListAdapter(List<DiscountActivityAdapter.DiscountActivityModel> dataList) {

        if (dataList != null) {
            datas.addAll(dataList);
        }
    }

    public void setDatas(List<DiscountActivityAdapter.DiscountActivityModel> datas) {
        this.datas = datas;
    }

    /**
     * Empties the current list in place. The caller must still notify the view for the change to
     * show.
     */
    public void clear() {
        if (datas != null && !datas.isEmpty())
            datas.clear();
    }

    /**
     * Null or empty input leaves the list unchanged; otherwise the items are appended in their
     * given order.
     */
    public void addData(List<DiscountActivityAdapter.DiscountActivityModel> marketingListModels) {
        if (datas != null && marketingListModels != null && !marketingListModels.isEmpty())
            datas.addAll(marketingListModels);
    }

    public List<DiscountActivityAdapter.DiscountActivityModel> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the position itself, not the model. To get the model, use getDatas().get(position).
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and looks up its views, so nothing from a recycled view
        // carries over.
        View view1 = View.inflate(viewGroup.getContext(), R.layout.item_voucher_list, null);
        //获取Item 控件对象
        TextView textView_name = (TextView) view1.findViewById(R.id.textView_name);
        TextView textView_time = (TextView) view1.findViewById(R.id.textView_time);
        TextView textView_type = (TextView) view1.findViewById(R.id.textView_type);
        textView_name.setText(datas.get(i).getName());
        //下面方法是将接口返回的时间进行转换 后 将开始时间到结束时间用 至 连接
        String start = MyFormatTime.formatTime(datas.get(i).getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String end = MyFormatTime.formatTime(datas.get(i).getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        // Both ends are converted from a full timestamp to a date only. If either result is an
        // empty string, both raw values are shown instead, so the range never mixes one formatted
        // end with one raw end.
        if (start.equals("") || end.equals("")) {
            textView_time.setText(datas.get(i).getStartTime() + " 至 " + datas.get(i).getEndTime());
        } else {
            textView_time.setText(start + " 至 " + end);

        }
        /**
         * 判断活动是否发布
         * Unpublished-未发布
         * Published-发布
         */
        String status = getStatus(datas.get(i).getActivityPostStatus());
        // An empty status means activityPostStatus was neither Unpublished nor Published. Only
        // Unpublished shows its own label. Published and unrecognized values both fall through to
        // the validity label; for example, Published with validityState Ongoing shows 进行中.
        if (status == null || status.equals("")) {
            textView_type.setText(getType(datas.get(i).getValidityState()));
        } else {
            if (status.equals("未发布")) {
                textView_type.setText(status);
            } else {
                //中间的是状态 未开始 进行中 已结束 暂停中
                textView_type.setText(getType(datas.get(i).getValidityState()));
            }
        }

        return view1;
    }

    /**
     * Compares against the exact strings NotAatThe, HasEnded and Ongoing. Any other value maps to
     * 暂停中, and type must be non-null.
     */
    private String getType(String type) {
        return type.equals("NotAatThe") ? "未开始" :
                type.equals("HasEnded") ? "已结束" :
                        type.equals("Ongoing") ? "进行中" : "暂停中";
    }

    /**
     * Returns an empty string for anything other than the two known values, and getView treats
     * that as having no publish status.
     */
    private String getStatus(String status) {
        return status.equals("Unpublished") ? "未发布" :
                status.equals("Published") ? "已发布" : "";
    }
}
