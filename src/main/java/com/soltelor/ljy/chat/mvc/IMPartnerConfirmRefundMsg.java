/*
 * Represents a partner chat message confirming a refund. parser reads the order number and payment
 * channel name from the message's business JSON. show binds those fields into a row built from
 * item_impartner_confirm_refund: time, icon, an order label that opens order details when tapped,
 * and a refund note chosen by channel. show only reads the fields, so parser must run before the
 * row is bound.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMPartnerConfirmRefundMsg extends IMMsg
{
    private static final String TAG = "IMPartnerConfirmRefundM";
    private String orderNumber; // 订单号
    private String payChannelName; // 支付通道名

    public IMPartnerConfirmRefundMsg()
    {
        super(MessageBusinessId.IMPartnerConfirmRefund.toString());
    }

    @Override
    public void parser()
    {
        super.parser();
        try
        {
            // Reads the business content string left by super.parser; if it is not valid JSON, the
            // error is logged and both fields keep their previous values, which are null on a new
            // message.
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            this.orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
            this.payChannelName = JsonUtil.getJsonString(jsonObject, "payChannelName");
        }
        catch (Exception e)
        {
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(final Context context, View view, List<IMMsg> details, int i, BaseAdapter.AdapterItemListener adapterItemListener)
    {
        Holder holder;
        if (view == null)
        {
            // A row is inflated and its child views cached in a Holder only when no view is passed
            // in; a passed-in view must already carry a Holder from an earlier call.
            view = LayoutInflater.from(context).inflate(com.soltelor.ljy.chat.R.layout.item_impartner_confirm_refund, null);
            holder = new Holder();
            view.setTag(holder);
            holder.timeTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_confirm_refund_time_txt);
            holder.iconImg = (ImageView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_confirm_refund_icon_img);
            holder.orderNumberTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_confirm_refund_order_number_txt);
            holder.descTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_confirm_refund_content_txt);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, details, i);
        loadIcon(context, holder.iconImg);
        holder.orderNumberTxt.setText("订单" + this.orderNumber); // 订单号
        // The listener is replaced on every bind and reads this message's orderNumber at tap time,
        // so a reused row opens the order it currently shows; the number is sent with an "M"
        // prefix.
        holder.orderNumberTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MessageManager.manager().sendMessageCommon("CHAT_ORDER_GOTO_ORDERDETAIL", context, "M" + orderNumber);
            }
        });

        // Only the channel INST_GIGOLD, in any letter case, gets the note about the change
        // account; a null, empty or other channel gets the note about the original payment account
        // and about seven working days.
        if (StringUtil.isNotEmpty(this.payChannelName) && this.payChannelName.equalsIgnoreCase("INST_GIGOLD"))
        {
            holder.descTxt.setText("资金将原路退回到您的零钱帐户，请注意查收款项。");
        }
        else
        {
            holder.descTxt.setText("资金会原路退回到您支付时使用的账户，预计7个工作日内到账，请留意查收款项。");
        }

        return view;
    }

    private static class Holder
    {
        public TextView timeTxt; // 时间
        public ImageView iconImg; // 头像
        public TextView descTxt; // 描述
        public TextView orderNumberTxt; // 订单号
    }

    public String getOrderNumber()
    {
        return this.orderNumber;
    }

    public void setOrderNumber(final String orderNumber)
    {
        this.orderNumber = orderNumber;
    }
}
