/*
 * Builds the payment-confirmation dialog for a chat order: it shows the goods description and
 * total, a delivery section that is either self-pickup or a shipping address, and a payment
 * section that can split the amount between a cached balance and another channel. Order data comes
 * from the IMPayDirector, while a non-null pick-up cache overrides both the self-pickup flag and
 * the address. Each payment choice is written into one shared PaymentStyleData, which is then
 * handed to the IMPaymentDetailFlow. Clicks are reported to the dialog listener as the string
 * constants below. creatView must run before setCurrentAddress or setCashierChannelData, because
 * both write into views that initView looks up.
 */
package com.soltelor.ljy.chat.mvc.pay.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.HttpAddressRspBean;
import com.soltelor.ljy.chat.bean.HttpAddressRsqBean;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.mvc.pay.IMPayBuild;
import com.soltelor.ljy.chat.mvc.pay.IMPayDirector;
import com.soltelor.ljy.chat.mvc.pay.IMPayPickUpCacheData;
import com.soltelor.ljy.chat.mvc.pay.IMPaymentDetailFlow;
import com.soltelor.ljy.chat.mvc.pay.PaymentStyle;
import com.soltelor.ljy.frame.cache.MemoryCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.dialog.DialogView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

/**
 * <h1>聊天-支付动作</h1>
 * <hr>
 * 1.我的收货地址<br>
 * 2.支付方式<br>
 * <p>
 * <hr>
 */
public class IMPaymentDetailView extends DialogView {
    private static final String TAG = "IMPaymentDetailView";
    private View contentView;
    private ImageView cancleImg;
    private TextView descTxt;//商品描述
    private View payWayLy;//选择支付方式
    private TextView payWayTxt;//支付方式描述
    private TextView payMoneyTxt;//支付实际价格display
    private Button surePayBtn;//确认支付
    private TextView selfPickUpTxt;//选择自提
    private View addressLy;//设置收货地址
    private TextView addressNameTxt;//收货地址-名称
    private TextView addressDescTxt;//收货地址-详细信息
    private TextView deliveryWayTxt;//配送方式标题

    //混合支付
    private LinearLayout smallChangeLy;
    private TextView costMoneyTxt;
    private View smallChangeDiver;
    private SwitchButton switchSmallChangeBtn;
    private TextView blanceTxt;
    private RelativeLayout needPayRl;
    private TextView needPayTxt;
    private View needPayDiver;


    /**
     * Address list from the last successful request in getAddress; while it is null or empty,
     * getAddress sends a new request.
     */
    private ArrayList<HttpAddressRspBean.Address> addess;
    /**
     * Address shown in the dialog; for a non-pickup order the confirm button stays disabled while
     * this is null.
     */
    private HttpAddressRspBean.Address currentAddress;
    /**
     * Channel set through setCashierChannelData; while it is null, checkSureBtnStatus keeps the
     * confirm button disabled.
     */
    private CashierChannelData cashierChannelData;


    /**
     * One instance is created in initView and reused; each branch of setPayWay and openBlendPay
     * changes it and then hands it to the flow again.
     */
    private PaymentStyle.PaymentStyleData paymentStyleData;


    public final static String CANCLE = "CANCLE";//取消
    public final static String SEL_ADDRESS = "SEL_ADDRESS";//收货地址
    public final static String SEL_PAY_WAY = "SEL_PAY_WAY";//支付方式
    public final static String SURE_PAY = "SURE_PAY";//支付
    //弹窗控制
    private IMPayDirector imPayDirector;
    //IM支付响应参数
    private IMPayBuild imPayBuild;
    private IMPaymentDetailFlow imPaymentDetailFlow;

    private IMPayPickUpCacheData imPayPickUpCacheData;

    /**
     * Read from MemoryCache once, when the view is constructed, so a later change to the cached
     * value is not seen by this instance. An empty or non-positive value means only other channels
     * are offered.
     */
    private String userAmtStr = MemoryCache.manager().getString("blance");

    private String payType;


    public IMPaymentDetailView(Context context, String payType, IMPayPickUpCacheData imPayPickUpCacheData, IMPayDirector imPayDirector, IMPayBuild imPayBuild, IMPaymentDetailFlow imPaymentDetailFlow) {
        super(context);
        this.payType = payType;
        this.imPayPickUpCacheData = imPayPickUpCacheData;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
        this.imPaymentDetailFlow = imPaymentDetailFlow;
    }

