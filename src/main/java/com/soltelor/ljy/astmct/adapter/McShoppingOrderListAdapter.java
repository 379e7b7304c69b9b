/*
 * Renders shopping order rows showing description, price, creation time and thumbnail, plus either
 * the processing state or a pickup code. A Holder kept in each view's tag avoids repeated lookups.
 * The state colour depends on a flag that the owning fragment sets when it creates the adapter.
 * Taps on a row's inner layout go to the adapter listener as an action code of 0 followed by the
 * order bean.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;

public class McShoppingOrderListAdapter extends BaseAdapter<HttpShoppingOrderListRspBean.Data> {
    /**
     * Selects the state text colour: txt_assist when true, yellow when false. It is read on every
     * bind, so changing it affects only rows bound afterwards.
     */
    private boolean isControll;


    @Override
    public View view(int i, View view, ViewGroup viewGroup) {
        // Reads straight from the backing list, so i must be within its bounds.
        final HttpShoppingOrderListRspBean.Data data = getList().get(i);
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shopping_order_list, null);
            holder = new Holder();
            holder.layout = (LinearLayout) view.findViewById(R.id.list_layout);
            holder.icon = (ImageView) view.findViewById(R.id.shopping_icon);
            holder.shopContent = (TextView) view.findViewById(R.id.order_content);
            holder.shopMoney = (TextView) view.findViewById(R.id.order_money);
            holder.shopOrderTime = (TextView) view.findViewById(R.id.order_time_value);
            holder.orderType = (TextView) view.findViewById(R.id.order_type);
            holder.pickup_code_layout=(LinearLayout)view.findViewById(R.id.pickup_code_layout);
            holder.pickupCode=(TextView)view.findViewById(R.id.pickup_code);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.shopContent.setText(data.getDescript());
        if (isControll) {
            holder.orderType.setTextColor(getContext().getResources().getColor(R.color.txt_assist));
        } else {
            holder.orderType.setTextColor(getContext().getResources().getColor(R.color.yellow));
        }
        holder.orderType.setText(data.getProcessStateDesc());
        // The price is prefixed with the yuan sign and a space, and the amount string is shown as
        // received.
        holder.shopMoney.setText("¥ " + data.getPayMoney());
        // If MyUtils.isLongValid accepts createTime, it is formatted with TimeUtil's
        // DATE_PATTERN_6. Otherwise the raw string is displayed unchanged.
        boolean isTimeValid = MyUtils.isLongValid(data.getCreateTime());
        if (isTimeValid) {
            holder.shopOrderTime.setText(TimeUtil.getInstance().formatLong(data.getCreateTime(), TimeUtil.DATE_PATTERN_6));
        } else {
            holder.shopOrderTime.setText(data.getCreateTime());
        }
        if (StringUtil.isNotEmpty(data.getImgUrl())) {
            // The remote image is resized to a 70dp square converted to pixels, with the bundled
            // order picture used if loading fails. When there is no URL, that same picture is
            // loaded at the same size.
            Picasso.with(getContext()).load(data.getImgUrl()).error(R.mipmap.cells_shop_order_pic).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(holder.icon);
        } else {
            Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(holder.icon);
        }

        // grabbed community-delivery orders without a delivery status show the pickup code instead of the state
        if("COMMUNITY_DELIVERY".equals(data.getDeliveryType())
                && "Grabbed".equals(data.getGrabStatus())
                  && MyUtils.isEmpty(data.getDeliveryOrderStatus())){
            // The pickup code takes the place of the state label, so the label is hidden rather
            // than emptied.
            holder.orderType.setVisibility(View.GONE);
            holder.pickup_code_layout.setVisibility(View.VISIBLE);
            holder.pickupCode.setText(data.getPickupCode());
        }else { holder.orderType.setVisibility(View.VISIBLE);
            holder.pickup_code_layout.setVisibility(View.GONE);
        }

        // The click is attached to list_layout rather than the whole row. The leading 0 is the
        // action code that the fragment's listener switches on.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (getListener() != null) {
                    getListener().onAdapterItemListener(0, data);
                }
            }
        });
        return view;
    }


    /**
     * This should be called before the list is attached, as the fragment does, so that the first
     * rows already use the right colour.
     */
    public void iscontrollStateColor(boolean isControll) {
        this.isControll = isControll;
    }

    class Holder {
        ImageView icon;
        TextView shopContent;
        TextView shopMoney;
        TextView shopOrderTime;
        TextView orderType;
        LinearLayout layout,pickup_code_layout;
        TextView pickupCode;

    }

}
