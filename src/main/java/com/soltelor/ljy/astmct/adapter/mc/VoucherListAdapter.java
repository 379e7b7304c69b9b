/*
 * Shows voucher entries with a name, a posted-over-total count, a status label and a date range,
 * backed by a list passed in or replaced through setDatas. Each getView call inflates a fresh row,
 * with no view reuse. The label is chosen from postStatus first and, when that allows it, from
 * proState through getType.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;

import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
    /**
     * Held by reference, so addData and clear change the caller's list in place; setDatas replaces
     * it without notifying the list view.
     */
    private List<VoucherListBean.VoucherRspInfo.VoucherListModel>  datas;

    public VoucherListAdapter( List<VoucherListBean.VoucherRspInfo.VoucherListModel>  datas) {
        this.datas = datas;
    }

    public void setDatas(List<VoucherListBean.VoucherRspInfo.VoucherListModel> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoucherListBean.VoucherRspInfo.VoucherListModel getItem(int position) {
        return datas.get(position);
    }

    public void addData( List<VoucherListBean.VoucherRspInfo.VoucherListModel> voucherListModels){
        // When the list is null, the added items are dropped; clear and getCount still need a
        // non-null list.
        if (this.datas != null){
            this.datas.addAll(voucherListModels);
        }
    }

    //清空数据
    public void clear(){
        this.datas.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View  itemView =  View.inflate(parent.getContext(), R.layout.item_voucher_list,  null);
        TextView textView_name = (TextView) itemView.findViewById(R.id.textView_name);
        TextView textView_time = (TextView) itemView.findViewById(R.id.textView_time);
        TextView textView_type = (TextView) itemView.findViewById(R.id.textView_type);
        TextView textView_content = (TextView) itemView.findViewById(R.id.textView_content);
        // Shows posted count over total, e.g. postCount 3 and postTotal 10 give "3/10".
        textView_content.setText(datas.get(position).postCount+"/"+datas.get(position).postTotal);
        textView_name.setText(datas.get(position).name);
        String status = datas.get(position).postStatus;
        // A null or empty status, and the Published and PausePublish statuses, show the proState
        // label; any other status shows a fixed unpublished label.
        if (status == null || status.equals("")){
            textView_type.setText(getType(datas.get(position).proState));
        }else if (status.equals("Published")||status.equals("PausePublish")){
            textView_type.setText(getType(datas.get(position).proState));
        }else {
            textView_type.setText("未发布");
        }


        String startTime = datas.get(position).startTime;
        String endTime = datas.get(position).endTime;
        String[] sTimes = null;
        String[] eTimes = null;
        // Each time is split on a space and only the part before the first space is shown, joined
        // by a fixed separator. If either time is null, the field keeps its layout default.
        if(startTime!=null){
                    sTimes = startTime.split(" ");
        }
        if(endTime!=null){
                    eTimes = endTime.split(" ");
        }
        if(sTimes!=null && sTimes.length>0 && eTimes!=null&& eTimes.length>0 ){
                    textView_time.setText(sTimes[0]+"至"+eTimes[0]);
        }
        return itemView;
    }
    private String getType(String type){

        // Maps each known proState value to a fixed label; any other non-null value gets the last
        // label, and null gives an empty string.
        return type!=null?(type.equals("NotAatThe")?"未开始":(type.equals("HasEnded")?"已结束":(type.equals("Ongoing")?"进行中":(type.equals("Paused")?"已暂停":"已过期")))):"";
    }
}
