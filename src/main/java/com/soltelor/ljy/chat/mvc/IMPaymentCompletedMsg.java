/*
 * Represents a merchant-side chat message for a paid order and lets the merchant pick a delivery
 * method from the chat row. parser reads the order, goods, buyer, address, self-pickup flag and
 * allowed delivery types from the business JSON. show then draws either a right bubble with read
 * status or a left bubble whose delivery buttons are enabled only while the message is
 * unprocessed. Merchant delivery posts a request; helper delivery hands off by message and waits
 * for a success broadcast; express delivery only hands off by message. A successful request, error
 * code LB1108 and the helper broadcast all end in refreshMsg, which marks the message processed,
 * stores it and redraws the list.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRspBean;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRsqBean;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 商家消息，付款成功
 */
public class IMPaymentCompletedMsg extends IMMsg
{
    private static final String TAG = "IMPaymentCompletedMsg";
    private String orderNumber; // 订单号
    private String goodsDesc; // 商品信息描述
    private String buyerName; // 买家名
    private String deliverAddress; // 配送地址
    private String selfPickStatus; // 是否到店自提
    private String deliveryTypes; // 配送方式
    /**
     * Set when the helper-delivery button is tapped, so only that message reacts to the later
     * success broadcast; it is cleared before refreshing, so a repeated broadcast does nothing.
     */
    private boolean astDeliveryPending; // 已请求帮手配送，等待推送