    /**
     * Inflates the layout on the first call only and returns the same view afterwards, so initView
     * and the listener wiring run once per instance.
     */
    @Override
    public View creatView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_impayment_detail, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            initView(contentView);
        }

        return contentView;
    }

    private void initView(View contentView) {
        cancleImg = contentView.findViewById(R.id.impayment_detail_cancle_img);
        descTxt = contentView.findViewById(R.id.impayment_detail_desc_txt);
        descTxt.setText(imPayDirector.getImCreateOrderMsg().getOrder().getGoodsDesc());

        smallChangeLy = contentView.findViewById(R.id.small_change_ly);
        blanceTxt = contentView.findViewById(R.id.blance_txt);
        costMoneyTxt = contentView.findViewById(R.id.cost_money_txt);
        switchSmallChangeBtn = contentView.findViewById(R.id.switch_small_change_btn);
        // The switch is checked before its listener is attached, so this call does not run
        // setPayWay while paymentStyleData is still null.
        switchSmallChangeBtn.setChecked(true);
        switchSmallChangeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passing false recomputes the split without fetching and filtering the
                // small-change channel again.
                setPayWay(false);
            }
        });
        smallChangeDiver = contentView.findViewById(R.id.small_change_diver);
        needPayRl = contentView.findViewById(R.id.need_pay_rl);
        needPayTxt = contentView.findViewById(R.id.need_pay_txt);
        needPayDiver = contentView.findViewById(R.id.need_pay_diver);

        payWayLy = contentView.findViewById(R.id.impayment_detail_pay_way_ly);
        payWayTxt = contentView.findViewById(R.id.impayment_detail_pay_way_txt);
        payMoneyTxt = contentView.findViewById(R.id.impayment_detail_pay_money_txt);
        payMoneyTxt.setText(imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney() + "元");
        addressLy = contentView.findViewById(R.id.impayment_detail_address_ly);
        addressNameTxt = contentView.findViewById(R.id.impayment_detail_address_name_txt);
        addressDescTxt = contentView.findViewById(R.id.impayment_detail_address_desc_txt);
        deliveryWayTxt = contentView.findViewById(R.id.impayment_detail_delivery_way_title_txt);
        selfPickUpTxt = contentView.findViewById(R.id.impayment_detail_self_pickup_txt);
        surePayBtn = contentView.findViewById(R.id.impayment_detail_surepay_btn);

        // Self-pickup flag: the pick-up cache wins when present, otherwise it is taken from the
        // order; only a case-insensitive "YES" counts as self-pickup.
        String isSelfpick;
        if (imPayPickUpCacheData != null) {
            isSelfpick = imPayPickUpCacheData.getIsSelfpick();
        } else {
            isSelfpick = imPayDirector.getImCreateOrderMsg().getOrder().getIsSelfpick();
        }
        try {
            if (StringUtil.isNotEmpty(isSelfpick) && isSelfpick.equalsIgnoreCase("YES")) {//是自提
                selfPickUpTxt.setVisibility(View.VISIBLE);
                addressLy.setVisibility(View.GONE);
                deliveryWayTxt.setText("配送方式");

            } else {
                selfPickUpTxt.setVisibility(View.GONE);
                addressLy.setVisibility(View.VISIBLE);
                deliveryWayTxt.setText("收货地址");

                // When the dialog comes from the pick-up cache, its address is shown directly and
                // no request is made.
                if (imPayPickUpCacheData != null) {//来自点击取货
                    //设置地址信息
                    setCurrentAddress(imPayPickUpCacheData.getAddress());

                } else {
                    getAddress();
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "initView: ", e);
            selfPickUpTxt.setVisibility(View.VISIBLE);
            addressLy.setVisibility(View.GONE);


        }


        // Coming from the pick-up cache, the delivery rows are disabled so the user cannot change
        // them.
        if (imPayPickUpCacheData != null) {//来自点击取货
            selfPickUpTxt.setEnabled(false);
            addressLy.setEnabled(false);

        } else {
            selfPickUpTxt.setEnabled(true);
            addressLy.setEnabled(true);

        }


        // Runs before any channel has been set on this view, so at this point the button starts
        // out disabled.
        checkSureBtnStatus();


        event();

        // Default state before the balance check: pay-way row hidden and style OtherPay. If
        // setPayWay throws, these defaults remain.
        payWayLy.setVisibility(View.GONE);
        paymentStyleData = new PaymentStyle.PaymentStyleData();
        paymentStyleData.setPaymentStyle(PaymentStyle.OtherPay);
        imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);

        setPayWay(true);//默认值检查支付方式
    }

    /**
     * Chooses between three cases: no balance means OtherPay only, a balance that covers the total
     * means full or switched-off balance payment, and a smaller balance means a mixed payment.
     * isSet is true only on the first call from initView, which fetches and filters the
     * small-change channel. Parsing errors in the amounts are logged and leave the previous state.
     */
    private void setPayWay(boolean isSet) {
        try {
            if (StringUtil.isEmpty(userAmtStr) || Double.valueOf(userAmtStr) <= 0) {
                //没有小钱包-使用聚合支付
                payWayLy.setVisibility(View.VISIBLE);
                paymentStyleData.setPaymentStyle(PaymentStyle.OtherPay);
                imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);



            } else {
                if (isSet) {
                    imPaymentDetailFlow.getSmallChangeCashierChannel();
                    imPaymentDetailFlow.filterSmallChangeCashierChannel();
                }

                String payAmtStr = imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney();
                // The sign of balance minus total picks the case: a balance of 80 against 50 gives
                // 30 and takes the full-balance branch, while 30 against 50 gives -20 and takes
                // the mixed branch.
                String subStr = MathUtil.decimalSubtract(userAmtStr, payAmtStr);
                if (Double.valueOf(subStr) >= 0) {//小钱包可全额支付
                    // isClose is the inverse of the switch, so a checked switch means the balance
                    // is used.
                    openBlendPay(payAmtStr, userAmtStr, false, switchSmallChangeBtn.isChecked() ? false : true);
                } else {//小钱包--混合支付

                    openBlendPay(payAmtStr, userAmtStr, true, switchSmallChangeBtn.isChecked() ? false : true);

                }


            }
        } catch (Exception e) {
            Log.e(TAG, "setPayWay: ", e);
        }
    }

    /**
     * Updates the balance rows and the style sent to the flow. isBlend means the balance does not
     * cover payAmt, and isClose means the user turned the balance off. Display strings are
     * formatted to two decimals.
     */
    private void openBlendPay(String payAmt, String userAmt, boolean isBlend, boolean isClose) {
        smallChangeLy.setVisibility(View.VISIBLE);
        smallChangeDiver.setVisibility(View.VISIBLE);
        blanceTxt.setText("余额" + String.format("%.2f", Double.valueOf(userAmt)) + "元");
        if (isBlend) {
            costMoneyTxt.setText("-" + String.format("%.2f", Double.valueOf(userAmt)) + "元");
            needPayRl.setVisibility(View.VISIBLE);
            needPayDiver.setVisibility(View.VISIBLE);

            payWayLy.setVisibility(View.VISIBLE);
            if (isClose) {
                needPayTxt.setText(String.format("%.2f", Double.valueOf(payAmt)) + "元");
                paymentStyleData.setPaymentStyle(PaymentStyle.OtherPay);
                imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);

            } else {
                // Remaining amount shown to the user: a total of 50 with a balance of 30 displays
                // "20.00元".
                needPayTxt.setText(String.format("%.2f", Double.valueOf(MathUtil.decimalSubtract(payAmt, userAmt))) + "元");

                paymentStyleData.setPaymentStyle(PaymentStyle.PocketMoneyAddOtherPay);
                // The amounts handed to the flow are run through decimalMultiply with "100", while
                // the on-screen amounts stay unscaled. Keep both amounts on the same scale so the
                // two parts add up to the total.
                paymentStyleData.setChangeAmt(MathUtil.decimalMultiply(userAmt, "100"));//零钱金额
                paymentStyleData.setExtraAmt(MathUtil.decimalSubtract(MathUtil.decimalMultiply(payAmt, "100"), MathUtil.decimalMultiply(userAmt, "100")));//另外渠道金额
                imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);
            }
        } else {
            // Full-balance case: the whole total is shown as the deduction and the need-to-pay row
            // is hidden.
            costMoneyTxt.setText("-" + String.format("%.2f", Double.valueOf(payAmt)) + "元");
            needPayRl.setVisibility(View.GONE);
            needPayDiver.setVisibility(View.GONE);

            if (isClose) {
                payWayLy.setVisibility(View.VISIBLE);//使用其他渠道
                paymentStyleData.setPaymentStyle(PaymentStyle.OtherPay);
                imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);
                // With the balance switched off, the flow filters its channel list again for other
                // channels.
                imPaymentDetailFlow.filterSmallChangeCashierChannel();


            } else {
                //零钱全额支付
                payWayLy.setVisibility(View.GONE);
                paymentStyleData.setPaymentStyle(PaymentStyle.PocketMoneyPay);
                // The whole total goes to the balance part, scaled by 100 in the same way as the
                // mixed branch.
                paymentStyleData.setChangeAmt(MathUtil.decimalMultiply(payAmt, "100"));//零钱金额
                imPaymentDetailFlow.setPaymentStyleData(paymentStyleData);
                imPaymentDetailFlow.setCashierChannelData(imPaymentDetailFlow.getSmallChangeCashierChannel());

            }
        }
    }

    /**
     * Enables the confirm button only when delivery is settled and this view holds a channel
     * through setCashierChannelData. The self-pickup flag is read the same way as in initView,
     * with the pick-up cache taking priority over the order.
     */
    private void checkSureBtnStatus() {
        boolean delivery;
        String isSelfpick = imPayPickUpCacheData != null ? imPayPickUpCacheData.getIsSelfpick() : imPayDirector.getImCreateOrderMsg().getOrder().getIsSelfpick();
        if ("YES".equalsIgnoreCase(isSelfpick)) {//是自提
            delivery = true;
        } else {//非自提
            if (getCurrentAddress() != null) {
                delivery = true;
            } else {
                delivery = false;
            }
        }
        boolean payway;
        if (getCashierChannelData() != null) {
            payway = true;
        } else {
            payway = false;
        }

        if (delivery && payway) {
            surePayBtn.setEnabled(true);
        } else {
            surePayBtn.setEnabled(false);
        }
    }

    /**
     * Each click is forwarded only if a dialog listener is attached, so clicks before one is
     * attached do nothing. The string tells the listener which action to take.
     */
    private void event() {

        cancleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialogViewListener() != null) {
                    getDialogViewListener().dialogViewOptEvent(CANCLE);
                }
            }
        });
        addressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialogViewListener() != null) {
                    getDialogViewListener().dialogViewOptEvent(SEL_ADDRESS);
                }
            }
        });

        payWayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialogViewListener() != null) {
                    getDialogViewListener().dialogViewOptEvent(SEL_PAY_WAY);
                }
            }
        });

        surePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialogViewListener() != null) {
                    getDialogViewListener().dialogViewOptEvent(SURE_PAY);
                }
            }
        });


    }

    /**
     * Shows currentAddress if set. Otherwise it takes the first entry of the cached list as the
     * default. If the list is also empty, it falls back to a network request.
     */
    private void setAddress() {
        if (currentAddress != null) {
            // Name and phone are joined with a single space on the first line, and the delivery
            // address goes on the second.
            addressNameTxt.setText(currentAddress.getBuyerName() + " " + currentAddress.getPhone());
            addressDescTxt.setText(currentAddress.getDeliverAddress());
        } else {
            if (addess != null && addess.size() > 0) {
                //设置默认地址
                currentAddress = addess.get(0);
                addressNameTxt.setText(currentAddress.getBuyerName() + " " + currentAddress.getPhone());
                addressDescTxt.setText(currentAddress.getDeliverAddress());
            } else {
                //获取默认地址
                getAddress();
            }

        }
    }

    /**
     * Requests the address list only when none is cached. The URL is read from SPCache under
     * "PAY_ADDRESS_URL", and the request carries the order's request id. On a non-empty response
     * the list is stored and its first entry is selected, which also re-checks the confirm button.
     * On error, or on an empty list, no address is set and the button stays disabled.
     */
    private void getAddress() {
        if (addess == null || addess.size() <= 0) {
            String addressUrl = SPCache.manager(getContext()).get("PAY_ADDRESS_URL");
            HttpAddressRsqBean httpAddressRsqBean = new HttpAddressRsqBean();
            httpAddressRsqBean.setNearbyOrderRequestId(getImPayDirector().getImCreateOrderMsg().getOrder().getOrderRequestId());


            JsonBeanRequestEngine<HttpAddressRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpAddressRspBean>(getContext(), addressUrl, HttpAddressRspBean.class).setReqEntity(httpAddressRsqBean).create();
            jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAddressRspBean>(getContext()) {
                @Override
                public void onError(VolleyError error) {
                    // Only the cause of the Volley error is logged, and the address row keeps its
                    // previous text.
                    Log.e(TAG, "onErrorResponse: ", error.getCause());
                }

                @Override
                public void onResponse(HttpAddressRspBean response) {
                    try {
                        // An empty or null item list is ignored, so addess stays null and the next
                        // getAddress call requests the list again.
                        if (response.getItems() != null && response.getItems().size() > 0) {
                            addess = response.getItems();
                            setCurrentAddress(addess.get(0));
                        }
                    } catch (Exception e) {
                        // Errors while handling the response, including from setCurrentAddress,
                        // are logged and not passed on.
                        Log.e(TAG, "onResponse: ", e);
                    }
                }
            });
        }

    }

    public IMPayDirector getImPayDirector() {
        return imPayDirector;
    }

    public void setImPayDirector(IMPayDirector imPayDirector) {
        this.imPayDirector = imPayDirector;
    }

    public IMPayBuild getImPayBuild() {
        return imPayBuild;
    }

    public void setImPayBuild(IMPayBuild imPayBuild) {
        this.imPayBuild = imPayBuild;
    }

    public IMPaymentDetailFlow getImPaymentDetailFlow() {
        return imPaymentDetailFlow;
    }

    public void setImPaymentDetailFlow(IMPaymentDetailFlow imPaymentDetailFlow) {
        this.imPaymentDetailFlow = imPaymentDetailFlow;
    }

    /**
     * Null until creatView has run.
     */
    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public ImageView getCancleImg() {
        return cancleImg;
    }

    public void setCancleImg(ImageView cancleImg) {
        this.cancleImg = cancleImg;
    }

    public TextView getDescTxt() {
        return descTxt;
    }

    public void setDescTxt(TextView descTxt) {
        this.descTxt = descTxt;
    }

    public View getPayWayLy() {
        return payWayLy;
    }

    public void setPayWayLy(View payWayLy) {
        this.payWayLy = payWayLy;
    }

    public TextView getPayWayTxt() {
        return payWayTxt;
    }

    public void setPayWayTxt(TextView payWayTxt) {
        this.payWayTxt = payWayTxt;
    }

    public TextView getPayMoneyTxt() {
        return payMoneyTxt;
    }

    public void setPayMoneyTxt(TextView payMoneyTxt) {
        this.payMoneyTxt = payMoneyTxt;
    }

    public Button getSurePayBtn() {
        return surePayBtn;
    }

    public void setSurePayBtn(Button surePayBtn) {
        this.surePayBtn = surePayBtn;
    }

    public TextView getSelfPickUpTxt() {
        return selfPickUpTxt;
    }

    public void setSelfPickUpTxt(TextView selfPickUpTxt) {
        this.selfPickUpTxt = selfPickUpTxt;
    }

    public View getAddressLy() {
        return addressLy;
    }

    public void setAddressLy(View addressLy) {
        this.addressLy = addressLy;
    }

    public TextView getAddressNameTxt() {
        return addressNameTxt;
    }

    public void setAddressNameTxt(TextView addressNameTxt) {
        this.addressNameTxt = addressNameTxt;
    }

    public TextView getAddressDescTxt() {
        return addressDescTxt;
    }

    public void setAddressDescTxt(TextView addressDescTxt) {
        this.addressDescTxt = addressDescTxt;
    }

    public ArrayList<HttpAddressRspBean.Address> getAddess() {
        return addess;
    }

    public void setAddess(ArrayList<HttpAddressRspBean.Address> addess) {
        this.addess = addess;
    }

    public HttpAddressRspBean.Address getCurrentAddress() {
        return currentAddress;
    }

    /**
     * Marks the address as selected on the address object itself, refreshes both address texts and
     * re-checks the confirm button. The argument must be non-null, since its methods are called
     * directly.
     */
    public void setCurrentAddress(HttpAddressRspBean.Address currentAddress) {
        this.currentAddress = currentAddress;
        this.currentAddress.setSelect(true);
        addressNameTxt.setText(currentAddress.getBuyerName() + " " + currentAddress.getPhone());
        addressDescTxt.setText(currentAddress.getDeliverAddress());
        checkSureBtnStatus();
    }

    public CashierChannelData getCashierChannelData() {
        return cashierChannelData;
    }

    /**
     * The argument must be non-null, since its institution name is written to the pay-way text.
     * Setting it re-checks the confirm button, which is how the button becomes enabled once a
     * channel is chosen.
     */
    public void setCashierChannelData(CashierChannelData cashierChannelData) {
        this.cashierChannelData = cashierChannelData;
        payWayTxt.setText(cashierChannelData.getInstName());
        checkSureBtnStatus();
    }


}
