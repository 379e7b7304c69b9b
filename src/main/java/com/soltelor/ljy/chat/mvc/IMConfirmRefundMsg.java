/*
 * Represents a refund-confirmation chat message. parser pulls the order number and the payment
 * channel name out of the message's business JSON, and show binds them into a recycled list row.
 * The row has a left panel and a right panel; isMeSend decides which one is visible, and showRight
 * or showLeft fills it with the icon, the order number and a refund note chosen by payment
 * channel. Tapping the order number sends CHAT_ORDER_GOTO_ORDERDETAIL through MessageManager with
 * that order number. parser has to run before show, because show only reads the fields that parser
 * sets.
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
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMConfirmRefundMsg extends IMMsg {
    private static final String TAG = "IMConfirmRefundMsg";

    private String orderNumber;

    private String payChannelName;

    public IMConfirmRefundMsg() {
        super(MessageBusinessId.IMConfirmRefund.toString());
    }

    @Override
    public String descriptionM() {
        return "订单已退款";
    }

    @Override
    public String descriptionU() {
        return "您收到一笔订单退款，请查看";
    }

    /**
     * Runs the base parse first, then reads the two keys from getBusinessContent. Bad or missing
     * JSON is only logged, so the fields keep their earlier values (null on a fresh message), and
     * the order text then ends in the word null.
     */
    @Override
    public void parser() {
        super.parser();
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
            payChannelName = JsonUtil.getJsonString(jsonObject, "payChannelName");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    /**
     * A recycled row arrives with its holder in the view tag, so the findViewById lookups run only
     * once per inflated view.
     */
    @Override
    public View show(final Context context, View view, List<IMMsg> list, int position, BaseAdapter.AdapterItemListener listener) {
        final Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_imconfirm_refund, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.imconfirm_refund_time_txt);
            {
                holder.left = view.findViewById(R.id.imconfirm_refund_left_ly);
                holder.leftIconImg = (ImageView) view.findViewById(R.id.imconfirm_refund_left_icon_img);
                holder.leftOrderNumberTxt = (TextView) view.findViewById(R.id.imconfirm_refund_left_order_number_txt);
                holder.leftDescTxt = (TextView) view.findViewById(R.id.imconfirm_refund_left_desc_txt);
            }

            {
                holder.right = view.findViewById(R.id.imconfirm_refund_right_ly);
                holder.rightIconImg = (ImageView) view.findViewById(R.id.imconfirm_refund_right_icon_img);
                holder.rightOrderNumberTxt = (TextView) view.findViewById(R.id.imconfirm_refund_right_order_number_txt);
                holder.rightDescTxt = (TextView) view.findViewById(R.id.imconfirm_refund_right_desc_txt);
            }


            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, list, position);

        // Both panels live in one layout, so the unused one must be hidden explicitly; a recycled
        // row may still show the panel from its previous message.
        if (isMeSend(context)) {
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            showRight(context, holder);
        } else {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            showLeft(context, holder);
        }

        // Listeners are reattached on every bind so the captured message, and its orderNumber, is
        // the one now shown rather than the one the recycled row last displayed.
        holder.rightOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });

        holder.leftOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });

        holder.rightOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });
        return view;
    }

    private void showRight(Context context, Holder holder) {
        loadIcon(context, holder.rightIconImg);
        holder.rightOrderNumberTxt.setText("订单" + orderNumber);
        // Only a channel name equal to INST_GIGOLD, ignoring case, gets the first refund note; a
        // null, empty or any other channel gets the second note.
        if(StringUtil.isNotEmpty(payChannelName) && payChannelName.equalsIgnoreCase("INST_GIGOLD")){
            holder.rightDescTxt.setText("资金将原路退回到您的零钱帐户，请注意查收款项。");
        }else {
            holder.rightDescTxt.setText("资金会原路退回到您支付时使用的账户，预计7个工作日内到账，请留意查收款项。");
        }
    }

    private void showLeft(Context context, Holder holder) {
        // Mirrors showRight but writes into the left panel's views; keep the two in step when
        // changing the texts.
        loadIcon(context, holder.leftIconImg);
        holder.leftOrderNumberTxt.setText("订单" + orderNumber);
        if(StringUtil.isNotEmpty(payChannelName) && payChannelName.equalsIgnoreCase("INST_GIGOLD")){
            holder.leftDescTxt.setText("资金将原路退回到您的零钱帐户，请注意查收款项。");
        }else {
            holder.leftDescTxt.setText("资金会原路退回到您支付时使用的账户，预计7个工作日内到账，请留意查收款项。");
        }
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Caches the row's child views in the view tag; the left and right fields belong to the two
     * panels of the one layout.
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