    /**
     * Every instance registers its own listener for PUSH_IMPAY_AST_DELIVERY_SUCCESS as it is
     * built. The listener refreshes only when astDeliveryPending is set and a ChatActivity is
     * found, and it uses that activity as the context for refreshMsg.
     */
    public IMPaymentCompletedMsg()
    {
        super(MessageBusinessId.IMPaymentCompleted.toString());
        // 接受到助理配送成功的页面刷新
        MessageManager.manager().registMessage("PUSH_IMPAY_AST_DELIVERY_SUCCESS", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener()
        {
            @Override
            public void actionMessage(Object... objects)
            {
                ChatActivity chatActivity = ActivityManager.shareInstance().peekClass(ChatActivity.class);
                if (astDeliveryPending && chatActivity != null)
                {
                    astDeliveryPending = false;
                    refreshMsg(chatActivity);
                }
            }
        }));
    }

    /**
     * Fixed summary texts for the two description methods; neither depends on the parsed fields.
     */
    @Override
    public String descriptionM()
    {
        return "您有一笔订单，请尽快处理";
    }

    @Override
    public String descriptionU()
    {
        return "您的订单已付款成功，正在等待商家确认";
    }

    @Override
    public void parser()
    {
        super.parser();
        try
        {
            // On invalid JSON the error is logged and all six fields keep their previous values,
            // which are null on a new message.
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            this.orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
            this.goodsDesc = JsonUtil.getJsonString(jsonObject, "goodsDesc");
            this.buyerName = JsonUtil.getJsonString(jsonObject, "buyerName");
            this.deliverAddress = JsonUtil.getJsonString(jsonObject, "deliverAddress");
            this.selfPickStatus = JsonUtil.getJsonString(jsonObject, "selfPickStatus");
            this.deliveryTypes = JsonUtil.getJsonString(jsonObject, "deliveryTypes");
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
            // Views for both bubble sides and the status bar are looked up once and cached, so
            // later binds only toggle visibility and refill them.
            view = LayoutInflater.from(context).inflate(com.soltelor.ljy.chat.R.layout.item_impayment_completed, null);
            holder = new Holder();
            view.setTag(holder);
            holder.timeTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_time_txt);
            holder.left = view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_ly);
            holder.leftIconImg = (ImageView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_icon_img);
            holder.leftOrderNumberTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_order_number_txt);
            holder.leftDeliveryLy = (LinearLayout) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_delivery_ly);
            holder.leftSelfDeliveryTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_self_delivery_txt);
            holder.leftExpressDeliveryTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_express_delivery_txt);
            holder.leftAstDeliveryTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_ast_delivery_txt);
            holder.leftUserselfPickupTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_left_userself_pickup_txt);
            holder.right = view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_right_ly);
            holder.rightIconImg = (ImageView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_right_icon_img);
            holder.rightOrderNumberTxt = (TextView) view.findViewById(com.soltelor.ljy.chat.R.id.impayment_completed_right_order_number_txt);
            // The casts fix the order expected from getStatusBarView: read text, unread text,
            // progress bar and failure icon at indices 0 to 3.
            holder.readTxt = (TextView) getStatusBarView(context, view)[0];
            holder.unreadTxt = (TextView) getStatusBarView(context, view)[1];
            holder.progressBar = (ProgressBar) getStatusBarView(context, view)[2];
            holder.failImg = (ImageView) getStatusBarView(context, view)[3];
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, details, i);
        // When isMeSend is true the right bubble with read status is shown; otherwise the left
        // bubble with delivery options is shown. The other side is set to GONE so a reused row
        // never shows both.
        if (isMeSend(context))
        {
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            showRight(context, holder, adapterItemListener);
        }
        else
        {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            showLeft(context, holder);
        }
        // Both order labels get listeners even though one side is hidden. Unlike the partner
        // messages, the plain order number is passed through sendMessage with false and no "M"
        // prefix.
        holder.leftOrderNumberTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });
        holder.rightOrderNumberTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });
        return view;
    }

    private void showLeft(final Context context, Holder holder)
    {
        loadIcon(context, holder.leftIconImg);
        holder.leftOrderNumberTxt.setText("订单" + this.orderNumber); // 订单号
        // 到店自提
        if("YES".equalsIgnoreCase(this.selfPickStatus))
        {
            // A selfPickStatus of YES, in any letter case, shows only the pickup label; null or
            // any other value shows the delivery-option row instead.
            holder.leftUserselfPickupTxt.setVisibility(View.VISIBLE);
            holder.leftDeliveryLy.setVisibility(View.GONE);
        }
        else
        {
            holder.leftUserselfPickupTxt.setVisibility(View.GONE);
            holder.leftDeliveryLy.setVisibility(View.VISIBLE);
        }
        // 这里的状态 需要根据 快递和自己配送的是否可以配送来判断
        holder.leftSelfDeliveryTxt.setEnabled(false);
        holder.leftAstDeliveryTxt.setEnabled(false);
        holder.leftExpressDeliveryTxt.setEnabled(false);

        // All three options start disabled and greyed on every bind, so a reused row keeps no
        // state from another message. Taps on disabled views do not reach the listeners below, so
        // only the options re-enabled next respond.
        holder.leftSelfDeliveryTxt.setTextColor(-2696742);
        holder.leftAstDeliveryTxt.setTextColor(-2696742);
        holder.leftExpressDeliveryTxt.setTextColor(-2696742);

        // Options are enabled only while the message is unprocessed; once refreshMsg sets Process,
        // the redraw leaves all three disabled. Nothing is enabled when deliveryTypes is null or
        // empty.
        if (!getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())) // 未处理
        {
            if (StringUtil.isNotEmpty(this.deliveryTypes))
            {
                // 去掉首尾字符
                String restString = this.deliveryTypes.substring(1);
                // deliveryTypes is read as a bracketed list. For "[2,8]", dropping the first and
                // last characters gives "2,8", which splits into "2" and "8" and enables merchant
                // delivery and express delivery.
                String sub = restString.substring(0, restString.length()-1);
                String[] deliveryTypesP = sub.split(",");
                for(int i = 0; i < deliveryTypesP.length; i++)
                {
                    String deliveryTypes = deliveryTypesP[i];
                    // Each entry is compared whole against the DeliveryTypes values; an unmatched
                    // entry, including "1", enables nothing.
                    if (deliveryTypes.equalsIgnoreCase(DeliveryTypes.MERCHANT_DELIVERY.getValue()))
                    {
                        holder.leftSelfDeliveryTxt.setEnabled(true);
                        holder.leftSelfDeliveryTxt.setTextColor(-12218395);
                    }
                    if (deliveryTypes.equalsIgnoreCase(DeliveryTypes.COMMUNITY_DELIVERY.getValue()))
                    {
                        holder.leftAstDeliveryTxt.setEnabled(true);
                        holder.leftAstDeliveryTxt.setTextColor(-12218395);
                    }
                    if (deliveryTypes.equalsIgnoreCase(DeliveryTypes.MERCHANT_EXPRESS_DELIVERY.getValue()))
                    {
                        holder.leftExpressDeliveryTxt.setEnabled(true);
                        holder.leftExpressDeliveryTxt.setTextColor(-12218395);
                    }
                }
            }
        }

        holder.leftSelfDeliveryTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 商家自配送
                final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(context, "加载中");
                progressDialogUtil.show();
                HttpSellerSelectDeliveryRsqBean httpSellerSelectDeliveryRsqBean = new HttpSellerSelectDeliveryRsqBean();
                httpSellerSelectDeliveryRsqBean.setOrderNumber(orderNumber);
                // "2" is the MERCHANT_DELIVERY value; the request goes to the URL cached under
                // SELLER_DELIVERY_URL.
                httpSellerSelectDeliveryRsqBean.setDeliveryType("2");
                SPCache spCache = SPCache.manager(context);
                String urlString = spCache.get("SELLER_DELIVERY_URL");
                JsonBeanRequestEngine<HttpSellerSelectDeliveryRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context, urlString, HttpSellerSelectDeliveryRspBean.class)
                                                                                                       .setReqEntity(httpSellerSelectDeliveryRsqBean)
                                                                                                       .create();
                jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpSellerSelectDeliveryRspBean>(context, false)
                {
                    @Override
                    public void onError(VolleyError error)
                    {
                        progressDialogUtil.dismiss();
                        // Operation errors carry a response code and text. Code LB1108 still marks
                        // the message processed, and any non-empty text is shown as a toast; all
                        // other errors go to showErrorMsg.
                        if(error instanceof OperationError)
                        {
                            OperationError operationError = (OperationError) error;
                            String rspInf = operationError.getOperationInfo().getRspInf();
                            if (operationError.getOperationInfo().getRspCd().equalsIgnoreCase("LB1108"))
                            {
                                refreshMsg(context);
                            }
                            if(StringUtil.isNotEmpty(rspInf))
                            {
                                Toast.makeText(context, rspInf, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            showErrorMsg(error, false);
                        }
                    }

                    @Override
                    public void onResponse(HttpSellerSelectDeliveryRspBean response)
                    {
                        try
                        {
                            // On success the dialog is closed and the message is marked processed,
                            // so the redraw disables the options; an exception here is logged and
                            // shown as a delivery-failure toast.
                            progressDialogUtil.dismiss();
                            refreshMsg(context); // 页面回显
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "onResponse: ", e);
                            COptUtil.showShortToast(context, "配送失败");
                        }
                    }
                });
            }
        });

        holder.leftAstDeliveryTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Helper delivery does not finish here: the flag waits for the success broadcast
                // handled in the constructor, while the order, goods, buyer and address are passed
                // on via PUSH_IMPAY_AST_DELIVERY.
                astDeliveryPending = true;
                MessageManager.manager().sendMessageCommon("PUSH_IMPAY_AST_DELIVERY", context, orderNumber, goodsDesc, buyerName, deliverAddress);
            }
        });

        holder.leftExpressDeliveryTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                expressDelivery(context);
            }
        });
    }

    private void showRight(final Context context, Holder holder, BaseAdapter.AdapterItemListener adapterItemListener)
    {
        loadIcon(context, holder.rightIconImg);
        holder.rightOrderNumberTxt.setText("订单" + this.orderNumber); // 订单号
        // getReceiveStatus must name a ReceiveStatus constant, because valueOf throws
        // IllegalArgumentException otherwise; that constant's value decides which status views
        // show.
        setStatusBarState(ReceiveStatus.valueOf(getReceiveStatus()).getValue(), holder.readTxt, holder.unreadTxt, holder.progressBar, holder.failImg, adapterItemListener);
    }

    /**
     * 快递配送
     * @param context
     */
    private void expressDelivery(final Context context)
    {
        // Only forwards the order number; the message is not marked processed here.
        MessageManager.manager().sendMessageCommon("PUSH_EXPRESS_MSG", context, orderNumber);
    }

    /**
     * Order matters: the status is set before updateDB so the stored copy is processed, and the
     * list is then notified so show runs again with the buttons disabled. Without an open
     * ChatActivity, only the store is updated.
     */
    private void refreshMsg(Context context)
    {
        // 刷新页面
        setProcessStatus(ProcessStatus.Process.toString());
        updateDB(context);
        ChatActivity chatActivity = ActivityManager.shareInstance().peekClass(ChatActivity.class);
        if (chatActivity != null)
        {
            chatActivity.getImAdapter().notifyDataSetChanged();
        }
    }

    public String getOrderNumber()
    {
        return this.orderNumber;
    }

    public void setOrderNumber(final String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public String getGoodsDesc()
    {
        return this.goodsDesc;
    }

    public void setGoodsDesc(final String goodsDesc)
    {
        this.goodsDesc = goodsDesc;
    }

    public String getDeliverAddress()
    {
        return this.deliverAddress;
    }

    public void setDeliverAddress(final String deliverAddress)
    {
        this.deliverAddress = deliverAddress;
    }


    /**
     * Delivery option codes matched against the entries of deliveryTypes in showLeft; NONE is the
     * one code not checked there.
     */
    public enum DeliveryTypes
    {
        NONE ("1", "到店自提"),
        MERCHANT_DELIVERY ("2", "商家自配送"),
        COMMUNITY_DELIVERY ("4", "帮手配送"),
        MERCHANT_EXPRESS_DELIVERY ("8", "快递配送");

        private String value;
        private String desc;

        DeliveryTypes(final String value, final String desc)
        {
            this.value = value;
            this.desc = desc;
        }

        public String getValue()
        {
            return this.value;
        }

        public void setValue(final String value)
        {
            this.value = value;
        }

        public String getDesc()
        {
            return this.desc;
        }

        public void setDesc(final String desc)
        {
            this.desc = desc;
        }
    }

    /**
     * Caches every child of both sides and the status bar; it is filled once per inflated row and
     * reused through the view tag.
     */
    static class Holder
    {
        TextView timeTxt;
        ImageView leftIconImg;
        TextView leftAstDeliveryTxt; // 帮手配送
        TextView leftSelfDeliveryTxt; // 自己配送
        TextView leftExpressDeliveryTxt; // 快递
        TextView leftOrderNumberTxt; // 订单号
        TextView leftUserselfPickupTxt; // 自提
        LinearLayout leftDeliveryLy; // 配送方式
        View left;
        ImageView rightIconImg;
        TextView rightOrderNumberTxt; // 订单号
        View right;
        TextView readTxt;
        TextView unreadTxt;
        ProgressBar progressBar;
        ImageView failImg;
    }
}
