/*
 * Represents a partner chat message reporting a completed payment. parser pulls the order number
 * out of the business JSON, and show renders it in a row built from
 * item_impartner_payment_completed. show only reads the field, so parser must run before the row
 * is bound.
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
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 合伙人消息，付款成功
 */
public class IMPartnerPaymentCompletedMsg extends IMMsg
{
    private static final String TAG = "IMPartnerPaymentComplet";
    private String orderNumber; // 订单号

    public IMPartnerPaymentCompletedMsg()
    {
        super(MessageBusinessId.IMPartnerPaymentCompleted.toString());
    }

    @Override
    public void parser()
    {
        super.parser();
        try
        {
            // On invalid JSON the error is logged and orderNumber keeps its previous value, which
            // is null on a new message.
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            this.orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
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
            // A new row is inflated and its views cached in a Holder only when there is no view to
            // reuse.
            view = LayoutInflater.from(context).inflate(com.soltelor.ljy.chat.R.layout.item_impartner_payment_completed, null);
            holder = new Holder();
            view.setTag(holder);
            holder.timeTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_payment_completed_time_txt);
            holder.iconImg = (ImageView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_payment_completed_icon_img);
            holder.contentTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impartner_payment_completed_content_txt);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, details, i);
        loadIcon(context, holder.iconImg);
        holder.contentTxt.setText("订单" + this.orderNumber); // 订单号
        // Set anew on every bind, so a reused row opens the order of the message it currently
        // shows; as in the refund message, the number is sent with an "M" prefix.
        holder.contentTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MessageManager.manager().sendMessageCommon("CHAT_ORDER_GOTO_ORDERDETAIL", context, "M" + orderNumber);
            }
        });
        return view;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row.
     */
    private static class Holder
    {
        public TextView timeTxt; // 时间
        public ImageView iconImg; // 头像
        public TextView contentTxt; // 内容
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
