/*
 * Shows an order-delivered chat message as a list row and lets the buyer confirm receipt or go on
 * to rating the order. parser() reads the order number, service phone, self-pick status, delivery
 * type and hasCode from the business content JSON, and must run before show(), which calls string
 * methods on those status fields. show() picks the right or left layout by sender and wires the
 * click handlers. A confirm or comment action that succeeds ends in refreshSuccess(), which marks
 * the message processed, saves it through updateDB and refreshes the chat adapter, so the next
 * render greys out the button.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRspBean;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRsqBean;
import com.soltelor.ljy.chat.bean.HttpBuyerReceiveGoodsRspBean;
import com.soltelor.ljy.chat.bean.HttpBuyerReceiveGoodsRsqBean;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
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
 * 订单已配送（到货）消息
 */

public class IMArrivalsMsg extends IMMsg {
    private static final String TAG = "IMArrivalsMsg";
    /**
     * Filled by parser(); after it runs the three status fields are never null, while orderNumber
     * and servicePhone stay null when the JSON lacks them.
     */
    private String orderNumber, servicePhone, selfPickStatus, deliveryType, hasCode;

    public IMArrivalsMsg() {
        // Tags the message with the IMArrivals business id.
        super(MessageBusinessId.IMArrivals.toString());
    }

    /**
     * Fixed summary text that does not depend on the parsed content.
     */
    @Override
    public String descriptionM() {
        return "订单已完成配送";
    }

    @Override
    public String descriptionU() {
        return "您的订单已完成配送，欢迎下次光临";
    }

