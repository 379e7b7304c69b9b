/*
 * Represents a partner-order chat message. parser reads the order number, goods description, goods
 * price and total from the business JSON, and show binds them into a single recycled row with no
 * sender or receiver split. The pay button is enabled unless the process status is Process, and a
 * tap sends PAY through MessageManager.sendMessageCommon with the order number and this message.
 * parser must run before show for the fields to be filled.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMCreatePartnerOrderMsg extends IMMsg {
    private static final String TAG = "IMCreatePartnerOrderMsg";

    private String orderNumber;
    private String goodsDesc;
    private String goodsPrice;
    private String totalMoney;


    public IMCreatePartnerOrderMsg() {
        super(MessageBusinessId.IMCreatePartnerOrder.toString());
    }

    /**
     * Runs the base parse, then reads four keys. Invalid JSON is only logged, and the fields keep
     * their earlier values, which are null on a fresh message.
     */
    @Override
    public void parser() {
        super.parser();
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
            goodsDesc = JsonUtil.getJsonString(jsonObject, "goodsDesc");
            goodsPrice = JsonUtil.getJsonString(jsonObject, "goodsPrice");
            totalMoney = JsonUtil.getJsonString(jsonObject, "totalMoney");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    /**
     * Every value is set again on each bind because the adapter may hand back a row last used by
     * another message; the holder in the view tag saves the lookups.
     */
    @Override
    public View show(final Context context, View view, List<IMMsg> list, int position, BaseAdapter.AdapterItemListener adapterItemListener) {
        final Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_imcreate_partner_order, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.imcreate_partner_order_time_txt);
            holder.iconImg = (ImageView) view.findViewById(R.id.imcreate_partner_order_icon_img);
            holder.descTxt = (TextView) view.findViewById(R.id.imcreate_partner_order_desc_txt);
            holder.priceTxt = (TextView) view.findViewById(R.id.imcreate_partner_order_price_txt);
            holder.payTxt = (TextView) view.findViewById(R.id.imcreate_partner_order_pay_txt);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, list, position);
        loadIcon(context, holder.iconImg);
        holder.descTxt.setText(getGoodsDesc());
        // The total is shown after a yuan sign, and a null total prints as the word null.
        holder.priceTxt.setText("￥"+getTotalMoney());

        // A processed order gets a disabled pay button in the other text colour, so the listener
        // set below does not fire for it.
        if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())) {
            holder.payTxt.setTextColor(0xffa8a8a8);
            holder.payTxt.setEnabled(false);
        } else {
            holder.payTxt.setTextColor(0xff29c985);
            holder.payTxt.setEnabled(true);
        }
        // The listener is reattached on each bind so a tap pays for the message now shown, not the
        // one the recycled row last held.
        holder.payTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(context);
            }
        });
        return view;
    }

    private void pay(Context context){
        MessageManager.manager().sendMessageCommon("PAY", context, orderNumber, this);
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Child views cached in the row's tag so that a recycled row skips the lookups.
     */
    private static class Holder {
        TextView timeTxt;
        ImageView iconImg;
        TextView descTxt;
        TextView priceTxt;
        TextView payTxt;

    }
}
