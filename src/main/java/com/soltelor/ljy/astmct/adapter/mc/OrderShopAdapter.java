/*
 * Binds shopping-order Data items to RecyclerView rows showing an image, a description, the
 * creation time, the amount and a mark that is either a pickup code or the status text. Items come
 * from datas, which starts empty and is replaced through setDatas. Each bind rewrites every field
 * of the row, including the image and the mark, so a recycled row never shows values left from an
 * earlier item. A click hands the bound Data to the AdapterListener, if one is set.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean.Data;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderShopAdapter extends RecyclerView.Adapter<OrderShopAdapter.Holder> {

    private static final String TAG = "OrderShopAdapter";
    private Context context;

    /**
     * Empty until setDatas is called. setDatas keeps the caller's list reference rather than
     * copying it, and getDatas returns the same list.
     */
    private List<Data> datas;

    private AdapterListener adapterListener;

    public OrderShopAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_shopping_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Data data = datas.get(position);

        // A non-empty imgUrl is loaded from that address; otherwise the bundled placeholder mipmap
        // is shown. Both paths resize to 70dp converted to pixels for this context, so the icon
        // has the same size in either case.
        if(!TextUtils.isEmpty(data.getImgUrl())){
            Picasso.with(context)
                    .load(data.getImgUrl())
                    .resize(MathUtil.diptopx(context,70),MathUtil.diptopx(context,70))
                    .into(holder.iconImg);
        }else{
            Picasso.with(context)
                    .load(R.mipmap.cells_shop_order_pic)
                    .resize(MathUtil.diptopx(context,70),MathUtil.diptopx(context,70))
                    .into(holder.iconImg);
        }

        holder.nameTxt.setText(data.getDescript());
        // createTime is first parsed as text in DATE_PATTERN_6. If that throws, it is retried as a
        // long timestamp. If that also throws, the error is logged and timeTxt is cleared.
        try {
            holder.timeTxt.setText(TimeUtil.getInstance().formatString(data.getCreateTime(), TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_8));
        } catch (Exception e) {
            try {
                holder.timeTxt.setText(TimeUtil.getInstance().formatLong(data.getCreateTime(), TimeUtil.DATE_PATTERN_8));
            } catch (Exception e1) {
                Log.e(TAG, "onBindViewHolder: ", e1);
                holder.timeTxt.setText("");
            }
        }
        // The amount is shown as given by getPayMoney, after a yuan sign and a space, with no
        // rounding or formatting here.
        holder.amtTxt.setText("¥ " + data.getPayMoney());

        // The pickup code replaces the status text only when all three conditions hold: community
        // delivery, grab status Grabbed, and no delivery-order status. For example,
        // COMMUNITY_DELIVERY with Grabbed and an empty deliveryOrderStatus shows the pickup code.
        // Once deliveryOrderStatus has any value, processStateDesc is shown instead. Both branches
        // set markTxt, so recycled rows never keep an old mark.
        if ("COMMUNITY_DELIVERY".equals(data.getDeliveryType())
                && "Grabbed".equals(data.getGrabStatus())
                && MyUtils.isEmpty(data.getDeliveryOrderStatus())) {
            holder.markTxt.setText(data.getPickupCode());
        }else {
            holder.markTxt.setText(data.getProcessStateDesc());
        }

        // data is final and captured per bind, so each row reports its own item. With no listener
        // set, a click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adapterListener) adapterListener.listener(data);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public interface AdapterListener {
        /**
         * Varargs callback. This adapter passes a single Data argument.
         */
        void listener(Object... datas);
    }

    /**
     * Looks up the five row views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView iconImg;
        TextView nameTxt;
        TextView timeTxt;
        TextView amtTxt;
        TextView markTxt;

        public Holder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.shopping_order_list_icon_img);
            nameTxt = (TextView) itemView.findViewById(R.id.shopping_order_list_name_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.shopping_order_list_time_txt);
            amtTxt = (TextView) itemView.findViewById(R.id.shopping_order_list_amt_txt);
            markTxt = (TextView) itemView.findViewById(R.id.shopping_order_list_mark_txt);
        }
    }
}
