/*
 * Displays a list of paid orders in a RecyclerView. Each row shows the order's creation time,
 * converted between two TimeUtil patterns, and its payment amount. Rows come from datas, which
 * starts empty and is replaced as a whole through setDatas. A click on a row passes that row's
 * bean to the registered AdapterListener, if one is set.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpOrderListRspBean;
import com.soltelor.ljy.frame.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {

    private Context context;

    /**
     * Starts as an empty list, so getItemCount returns 0 before any setDatas call. setDatas swaps
     * in the caller's list reference, and getDatas returns that same list for in-place edits.
     */
    private List<HttpOrderListRspBean.PageInfoBean.ListBean> datas;

    private AdapterListener adapterListener;

    public OrderListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_order_pay,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HttpOrderListRspBean.PageInfoBean.ListBean bean = datas.get(position);

        // createTime is parsed with DATE_PATTERN_6 and re-emitted in DATE_PATTERN_8, after the
        // order-time label.
        holder.timeTxt.setText("下单时间：" + TimeUtil.getInstance()
                .formatString(bean.getCreateTime(),TimeUtil.DATE_PATTERN_6,TimeUtil.DATE_PATTERN_8));
        holder.amtTxt.setText("￥" + bean.getPayMoney());


        // bean is captured as final so the listener reports the item bound at that moment, even
        // after the row is recycled. With no listener set, a click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adapterListener) adapterListener.listener(bean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<HttpOrderListRspBean.PageInfoBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<HttpOrderListRspBean.PageInfoBean.ListBean> datas) {
        this.datas = datas;
    }
    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public interface AdapterListener{
        /**
         * Varargs callback. This adapter passes exactly one argument, the clicked ListBean.
         */
        void listener(Object...datas);
    }
    class Holder extends RecyclerView.ViewHolder {
        TextView timeTxt;
        TextView amtTxt;

        public Holder(View itemView) {
            super(itemView);
            timeTxt = (TextView) itemView.findViewById(R.id.order_pay_time_txt);
            amtTxt = (TextView) itemView.findViewById(R.id.order_pay_amt_txt);

        }

    }

}
