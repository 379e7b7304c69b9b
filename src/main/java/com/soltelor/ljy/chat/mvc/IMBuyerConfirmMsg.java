/*
 * Shows a buyer-confirmation chat message as a row containing the order number. parser() reads
 * orderNumber from the business content JSON, and show() reuses a cached holder, fills the time,
 * icon and order text, and sends an order-detail message when the text is tapped.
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
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 买家确认消息
 */

public class IMBuyerConfirmMsg extends IMMsg {
    private static final String TAG = "IMBuyerConfirmMsg";
    /**
     * Remains null when the content has no orderNumber or cannot be parsed, and then renders as
     * "订单null".
     */
    private String orderNumber;

    public IMBuyerConfirmMsg() {
        super(MessageBusinessId.IMBuyerConfirm.toString());
    }

    @Override
    public void parser() {
        super.parser();
        try {
            JSONObject _ob = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(_ob, "orderNumber");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
            e.printStackTrace();
        }
    }

    @Override
    public View show(final Context context, View contentv, List<IMMsg> datas, int datapos, BaseAdapter.AdapterItemListener itemListener) {
        Holder vh;
        if (contentv == null) {
            contentv = LayoutInflater.from(context).inflate(R.layout.item_imbuyer_confirm, null);
            vh = new Holder();
            vh.time = (TextView) contentv.findViewById(R.id.imbuyer_confirm_time_txt);
            vh.iconImg = (ImageView) contentv.findViewById(R.id.imbuyer_confirm_icon_img);
            vh.contentTxt = (TextView) contentv.findViewById(R.id.imbuyer_confirm_content_txt);
            contentv.setTag(vh);
        } else {
            vh = (Holder) contentv.getTag();
        }
        setTime(vh.time, datas, datapos);
        loadIcon(context, vh.iconImg);
        vh.contentTxt.setText("订单" + orderNumber);
        // The listener is set again on each show() because recycled rows belong to other messages.
        vh.contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });

        return contentv;
    }


    /**
     * Caches the row's child views between recycled uses.
     */
    static class Holder {
        TextView time;
        ImageView iconImg;
        TextView contentTxt;
    }
}
