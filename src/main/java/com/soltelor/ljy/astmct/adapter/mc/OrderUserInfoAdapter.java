/*
 * Renders UserInfoOrderModel entries from BaseAdapter's data as list rows with description,
 * amount, creation time and status text. The status text is colored by process state. Rows are
 * reused through the convertView tag pattern: a row is inflated and its four TextViews are cached
 * in a ViewHolder only when no view is passed in. Reused views get every field and the color set
 * again on each call.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.UserInfoOrderModel;
import com.soltelor.ljy.astmct.util.DateUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;

public class OrderUserInfoAdapter extends BaseAdapter<UserInfoOrderModel> {
    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_userinfo_orderlist, null);
            viewHolder = new ViewHolder();
            viewHolder.orderDes = (TextView) convertView.findViewById(R.id.item_userInfor_orderDes);
            viewHolder.orderAmt = (TextView) convertView.findViewById(R.id.item_userInfor_orderAmt);
            viewHolder.orderTime = (TextView) convertView.findViewById(R.id.item_userInfor_orderTime);
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.item_userInfor_orderStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        UserInfoOrderModel userInfoOrderModel = getData(position);
        viewHolder.orderDes.setText(userInfoOrderModel.getDescript());
        viewHolder.orderAmt.setText("￥"+userInfoOrderModel.getPayMoney());
        // createTime must hold a decimal number. It is parsed with Long.valueOf, which throws
        // NumberFormatException on other text, and then formatted with DateUtil's commonFormat.
        viewHolder.orderTime.setText(DateUtil.getInstance().formatDateLongToString(Long.valueOf(userInfoOrderModel.getCreateTime()), DateUtil.getInstance().commonFormat));
        viewHolder.orderStatus.setText(userInfoOrderModel.getProcessStateDesc());
        // processState must equal one of OrderProcessState's constant names, because Enum.valueOf
        // matches by name and throws IllegalArgumentException otherwise; the numeric codes play no
        // part. Finished states (Completed, Canceled, Close) get 0xffa8a8a8, and in-progress
        // states get 0xffF5A623. The color is set on every bind, so a recycled row never keeps the
        // previous item's color.
        switch (OrderProcessState.valueOf(userInfoOrderModel.getProcessState())){
            case Completed:
            case Canceled:
            case Close:
                viewHolder.orderStatus.setTextColor(0xffa8a8a8);
                break;
            case Delivering:
            case Created:
            case ToAccount:
            case Confirmed:
                viewHolder.orderStatus.setTextColor(0xffF5A623);
                break;
            default:viewHolder.orderStatus.setTextColor(0xffa8a8a8);
        }

        return convertView;
    }

    /**
     * Constant names must match the model's processState strings exactly, including case, for
     * valueOf in view to resolve them.
     */
    private enum OrderProcessState{
        Created(0,"新建,待付款"),//新建,待付款
        ToAccount(1,"已付款,待确认"),//已付款,待确认
        Confirmed(2,"已确认,履约中"),//已确认,履约中
        Completed(3,"已完成"),//已完成
        Canceled(4,"已取消"),//已取消
        Close(6,"已关闭"),//已关闭
        Delivering(7,"已发货");//已发货

        private int code;
        private String name;

        OrderProcessState(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode(){
            return code;
        }
        public void setCode(int code){
            this.code = code;
        }
        public String getName(){
            return name;
        }
        public void setName(String name){
            this.name = name;
        }
    }


    /**
     * Stored as the row's tag, so a reused row gets its four TextViews back without new lookups.
     */
    private static class ViewHolder{
        private TextView orderDes;
        private TextView orderAmt;
        private TextView orderTime;
        private TextView orderStatus;
    }

}
