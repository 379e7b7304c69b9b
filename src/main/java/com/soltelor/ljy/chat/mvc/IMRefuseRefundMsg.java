/*
 * Chat card telling that a merchant refused a refund. parser reads the order number from the JSON
 * business content. show fills the refund-card layout on the right for the sender and on the left
 * for the receiver, with a different sentence for each. The order number is made clickable to open
 * that order's details through MessageManager. The two description methods give the list summary
 * for each side.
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
 * 商家拒绝退款的消息。业务内容带订单号，点订单号打开订单详情。
 * 与确认退款消息同样的卡片（item_imconfirm_refund）：商家自己一侧在右，买家一侧在左。
 */
public class IMRefuseRefundMsg extends IMMsg {
    private static final String TAG = "IMRefuseRefundMsg";

    /**
     * Filled only by parser; it stays null if the content lacks the key or is not valid JSON.
     */
    private String orderNumber;

    public IMRefuseRefundMsg() {
        super(MessageBusinessId.IMRefuseRefund.toString());
    }

    @Override
    public String descriptionM() {
        return "已拒绝订单退款";
    }

    @Override
    public String descriptionU() {
        return "商家拒绝了您的退款申请，请查看";
    }

    @Override
    public void parser() {
        // Base fields first, because the business content read below is one of them.
        super.parser();
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(final Context context, View view, List<IMMsg> list, int position, BaseAdapter.AdapterItemListener listener) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_imconfirm_refund, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.imconfirm_refund_time_txt);
            holder.left = view.findViewById(R.id.imconfirm_refund_left_ly);
            holder.leftIconImg = (ImageView) view.findViewById(R.id.imconfirm_refund_left_icon_img);
            holder.leftOrderNumberTxt = (TextView) view.findViewById(R.id.imconfirm_refund_left_order_number_txt);
            holder.leftDescTxt = (TextView) view.findViewById(R.id.imconfirm_refund_left_desc_txt);
            holder.right = view.findViewById(R.id.imconfirm_refund_right_ly);
            holder.rightIconImg = (ImageView) view.findViewById(R.id.imconfirm_refund_right_icon_img);
            holder.rightOrderNumberTxt = (TextView) view.findViewById(R.id.imconfirm_refund_right_order_number_txt);
            holder.rightDescTxt = (TextView) view.findViewById(R.id.imconfirm_refund_right_desc_txt);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, list, position);

        // Picks the order-number view of whichever side is visible, so the text and the click
        // handling below are written once for both sides.
        TextView orderNumberTxt;
        if (isMeSend(context)) {
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            loadIcon(context, holder.rightIconImg);
            holder.rightDescTxt.setText("您已拒绝该订单的退款申请。");
            orderNumberTxt = holder.rightOrderNumberTxt;
        } else {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            loadIcon(context, holder.leftIconImg);
            holder.leftDescTxt.setText("商家拒绝了您的退款申请，如有疑问请联系商家。");
            orderNumberTxt = holder.leftOrderNumberTxt;
        }
        // For orderNumber "2024001" the text becomes "订单2024001".
        orderNumberTxt.setText("订单" + orderNumber);
        // The listener is replaced on every bind, so a recycled row opens the order of the message
        // it currently shows, not of one it showed before.
        orderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order number as the payload of the "CHAT_ORDER_GOTO_ORDERDETAIL"
                // message; what happens next depends on whoever handles that key.
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });
        return view;
    }

    /**
     * Caches both sides' views in the view tag so rebinding a recycled row does no lookups.
     */
    static class Holder {
        TextView timeTxt;

        View left;
        ImageView leftIconImg;
        TextView leftOrderNumberTxt;
        TextView leftDescTxt;

        View right;
        ImageView rightIconImg;
        TextView rightOrderNumberTxt;
        TextView rightDescTxt;
    }
}