    @Override
    public void parser() {
        super.parser();
        try {
            // If the content cannot be parsed, the error is only logged; fields read before the
            // failure keep their new values and the rest keep their old ones. Status fields that
            // are still null afterwards are set to empty.
            JSONObject _ob = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(_ob, "orderNumber");
            servicePhone = JsonUtil.getJsonString(_ob, "servicePhone");
            selfPickStatus = JsonUtil.getJsonString(_ob, "selfPickStatus");
            deliveryType = JsonUtil.getJsonString(_ob, "deliveryType");
            hasCode = JsonUtil.getJsonString(_ob, "hasCode");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
        // Replacing null with empty lets showLeft, showRight and pickUpGoods call equalsIgnoreCase
        // and toUpperCase without null checks; the setters can still store null after this point.
        selfPickStatus = selfPickStatus == null ? "" : selfPickStatus;
        deliveryType = deliveryType == null ? "" : deliveryType;
        hasCode = hasCode == null ? "" : hasCode;
    }

    @Override
    public View show(final Context context, View contentv, List<IMMsg> datas, int datapos, BaseAdapter.AdapterItemListener itemListener) {
        final Holder vh;
        // A holder is built only when a view is first inflated and is stored as its tag, so a
        // recycled row reuses the lookups. Both the left and the right views are found because the
        // same row may later show a message from the other side.
        if (contentv == null) {
            contentv = LayoutInflater.from(context).inflate(R.layout.item_imarrivals, null);
            vh = new Holder();
            vh.timeTxt = (TextView) contentv.findViewById(R.id.imarrivals_order_time_txt);

            vh.leftLy = contentv.findViewById(R.id.imarrivals_order_left_ly);
            vh.leftIconImg = (ImageView) contentv.findViewById(R.id.imarrivals_left_icon_img);
            vh.leftSuccessTxt = (TextView) contentv.findViewById(R.id.imarrivals_left_success_txt);
            vh.leftOrderNumberTxt = (TextView) contentv.findViewById(R.id.imarrivals_left_order_number_txt);
            vh.leftMcPhoneTxt = (TextView) contentv.findViewById(R.id.imarrivals_left_mc_phone_txt);
            vh.leftSureGetTxt = (TextView) contentv.findViewById(R.id.imarrivals_left_sure_get_txt);

            vh.rightLy = contentv.findViewById(R.id.imarrivals_order_right_ly);
            vh.rightSuccessTxt = (TextView) contentv.findViewById(R.id.imarrivals_right_success_txt);
            vh.rightIconImg = (ImageView) contentv.findViewById(R.id.imarrivals_right_icon_img);
            vh.rightOrderNumberTxt = (TextView) contentv.findViewById(R.id.imarrivals_right_order_number_txt);
            vh.rightMcPhoneTxt = (TextView) contentv.findViewById(R.id.imarrivals_right_mc_phone_txt);
            vh.imarrivals_share = (TextView) contentv.findViewById(R.id.imarrivals_left_share_txt);
            contentv.setTag(vh);
        } else {
            vh = (Holder) contentv.getTag();
        }
        setTime(vh.timeTxt, datas, datapos);
        // Messages sent by this user use the right layout; all others use the left one, which is
        // the only side with the confirm button, the share button and the dialable phone.
        if (isMeSend(context)) {
            vh.rightLy.setVisibility(View.VISIBLE);
            vh.leftLy.setVisibility(View.GONE);
            showRight(context, vh);
        } else {
            vh.rightLy.setVisibility(View.GONE);
            vh.leftLy.setVisibility(View.VISIBLE);
            showLeft(context, vh);
        }

        // Listeners are set again on every show() because a recycled row may belong to another
        // message; each one captures this message's orderNumber. Sharing is only sent while a
        // ChatActivity is on the ActivityManager stack.
        vh.imarrivals_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity _ca = ActivityManager.shareInstance().peekClass(ChatActivity.class);

                if (_ca != null) {
                    MessageManager.manager().sendMessageCommon("SHARE_ORDER", context, orderNumber);
                }
            }
        });

        // Both order-number texts post the same order-detail message with this order number.
        vh.leftOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });
        vh.rightOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
            }
        });

        vh.leftMcPhoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactDeliver(context);
            }
        });
        return contentv;
    }

    private void showLeft(final Context context, Holder vh) {
        loadIcon(context, vh.leftIconImg);
        // hasCode takes priority over selfPickStatus. For example hasCode "yes" with
        // selfPickStatus "YES" gives "订单完成", a "去评价" button and a visible share button.
        if (hasCode.equalsIgnoreCase("YES")) {
            vh.leftSuccessTxt.setText("订单完成");
            vh.leftSureGetTxt.setText("去评价");
            vh.imarrivals_share.setVisibility(View.VISIBLE);
        } else if (selfPickStatus.equalsIgnoreCase("YES")) {
            vh.leftSuccessTxt.setText("提货完成");
            vh.leftSureGetTxt.setText("确认收货");
            vh.imarrivals_share.setVisibility(View.GONE);
        } else {
            vh.leftSuccessTxt.setText("配送完成");
            vh.leftSureGetTxt.setText("确认收货");
            vh.imarrivals_share.setVisibility(View.GONE);
        }
        vh.leftOrderNumberTxt.setText("订单" + orderNumber);
        vh.leftMcPhoneTxt.setText(servicePhone);
        // Once refreshSuccess has set the Process status the button is greyed and disabled. Both
        // branches set the enabled state and colour explicitly, because a recycled view may carry
        // the other state.
        if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())) {
            vh.leftSureGetTxt.setEnabled(false);
            vh.leftSureGetTxt.setTextColor(0xffa8a8a8);
        } else {
            vh.leftSureGetTxt.setEnabled(true);
            vh.leftSureGetTxt.setTextColor(0xff458fe5);
        }
        // hasCode is checked again at click time: YES opens the comment flow, anything else sends
        // the receipt confirmation.
        vh.leftSureGetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCode.equalsIgnoreCase("YES")) {
                    comment(context);
                } else {
                    pickUpGoods(context);
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends one confirmation request chosen by selfPickStatus; every
     * callback dismisses the dialog.
     */
    private void pickUpGoods(final Context context) {
        final ProgressDialogUtil _pdu = new ProgressDialogUtil(context, "确认中");
        _pdu.show();
        // The status is upper-cased first, so "YES" in any case takes the pickup branch.
        switch (selfPickStatus.toUpperCase()) {
            case "YES":         //自取
                HttpBuyerPickupGoodsRsqBean _reqb = new HttpBuyerPickupGoodsRsqBean();
                _reqb.setOrderNumber(orderNumber);
                // The endpoint URL is read from SPCache under "BUYER_PICKUP_GOODS_URL", and the
                // request body carries only the order number.
                JsonBeanRequestEngine<HttpBuyerPickupGoodsRspBean> _pick_jrre = new JsonBeanRequestEngine.Builder<HttpBuyerPickupGoodsRspBean>(context, SPCache.manager(context).get("BUYER_PICKUP_GOODS_URL"), HttpBuyerPickupGoodsRspBean.class).setReqEntity(_reqb).create();
                _pick_jrre.asyncRequest(new IJsonBeanListenerImpl<HttpBuyerPickupGoodsRspBean>(context) {
                    @Override
                    public void onError(VolleyError error) {
                        _pdu.dismiss();
                        // An OperationError carries the server's response code and text. Codes
                        // LB1108 and LB1111 are handled like success, so the message is marked
                        // processed, and the server text is still shown when it is not empty.
                        if (error instanceof OperationError) {
                            String _err = ((OperationError) error).getOperationInfo().getRspInf();
                            String _cd = ((OperationError) error).getOperationInfo().getRspCd();
                            if (_cd.equalsIgnoreCase("LB1108")
                                    || _cd.equalsIgnoreCase("LB1111")) {
                                refreshSuccess();
                            }
                            if (StringUtil.isNotEmpty(_err)) {
                                COptUtil.showShortToast(context, _err);
                            }
                        } else {
                            // Errors without a server response go to the base class's
                            // showErrorMsg.
                            showErrorMsg(error, true);
                        }
                    }

                    @Override
                    public void onResponse(HttpBuyerPickupGoodsRspBean response) {
                        // Any exception thrown inside this block is logged and reported with a
                        // failure toast.
                        try {
                            _pdu.dismiss();
                            COptUtil.showShortToast(context, "确认成功");
                            refreshSuccess();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: ", e);
                            COptUtil.showShortToast(context, "确认失败");
                        }
                    }
                });
                break;
            // Every other status, including the empty string that parser() stores for a missing
            // field, uses the receive-goods endpoint, whose URL is read from SPCache under
            // "BUYER_RECEIVE_GOODS_URL".
            default:        //小区配送
                String url = SPCache.manager(context).get("BUYER_RECEIVE_GOODS_URL");
                HttpBuyerReceiveGoodsRsqBean _reqq = new HttpBuyerReceiveGoodsRsqBean();
                _reqq.setOrderNumber(orderNumber);
                JsonBeanRequestEngine<HttpBuyerReceiveGoodsRspBean> _jrre = new JsonBeanRequestEngine.Builder<HttpBuyerReceiveGoodsRspBean>(context, url, HttpBuyerReceiveGoodsRspBean.class).setReqEntity(_reqq).create();
                _jrre.asyncRequest(new IJsonBeanListenerImpl<HttpBuyerReceiveGoodsRspBean>(context) {
                    @Override
                    public void onError(VolleyError error) {
                        _pdu.dismiss();
                        // Same handling as the pickup branch: LB1108 or LB1111 marks the message
                        // processed, and the server text is shown when present.
                        if (error instanceof OperationError) {
                            String _err = ((OperationError) error).getOperationInfo().getRspInf();
                            String _cd = ((OperationError) error).getOperationInfo().getRspCd();
                            if (_cd.equalsIgnoreCase("LB1108")
                                    || _cd.equalsIgnoreCase("LB1111")) {
                                refreshSuccess();
                            }
                            if (StringUtil.isNotEmpty(_err)) {
                                COptUtil.showShortToast(context, _err);
                            }
                        } else {
                            showErrorMsg(error, true);
                        }
                    }

                    @Override
                    public void onResponse(HttpBuyerReceiveGoodsRspBean response) {
                        try {
                            _pdu.dismiss();
                            COptUtil.showShortToast(context, "确认成功");
                            refreshSuccess();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: ", e);
                            COptUtil.showShortToast(context, "确认失败");
                        }
                    }
                });
                break;
        }
    }

    /**
     * 联系商户
     *
     * @param context
     */
    private void contactDeliver(Context context) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call. An empty or
        // null phone only shows a toast.
        if (StringUtil.isEmpty(servicePhone)) {
            COptUtil.showShortToast(context, "没有电话可拨打");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri uri = Uri.parse("tel:" + servicePhone);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * 刷新成功
     */
    private void refreshSuccess() {
        // The status is set first so that the re-render triggered below disables the button.
        // Without a ChatActivity on the stack the change stays in memory only and is not saved.
        setProcessStatus(ProcessStatus.Process.toString());
        ChatActivity _ca = ActivityManager.shareInstance().peekClass(ChatActivity.class);
        if (_ca != null) {
            updateDB(_ca);
            _ca.getImAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 评价
     *
     * @param context
     */
    private void comment(final Context context) {
        ChatActivity _ca = ActivityManager.shareInstance().peekClass(ChatActivity.class);
        if (_ca != null) {
            // Listens for "CHAT_COMMNET_SUCCESS" and marks this message processed only when the
            // first parameter equals this order number, ignoring case, so success messages for
            // other orders are ignored.
            MessageManager.MessageAction _ma = new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
                @Override
                public void actionMessage(Object... params) {
                    if (params[0].toString().equalsIgnoreCase(orderNumber)) {
                        refreshSuccess();
                    }
                }
            });
            MessageManager.manager().registMessage("CHAT_COMMNET_SUCCESS", _ma);

            boolean _b = deliveryType.equalsIgnoreCase("COMMUNITY_DELIVERY"); //是否是物业配送

            // Asks for the comment screen with the order number, the chat partner's id and whether
            // this is community delivery.
            MessageManager.manager().sendMessageCommon("PUSH_IMPAY_COMMENT", context, orderNumber, _ca.getOtherId(), _b);
        }
    }

    /**
     * Drops everything up to and including the first marker letter, checking B, U, C, C0 and P in
     * that order. For example "UB5" finds B at index 1 and returns "5", "U123" returns "123", and
     * a string with none of these letters is returned unchanged.
     */
    @Override
    public String filterImID(String _imid) {
        int _p = _imid.indexOf("B");
        if (-1 != _p) {
            return _imid.substring(_p + 1);
        }
        _p = _imid.indexOf("U");
        if (-1 != _p) {
            return _imid.substring(_p + 1);
        }
        _p = _imid.indexOf("C");
        if (-1 != _p) {
            return _imid.substring(_p + 1);
        }
        _p = _imid.indexOf("C0");
        if (-1 != _p) {
            return _imid.substring(_p + 1);
        }
        _p = _imid.indexOf("P");
        if (-1 != _p) {
            return _imid.substring(_p + 1);
        }
        return _imid;
    }

    /**
     * 显示右边
     *
     * @param context
     * @param vh
     */
    private void showRight(Context context, Holder vh) {
        loadIcon(context, vh.rightIconImg);
        if (hasCode.equalsIgnoreCase("YES")) {
            vh.rightSuccessTxt.setText("订单完成");
        } else if (selfPickStatus.equalsIgnoreCase("YES")) {
            vh.rightSuccessTxt.setText("提货完成");
        } else {
            vh.rightSuccessTxt.setText("配送完成");
        }
        vh.rightOrderNumberTxt.setText("订单" + orderNumber);
        vh.rightMcPhoneTxt.setText(servicePhone);
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getSelfPickStatus() {
        return selfPickStatus;
    }

    public void setSelfPickStatus(String selfPickStatus) {
        this.selfPickStatus = selfPickStatus;
    }

    public String getHasCode() {
        return hasCode;
    }

    public void setHasCode(String hasCode) {
        this.hasCode = hasCode;
    }

    /**
     * Caches the row's child views so a recycled view skips findViewById.
     */
    static class Holder {
        TextView timeTxt;
        View leftLy, rightLy;
        ImageView leftIconImg, rightIconImg;
        TextView leftSuccessTxt, rightSuccessTxt, leftOrderNumberTxt, rightOrderNumberTxt, leftMcPhoneTxt, rightMcPhoneTxt;
        TextView leftSureGetTxt;
        TextView imarrivals_share;
    }
}
