/*
 * Shows one shopping order to the merchant and lets them act on it. Each onResume, or a
 * "refreshOrderDetail" message, posts the intent's "OrderNumber" to the detail endpoint, stores
 * the reply in rspDetailBean, and runs a fixed chain of render methods that show or hide sections
 * based on delivery type, grab status, pay state and process state. The bottom button's action is
 * chosen by orderOPState, which is set while rendering. Each operation (choosing delivery,
 * cancelling a helper grab, refunding, confirming pickup or completion) posts the order number,
 * and on success sends "refreshOrderDetail" so the registered handler reloads the screen. Phone
 * calls go through a confirm dialog and, on API 23 and up, a CALL_PHONE request with code 0 that
 * onRequestPermissionsResult finishes.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.assistant.AstDeliveryActivity;
import com.soltelor.ljy.astmct.adapter.McProductsAdapter;
import com.soltelor.ljy.astmct.adapter.McShoppingOrderRefundListAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpAstBumber;
import com.soltelor.ljy.astmct.bean.mc.HttpAstResponse;
import com.soltelor.ljy.astmct.bean.mc.HttpMcOrderOPReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcSellerReciverGoodsReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRspBean;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRsqBean;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.MyListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * The activity is the click listener for most buttons bound in onCreate, and onClick routes them
 * by view id. The optImg, toolbar navigation and popup row use their own anonymous listeners
 * instead.
 */
public class McShoppingOrderDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The next four strings are matched against getDeliveryInfo().getDeliveryType() in the render
     * methods. They are public static but not final, so any code can reassign them.
     */
    public static String MERCHANT_DELIVERY="MERCHANT_DELIVERY";     //商户配送
    public static String COMMUNITY_DELIVERY="COMMUNITY_DELIVERY";   //帮手配送
    public static String MERCHANT_EXPRESS_DELIVERY="MERCHANT_EXPRESS_DELIVERY";         //快递配送
    public static String NONE="NONE";//未配送
    /**
     * The next three strings are type tags passed to showTitleDialog, which uses them to choose
     * the request to send when the user confirms.
     */
    public static String REFUND_ACTIVE="refund_active"; //商家主动退款
    public static String REFUND_PASSIVE="refund_passive";//商家同意退款
    public static String PICKUP="pickup";//帮助取货

    private String TAG="McShoppingOrderDetailActivity";
    private Toolbar toolbar;
    private ImageView optImg;
    /**
     * Built lazily on first use in showRefundDialog, then reused for every later tap on optImg.
     */
    private PopupWindow refundDialog;
    private LinearLayout ll_refund;
    /**
     * The dialog fields are reassigned each time a dialog is created, so the listener can dismiss
     * the dialog that is currently showing.
     */
    private AnimationDialog animationDialog;
    private AnimationDialog sureAnimationDialog;
    private AnimationDialog animationRefundDialog;
    private AnimationDialog animationTitleDialog;
    /**
     * The last detail reply whose code was SUCCESS. It stays null until the first such reply. The
     * express-courier click, the "EXPRESS" bottom action and getAstNumber all read it.
     */
    private HttpShoppingOrderDetailRspBean rspDetailBean;
    /**
     * Set only in the grabbed helper-delivery case of judgeDeliveryMode. While it is empty,
     * tapping the delivery row shows the no-phone message instead of offering a call.
     */
    private String deliveryPhone="";
    /**
     * Kept so onRequestPermissionsResult can dial the number that was confirmed before the
     * permission prompt appeared.
     */
    private String phoneNumber;
    private String userPhone="";
    /**
     * Holds "PICKUP", "EXPRESS", "NONE", "MERCHANT" or "" and drives the bottom button in onClick.
     * initialOrderBottom assigns it only inside matching branches and does not clear it first, so
     * it keeps its last value when no branch matches; the bottom bar is hidden in that case.
     */
    private String orderOPState="";
    /**
     * The order number taken from the detail reply in initialOrderInfo. Operation requests send
     * it, so it is empty until a detail load succeeds.
     */
    private String orderNo = "";
    private TextView orderId;
    private TextView orderTime;
    private ImageView orderStateIcon;
    private TextView orderStateValue;
    /**
     * The number received through the intent extra "OrderNumber". It is used for detail loads, the
     * helper count, self delivery and express delivery, while other operations use orderNo.
     */
    private String orderNumber;
    private McProductsAdapter productsAdapter;
    private McShoppingOrderRefundListAdapter mcShoppingOrderRefundListAdapter;
    private MyListView productsLv;
    private TextView shop_order_detail_op_txt;
    private TextView pickup_code;
    private TextView shop_price;
    private TextView all_shop_price;
    private TextView coupon_price;
    private TextView shop_delivery_price;
    private RelativeLayout select_delivery_mode_layout;
    private RelativeLayout delivery_mode;
    private TextView delivery_user_name;
    private TextView delivery_user_phone;
    private CircleImageView delivery_user_icon;
    /**
     * The plain buttons and the "1"-suffixed buttons are two layouts for the same three delivery
     * choices. judgeDeliveryMode shows one set depending on how many types the merchant supports.
     */
    private TextView self_distribution;
    private TextView fast_distribution;
    private TextView ast_distribution;
    private TextView self_distribution1;
    private TextView fast_distribution1;
    private TextView ast_distribution1;
    private TextView express_or_self_delivery;
    private RelativeLayout express_delivery_mode;
    private TextView address_user_name;
    private TextView address_user_phone;
    private TextView address_value;
    private TextView express_delivery_id;
    private TextView express_delivery_name;
    private CircleImageView express_delivery_user_icon;
    private LinearLayout score_layout;
    private TextView evaluate_name;
    private TextView evaluate_time;
    private ImageView star_count;
    private TextView evaluate_value;
    private CircleImageView evaluate_user_icon;
    private LinearLayout pickup_code_layout;
    private TextView cancel_ast_grab;
    private RelativeLayout astGrabLayout;
    private RelativeLayout order_bottom;
    private TextView agreeRefund;
    private TextView refusedRefund;
    private LinearLayout refund_value_layout;
    private MyListView refundList;
    private LinearLayout refund_layout;
    private LinearLayout delivery_address_layout;
    private TextView tv_service_price;
    private TextView tv_ast_price;
    private TextView tv_user_message;
    private LinearLayout ll_user_leave_message;
    private View ll_user_leave_message_line;
    private View refund_line;
    private TextView tv_send_address;

    /**
     * Binds every view and registers click listeners before initData runs, because initData uses
     * toolbar and productsLv. No detail is fetched here; the first load happens in onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_shopping_order_detail_contain);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        optImg=(ImageView)findViewById(R.id.bar_opt_img);
        // The toolbar's option icon opens the merchant-initiated refund popup.
        optImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundDialog();
            }
        });
        orderId=(TextView)findViewById(R.id.order_id_value);
        orderTime=(TextView)findViewById(R.id.order_time_value);
        orderStateIcon=(ImageView)findViewById(R.id.state_icon);
        orderStateValue=(TextView)findViewById(R.id.order_state_value);
        astGrabLayout=(RelativeLayout)findViewById(R.id.ast_grab_layout);
        cancel_ast_grab=(TextView) findViewById(R.id.cancel_ast_grab);
        cancel_ast_grab.setOnClickListener(this);
        select_delivery_mode_layout=(RelativeLayout)findViewById(R.id.select_delivery_mode_layout);
        self_distribution=(TextView)findViewById(R.id.self_distribution);
        self_distribution.setOnClickListener(this);
        fast_distribution=(TextView)findViewById(R.id.fast_distribution);
        fast_distribution.setOnClickListener(this);
        ast_distribution=(TextView)findViewById(R.id.ast_distribution);
        ast_distribution.setOnClickListener(this);
        self_distribution1=(TextView)findViewById(R.id.self_distribution1);
        self_distribution1.setOnClickListener(this);
        fast_distribution1=(TextView)findViewById(R.id.fast_distribution1);
        fast_distribution1.setOnClickListener(this);
        ast_distribution1=(TextView)findViewById(R.id.ast_distribution1);
        ast_distribution1.setOnClickListener(this);
        delivery_mode=(RelativeLayout)findViewById(R.id.delivery_mode);
        delivery_mode.setOnClickListener(this);
        delivery_user_icon=(CircleImageView) findViewById(R.id.delivery_user_icon);
        delivery_user_icon.setOnClickListener(this);
        delivery_user_name=(TextView)findViewById(R.id.delivery_user_name);
        delivery_user_phone=(TextView)findViewById(R.id.delivery_user_phone);
        express_or_self_delivery=(TextView)findViewById(R.id.express_or_self_delivery);
        express_delivery_mode=(RelativeLayout)findViewById(R.id.express_delivery_mode);
        express_delivery_mode.setOnClickListener(this);
        express_delivery_user_icon=(CircleImageView) findViewById(R.id.express_delivery_user_icon);
        express_delivery_name=(TextView)findViewById(R.id.express_delivery_name);
        express_delivery_id=(TextView)findViewById(R.id.express_delivery_id);
        delivery_address_layout=(LinearLayout)findViewById(R.id.delivery_address_layout);
        delivery_address_layout.setOnClickListener(this);
        address_user_name=(TextView)findViewById(R.id.address_user_name);
        address_user_phone=(TextView)findViewById(R.id.address_user_phone);
        address_value=(TextView)findViewById(R.id.address_value);
        refund_line=(View)findViewById(R.id.refund_line);
        refund_layout=(LinearLayout)findViewById(R.id.refund_layout);
        refundList=(MyListView)findViewById(R.id.refund_list);
        agreeRefund=(TextView)findViewById(R.id.agree_refund);
        agreeRefund.setOnClickListener(this);
        refusedRefund=(TextView)findViewById(R.id.refused_refund);
        refusedRefund.setOnClickListener(this);
        refund_value_layout=(LinearLayout)findViewById(R.id.refund_value_layout);
        score_layout=(LinearLayout)findViewById(R.id.score_layout);
        productsLv=(MyListView)findViewById(R.id.shop_order_detail_product_lv);
        shop_price=(TextView)findViewById(R.id.shop_price);
        shop_delivery_price=(TextView)findViewById(R.id.shop_delivery_price);
        coupon_price=(TextView)findViewById(R.id.coupon_price);
        all_shop_price=(TextView)findViewById(R.id.all_shop_price);
        evaluate_user_icon=(CircleImageView)findViewById(R.id.evaluate_user_icon);
        evaluate_name=(TextView)findViewById(R.id.evaluate_name);
        star_count=(ImageView)findViewById(R.id.star_count);
        evaluate_time=(TextView)findViewById(R.id.evaluate_time);
        evaluate_value=(TextView)findViewById(R.id.evaluate_value);
        order_bottom=(RelativeLayout)findViewById(R.id.order_bottom);
        pickup_code=(TextView)findViewById(R.id.pickup_code);
        shop_order_detail_op_txt=(TextView)findViewById(R.id.shop_order_detail_op_txt);
        shop_order_detail_op_txt.setOnClickListener(this);
        pickup_code_layout=(LinearLayout)findViewById(R.id.pickup_code_layout);
        tv_service_price=(TextView) findViewById(R.id.delivery_user_serice_price);
        tv_ast_price=(TextView) findViewById(R.id.tv_ast_price);
        tv_user_message=(TextView) findViewById(R.id.tv_user_message);
        ll_user_leave_message=(LinearLayout) findViewById(R.id.ll_user_leave_message);
        ll_user_leave_message_line=(View) findViewById(R.id.ll_user_leave_message_line);
        tv_send_address=(TextView)findViewById(R.id.tv_send_address);
        // Must stay after all findViewById calls, because initData dereferences views bound above.
        initData();
    }
    /**
     * Sets up the toolbar, reads the order number, attaches an empty products adapter and
     * registers the refresh handler. The adapter is filled later by getOrderDetail.
     */
    protected void initData(){
        toolbar.setTitle("订单详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderNumber=getIntent().getStringExtra("OrderNumber");
        productsAdapter=new McProductsAdapter();
        productsAdapter.setContext(this);
        productsLv.setAdapter(productsAdapter);
        // The key is cleared here and again in onDestroy, so this screen's registration sits
        // between the two calls.
        MessageManager.manager().clearMessage("refreshOrderDetail");
        // Each successful operation in this screen sends this message, and the handler reloads and
        // re-renders the whole order.
        MessageManager.manager().registMessage("refreshOrderDetail",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                getOrderDetail();
            }
        }));
    }

    /**
     * Reloads on every resume. This makes the first load and also picks up changes made in screens
     * opened from here, such as the refuse-refund, complete-pickup and express screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    /**
     * Shows a progress dialog, posts the order number and, on a SUCCESS code, runs the render
     * chain. The chain order matters: judgeDeliveryMode resets the delivery sections before
     * choosing one, and setRefundState runs after the bottom bar and refund sections are laid out,
     * so its disabling of buttons is applied last.
     */
    private void getOrderDetail(){
        final ProgressDialogUtil progressDialogUtil=new ProgressDialogUtil(McShoppingOrderDetailActivity.this,
                "加载中");
        progressDialogUtil.show();
        HttpShoppingOrderDetailReqBean httpShoppingOrderDetailReqBean =new HttpShoppingOrderDetailReqBean();
        httpShoppingOrderDetailReqBean.setOrderNumber(orderNumber);
        String url= HttpUrl.getShoppingDetailUrl();
        JsonBeanRequestEngine<HttpShoppingOrderDetailRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpShoppingOrderDetailRspBean>(this,
                url, HttpShoppingOrderDetailRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpShoppingOrderDetailReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderDetailRspBean>(this, "获取失败") {

            // On a network error only the progress dialog is dismissed here; the screen keeps
            // whatever it showed before.
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpShoppingOrderDetailRspBean response) {
                // Any exception thrown while rendering, such as a null delivery info or an
                // unparsable star value, is caught. It is logged and shown as a load failure, but
                // sections rendered before the throw keep their new state.
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // Stored before rendering, so click handlers see this reply even if a
                        // later render step throws.
                        rspDetailBean=response;
                        initialOrderInfo(response);
                        judgeDeliveryMode(response);
                        initOrderPrice(response);
                        judgeDeliveryAddress(response);
                        initialOrderBottom(response);
                        initialRefundLayout(response);
                        setRefundState(response);
                        productsAdapter.setList(response.getGoodsItems());
                        productsAdapter.notifyDataSetChanged();
                        // score_layout is only ever made visible by this code, so evaluation
                        // details are rendered only when the status is exactly "Yes".
                        if("Yes".equals(response.getEvaluateStatus())){
                            initEvaluateInfor(response);
                        }
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Each plain button and its "1"-suffixed twin trigger the same action, so either layout chosen
     * by judgeDeliveryMode behaves the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_ast_grab://取消抢单
                cancelAstDelivery();
                break;
            case R.id.self_distribution://配送方式：自配送
                setSelfDelivery();
                break;
            case R.id.fast_distribution://快递配送
                setFastDelivery();
                break;
            case R.id.ast_distribution://帮手配送
                getAstNumber();
                break;
            case R.id.self_distribution1://配送方式：自配送
                setSelfDelivery();
                break;
            case R.id.fast_distribution1://快递配送
                setFastDelivery();
                break;
            case R.id.ast_distribution1://帮手配送
                getAstNumber();
                break;
            case R.id.delivery_mode://配送方式
                showCallTeleDialog(deliveryPhone,"确定要拨打配送员电话?","暂无配送员电话");
                break;
            // rspDetailBean is read here. The row is made visible only after a successful load, so
            // it is set when the row can be tapped.
            case R.id.express_delivery_mode://快递配送
                Intent intentExpress=new Intent(this,McCourierDetailActivity.class);
                intentExpress.putExtra("courierNumber",rspDetailBean.getId());
                startActivity(intentExpress);
                break;
            case R.id.delivery_address_layout://配送地址
                showCallTeleDialog(userPhone,"确定要拨打用户电话?","暂无用户电话");
                break;
            // Asks for confirmation with the REFUND_PASSIVE tag. On confirm, showTitleDialog calls
            // agreePassiveRefund, which posts to the seller-agree endpoint.
            case R.id.agree_refund://同意退款
                showTitleDialog(REFUND_PASSIVE,"是否对该笔订单进行退款?若确认退款,将按订单金额全额退款给用户。");
                break;
            // Refusal is handled in a separate screen. When the user returns, the onResume reload
            // shows the new state.
            case R.id.refused_refund://拒绝退款
                Intent intentRefund=new Intent(this,McShopOrderRefusedActivity.class);
                intentRefund.putExtra("orderNo",orderNo);
                startActivity(intentRefund);
                break;
            // The bottom button's meaning depends on orderOPState from initialOrderBottom. An
            // empty or unmatched value makes the tap do nothing.
            case R.id.shop_order_detail_op_txt://订单操作
                if("PICKUP".equals(orderOPState)){
                    showTitleDialog(PICKUP,"确定帮手取货完成?");
                }else if("EXPRESS".equals(orderOPState)){
                    Intent intent1=new Intent(this,McOrderExpressDeliveryActivity.class);
                    // The whole detail bean is passed as an extra, which Intent.putExtra accepts
                    // only for Serializable or Parcelable objects.
                    intent1.putExtra("orderDetail",rspDetailBean);
                    startActivity(intent1);
                }else if("NONE".equals(orderOPState)){
                    Intent intent1=new Intent(this,McCompletePickupActivity.class);
                    intent1.putExtra("orderNo",orderNo);
                    startActivity(intent1);
                }else if("MERCHANT".equals(orderOPState)){
                    // For "MERCHANT", a confirm dialog reports button index 0 for cancel and 1 for
                    // confirm in parames[0]. Only confirm goes on to completeOrder.
                    sureAnimationDialog= AnimationDialogFactory.creatTitleSimpleSure(this, "确认后，订单金额在24小时后统计入待结算数据。",
                            "取消", "确定",
                            new AnimationDialogFactory.AnimationDialogEventListener() {
                                @Override
                                public void clickAnimationView(View view, Object... parames) {
                                    switch ((Integer) parames[0]) {
                                        case 0: //取消
                                            sureAnimationDialog.dismiss();
                                            break;
                                        case 1://确定
                                            sureAnimationDialog.dismiss();
                                            completeOrder();
                                            break;
                                    }
                                }
                            });
                    sureAnimationDialog.showDialog();
                }
                break;
        }
    }

    /**
     * Asks the server how many helpers can deliver this order before opening helper-delivery
     * assignment. A count of "0" shows a message, any other non-empty count opens
     * AstDeliveryActivity with order details from rspDetailBean, and an empty count does nothing.
     */
    private void getAstNumber(){//获取帮手数量取货
        final ProgressDialogUtil progressDialogUtil=new ProgressDialogUtil(McShoppingOrderDetailActivity.this,
                "加载中");
        progressDialogUtil.show();
        HttpAstBumber httpAstBumber =new HttpAstBumber();
        httpAstBumber.setOrderNumber(orderNumber);
        String url=HttpUrl.astNumber();
        final JsonBeanRequestEngine<HttpAstResponse> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpAstResponse>(McShoppingOrderDetailActivity.this,
                url, HttpAstResponse.class).setMethod(Request.Method.POST).setReqEntity(httpAstBumber).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAstResponse>(McShoppingOrderDetailActivity.this, "获取失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpAstResponse response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        if(!TextUtils.isEmpty(response.getAstNum())){
                            if(response.getAstNum().equals("0")){
                                Toast.makeText(McShoppingOrderDetailActivity.this,"订单配送区域内暂无帮手提供配送服务，请选择其他配送方式",4000).show();
                            }else {
                                // The extras come from rspDetailBean and its delivery info, so
                                // this path needs an earlier successful detail load. A null there
                                // is caught below and shown as a failure.
                                Intent intent =  new Intent(McShoppingOrderDetailActivity.this,AstDeliveryActivity.class);
                                intent.putExtra("orderNumber",orderNo);
                                intent.putExtra("goodsDesc",rspDetailBean.getDescript());
                                intent.putExtra("name",rspDetailBean.getDeliveryInfo().getReceiverName());
                                intent.putExtra("price",rspDetailBean.getPayMoney());
                                intent.putExtra("deliverAddress",rspDetailBean.getDeliveryInfo().getDeliveryAddress());
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Confirms that the merchant delivered the order by posting orderNo. On success it sends the
     * refresh message, shows a toast and closes this screen.
     */
    private void completeOrder(){//完成订单
        HttpMcSellerReciverGoodsReqBean httpMcSellerReciverGoodsReqBean =new HttpMcSellerReciverGoodsReqBean();
        httpMcSellerReciverGoodsReqBean.setOrderNumber(orderNo);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"提交中");
        progressDialogUtil.show();
        String url= HttpUrl.getSellerReceiveGoodsUrl();
        final JsonBeanRequestEngine<HttpCommonRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpMcSellerReciverGoodsReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "确认失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        Toast.makeText(McShoppingOrderDetailActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Fills the header and takes orderNo from the reply. The completed icon is used when the
     * delivery order status is exactly "COMPLETED" or the process state is exactly "Completed";
     * both checks are case-sensitive here.
     */
    private void initialOrderInfo(HttpShoppingOrderDetailRspBean rspBean){
        orderId.setText(rspBean.getOrderNumber());
        orderTime.setText(rspBean.getCreateTime());
        orderStateValue.setText(rspBean.getProcessStateDesc());
        // For example, delivery status "COMPLETED" with process state "Paid" gives icon 2, and an
        // empty delivery status with process state "completed" gives icon 1.
        if("COMPLETED".equals(rspBean.getDeliveryInfo().getDeliveryOrderStatus())||"Completed".equals(rspBean.getProcessState())){
            orderStateIcon.setBackgroundResource(R.mipmap.order_state_icon_2);
        }else{
            orderStateIcon.setBackgroundResource(R.mipmap.order_state_icon_1);
        }
        orderNo=rspBean.getOrderNumber();
    }
    /**
     * Shows the buyer's evaluation. The star image is shown as a bar whose width is proportional
     * to the star value, and it is hidden when no star value is given.
     */
    private void initEvaluateInfor(HttpShoppingOrderDetailRspBean rspBean){
        score_layout.setVisibility(View.VISIBLE);
        evaluate_name.setText(rspBean.getBuyerNickName());
        evaluate_time.setText(rspBean.getEvaluateInfo().getEvaluateTime());
        if(!MyUtils.isEmpty(rspBean.getEvaluateInfo().getStar())){
            star_count.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams=star_count.getLayoutParams();
            // The width is MathUtil.diptopx(this,80) × star / 5, truncated to int. For example, if
            // diptopx returns 160, star "3.5" gives 160×3.5/5 = 112. A non-numeric star makes
            // parseDouble throw, which is caught in getOrderDetail.
            layoutParams.width=(int)(MathUtil.diptopx(this,80)*Double.parseDouble(rspBean.getEvaluateInfo().getStar())/5);
            star_count.setLayoutParams(layoutParams);
        }else{
            star_count.setVisibility(View.GONE);
        }
        // The avatar is loaded only when a URL is present, at a square size of diptopx(this,30).
        if(StringUtil.isNotEmpty(rspBean.getBuyerImgUrl())){//买家头像
            Picasso.with(this).
                    load(rspBean.getBuyerImgUrl()).
                    resize(MathUtil.diptopx(this,30),MathUtil.diptopx(this,30)).
                    into(evaluate_user_icon);
        }
    }
    /**
     * Each amount is appended to a "¥ " prefix as returned by the server, and the discount gets a
     * leading minus. Java string concatenation turns a null amount into the text "null".
     */
    private void initOrderPrice(HttpShoppingOrderDetailRspBean rspBean){
        shop_price.setText("¥ "+rspBean.getTotalMoney());
        all_shop_price.setText("¥ "+rspBean.getPayMoney());
        coupon_price.setText("-¥ "+rspBean.getDiscountAmount());
        shop_delivery_price.setText("¥ "+rspBean.getTransportPrice());
    }
    /**
     * Picks exactly one delivery section: the else-if chain stops at the first matching condition,
     * after initialDeliveryMode has hidden all five. Helper delivery in any grab status other than
     * "Grabbing" or "Grabbed" matches no branch and leaves every section hidden.
     */
    private void judgeDeliveryMode(HttpShoppingOrderDetailRspBean rspBean){
        initialDeliveryMode();
        // While helpers are still grabbing the order, the grab layout (with its cancel button) is
        // shown, along with the service price in parentheses.
        if(COMMUNITY_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&&"Grabbing".equals(rspBean.getDeliveryInfo().getGrabStatus())){//抢单
            astGrabLayout.setVisibility(View.VISIBLE);
            tv_ast_price.setText("("+rspBean.getServicePrice()+"元)");
        }else if(COMMUNITY_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&&"Grabbed".equals(rspBean.getDeliveryInfo().getGrabStatus())){
            // After a helper takes the order, the helper's avatar, name and phone are shown, and
            // deliveryPhone is set so tapping this row can call them.
            delivery_mode.setVisibility(View.VISIBLE);//配送方式,配送员赋值
            if(StringUtil.isNotEmpty(rspBean.getDeliveryInfo().getDeliveryManImgUrl())){//配送人头像
                Picasso.with(this).
                        load(rspBean.getDeliveryInfo().getDeliveryManImgUrl()).
                        resize(MathUtil.diptopx(this,30),MathUtil.diptopx(this,30)).
                        into(delivery_user_icon);
            }
            tv_service_price.setText("("+rspBean.getServicePrice()+"元)");
            delivery_user_name.setText(rspBean.getDeliveryInfo().getDeliveryManNickName());//配人姓名
            delivery_user_phone.setText(rspBean.getDeliveryInfo().getDeliveryManPhone());//配送人手机号
            deliveryPhone=rspBean.getDeliveryInfo().getDeliveryManPhone();
        }else if(MERCHANT_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())){//商户配送
            express_or_self_delivery.setVisibility(View.VISIBLE);
            express_or_self_delivery.setText("商户配送");
        }else if(NONE.equals(rspBean.getDeliveryInfo().getDeliveryType())&&!MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            //自提配送
            express_or_self_delivery.setVisibility(View.VISIBLE);
            express_or_self_delivery.setText("用户自提");
            tv_send_address.setText("买家信息");
        }else if(NONE.equals(rspBean.getDeliveryInfo().getDeliveryType())&&MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            select_delivery_mode_layout.setVisibility(View.VISIBLE);//选择配送方式
            // With more than two supported types the "1" set is used, otherwise the plain set. In
            // either set, "2" shows the self button, "4" the helper button and "8" the express
            // button. For example, ["2","4","8"] shows all three in the "1" set, and ["2","8"]
            // shows self and express in the plain set.
            if(rspBean.getMerSupportDeliveryTypes().size()>2){
                self_distribution.setVisibility(View.GONE);
                fast_distribution.setVisibility(View.GONE);
                ast_distribution.setVisibility(View.GONE);
                    if(rspBean.getMerSupportDeliveryTypes().contains("2")){
                        self_distribution1.setVisibility(View.VISIBLE);//配送方式：自配送
                    }else{
                        self_distribution1.setVisibility(View.GONE);
                    }
                    if(rspBean.getMerSupportDeliveryTypes().contains("4")){
                        ast_distribution1.setVisibility(View.VISIBLE);//配送方式：帮手配送
                    }else{
                        ast_distribution1.setVisibility(View.GONE);
                    }
                    if(rspBean.getMerSupportDeliveryTypes().contains("8")){
                        fast_distribution1.setVisibility(View.VISIBLE);//快递配送
                    }else{
                        fast_distribution1.setVisibility(View.GONE);
                    }

            }else{
                self_distribution1.setVisibility(View.GONE);
                fast_distribution1.setVisibility(View.GONE);
                ast_distribution1.setVisibility(View.GONE);
                if(rspBean.getMerSupportDeliveryTypes().contains("2")){
                    self_distribution.setVisibility(View.VISIBLE);//配送方式：自配送
                }else{
                    self_distribution.setVisibility(View.GONE);
                }
                if(rspBean.getMerSupportDeliveryTypes().contains("4")){
                    ast_distribution.setVisibility(View.VISIBLE);//配送方式：帮手配送
                }else{
                    ast_distribution.setVisibility(View.GONE);
                }
                if(rspBean.getMerSupportDeliveryTypes().contains("8")){
                    fast_distribution.setVisibility(View.VISIBLE);//快递配送
                }else{
                    fast_distribution.setVisibility(View.GONE);
                }
            }
        }else if(MERCHANT_EXPRESS_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&& MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryExpressNumber())){
            express_or_self_delivery.setVisibility(View.VISIBLE);//快递配送
            express_or_self_delivery.setText("快递配送");
        }else if(MERCHANT_EXPRESS_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&& !MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryExpressNumber())){
            express_delivery_mode.setVisibility(View.VISIBLE);//快递配送信息,各种取值：
            if(StringUtil.isNotEmpty(rspBean.getDeliveryInfo().getDeliveryCompanyUrl())){//快递公司图标
                Picasso.with(this).
                        load(rspBean.getDeliveryInfo().getDeliveryCompanyUrl()).
                        resize(MathUtil.diptopx(this,30),MathUtil.diptopx(this,30)).
                        into(express_delivery_user_icon);
            }
            express_delivery_name.setText(rspBean.getDeliveryInfo().getDeliveryCompanyName());//配送名称
            express_delivery_id.setText("单号"+rspBean.getDeliveryInfo().getDeliveryExpressNumber());//单号
        }
    }
    /**
     * Fills the receiver block, stores userPhone for the call dialog and shows the buyer's message
     * row and its divider only when comments are non-empty.
     */
    private void judgeDeliveryAddress(HttpShoppingOrderDetailRspBean rspBean){
        if(NONE.equals(rspBean.getDeliveryInfo().getDeliveryType())&&!MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            // address_value is hidden for self-pickup, and nothing here shows it again, so it
            // stays hidden for later reloads in this activity. Its text is still set just below.
            address_value.setVisibility(View.GONE);//自提配送
        }
        address_value.setText(rspBean.getDeliveryInfo().getDeliveryAddress());//配送地址
        address_user_name.setText(rspBean.getDeliveryInfo().getReceiverName());//配送地址姓名
        address_user_phone.setText(rspBean.getDeliveryInfo().getReceiverPhone());//配送地址电话
        userPhone=rspBean.getDeliveryInfo().getReceiverPhone();
        if (TextUtils.isEmpty(rspBean.getComments())){
            ll_user_leave_message.setVisibility(View.GONE);
            ll_user_leave_message_line.setVisibility(View.GONE);
        }else {
            ll_user_leave_message.setVisibility(View.VISIBLE);
            ll_user_leave_message_line.setVisibility(View.VISIBLE);
            tv_user_message.setText(rspBean.getComments());
        }
    }
    /**
     * Resets the delivery sections so each reload starts from all hidden and judgeDeliveryMode
     * shows at most one.
     */
    private void initialDeliveryMode(){
        astGrabLayout.setVisibility(View.GONE);
        select_delivery_mode_layout.setVisibility(View.GONE);
        delivery_mode.setVisibility(View.GONE);
        express_or_self_delivery.setVisibility(View.GONE);
        express_delivery_mode.setVisibility(View.GONE);
    }
    /**
     * Sets up the bottom action bar. It starts hidden with no pickup code, and the first matching
     * branch sets its label, orderOPState and visibility. INVISIBLE hides the bar but keeps its
     * space in the layout, while GONE removes it.
     */
    private void initialOrderBottom(HttpShoppingOrderDetailRspBean rspBean){
        order_bottom.setVisibility(View.GONE);
        pickup_code_layout.setVisibility(View.GONE);
        //订单将配送
        if(COMMUNITY_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&&"Grabbed".equals(rspBean.getDeliveryInfo().getGrabStatus())&&MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            order_bottom.setVisibility(View.VISIBLE);
            pickup_code_layout.setVisibility(View.VISIBLE);
            pickup_code.setText(rspBean.getDeliveryInfo().getPickupCode());
            shop_order_detail_op_txt.setText("取货完成");
            orderOPState="PICKUP";
        }else if(MERCHANT_EXPRESS_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&& MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryExpressNumber())){
            order_bottom.setVisibility(View.VISIBLE);//快递发货
            shop_order_detail_op_txt.setText("快递发货");
            orderOPState="EXPRESS";
        }else if(NONE.equals(rspBean.getDeliveryInfo().getDeliveryType())&&!MyUtils.isEmpty(rspBean.getDeliveryInfo().getDeliveryOrderStatus())&&!"COMPLETED".equals(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            //"完成提货"
            if(!TextUtils.isEmpty(rspBean.getProcessStateDesc())&&"退款成功".equals(rspBean.getProcessStateDesc())){
                order_bottom.setVisibility(View.INVISIBLE);
            }else{
                shop_order_detail_op_txt.setText("完成提货");
                orderOPState="NONE";
                order_bottom.setVisibility(View.VISIBLE);
            }
            if("RefundApply".equals(rspBean.getPayState())){
               order_bottom.setVisibility(View.INVISIBLE);
            }else{
                order_bottom.setVisibility(View.VISIBLE);
            }
        }else if(MERCHANT_DELIVERY.equals(rspBean.getDeliveryInfo().getDeliveryType())&&!"COMPLETED".equals(rspBean.getDeliveryInfo().getDeliveryOrderStatus())){
            //完成配送
            if(rspBean.getPayState().equals("RefundApply")){
                order_bottom.setVisibility(View.INVISIBLE);
            }else if(!TextUtils.isEmpty(rspBean.getProcessStateDesc())&&"退款成功".equals(rspBean.getProcessStateDesc())){
                order_bottom.setVisibility(View.INVISIBLE);
            }else{
                shop_order_detail_op_txt.setText("完成配送");
                orderOPState="MERCHANT";
                order_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the refund history list and shows the agree and refuse buttons only when a refund
     * application is pending. A new adapter is made on each reload, and each kept record gets the
     * buyer's avatar URL set on the reply object.
     */
    private void initialRefundLayout(HttpShoppingOrderDetailRspBean rspBean){
        if(rspBean.getRefundInfo()==null||rspBean.getRefundInfo().size()==0){//无退单

            refund_layout.setVisibility(View.GONE);
            refund_line.setVisibility(View.GONE);
        }else {//有退单
            refund_layout.setVisibility(View.VISIBLE);
            refund_line.setVisibility(View.VISIBLE);
            mcShoppingOrderRefundListAdapter=new McShoppingOrderRefundListAdapter();
            mcShoppingOrderRefundListAdapter.setContext(this);
            List<HttpShoppingOrderDetailRspBean.Refund> list=new ArrayList<>();
            // A single record is shown whatever its isApply value.
            if (rspBean.getRefundInfo().size()==1) {
                HttpShoppingOrderDetailRspBean.Refund refundYes = rspBean.getRefundInfo().get(0);
                refundYes.setUserIcon(rspBean.getBuyerImgUrl());
                list.add(refundYes);
            }else {
                // With several records, every record whose isApply is "YES" is kept in order, and
                // only the last non-"YES" record is added at the end, because refund is
                // overwritten on each pass. For example, [A:YES, B:NO, C:YES, D:NO] becomes [A, C,
                // D].
                HttpShoppingOrderDetailRspBean.Refund refund=null;
                for (int i = 0; i < rspBean.getRefundInfo().size(); i++) {
                    if ("YES".equals(rspBean.getRefundInfo().get(i).getIsApply())) {
                        HttpShoppingOrderDetailRspBean.Refund refundYes = rspBean.getRefundInfo().get(i);
                        refundYes.setUserIcon(rspBean.getBuyerImgUrl());
                        list.add(refundYes);
                    } else {
                        refund = rspBean.getRefundInfo().get(i);
                    }
                }
                if (refund != null) {
                    list.add(refund);
                }
            }
            mcShoppingOrderRefundListAdapter.setList(list);
            refundList.setAdapter(mcShoppingOrderRefundListAdapter);
            // For example, pay state "RefundApply" with process state "Paid" shows the buttons,
            // while "RefundApply" with "completed" hides them, because the check ignores case.
            if("RefundApply".equals(rspBean.getPayState())&&!"Completed".equalsIgnoreCase(rspBean.getProcessState())){//待退款状态
                refund_value_layout.setVisibility(View.VISIBLE);
            }else {
                refund_value_layout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Cancels the helper grab by posting orderNo. On success it sends the refresh message, so the
     * next reload re-renders the delivery choices.
     */
    private void cancelAstDelivery(){
        HttpMcOrderOPReqBean httpMcOrderOPReqBean =new HttpMcOrderOPReqBean();
        httpMcOrderOPReqBean.setOrderNumber(orderNo);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"取消帮手配送中");
        progressDialogUtil.show();
        String url= HttpUrl.getCancelDeliveryUrl();
        final JsonBeanRequestEngine<HttpCommonRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpMcOrderOPReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "退款失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        Toast.makeText(McShoppingOrderDetailActivity.this, "取消帮手配送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "取消帮手配送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "取消帮手配送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * number is the phone to call; noPhone is both the apology text and a value that counts as no
     * number. An empty number, or one equal to noPhone ignoring case, shows the apology. Otherwise
     * the number is stored in phoneNumber and a call confirmation is shown.
     */
    private void showCallTeleDialog(final String number, String message,String noPhone) {//拨打电话
        if(!StringUtil.isEmpty(number)&&!number.equalsIgnoreCase(noPhone)){
            phoneNumber=number;
            animationDialog= AnimationDialogFactory.creatSimpleSure(this, message,
                    "取消",
                    "呼叫",
                    new AnimationDialogFactory.AnimationDialogEventListener() {
                        @Override
                        public void clickAnimationView(View view, Object... parames) {
                            // The dialog is dismissed before the switch, so both buttons close it.
                            animationDialog.dismiss();
                            switch ((Integer) parames[0]) {
                                case 0: //取消
                                    break;
                                case 1://拨打电话
                                    // From API 23 on, CALL_PHONE must be granted at runtime. If it
                                    // is not granted, the call is deferred: request code 0 is
                                    // handled in onRequestPermissionsResult, which dials
                                    // phoneNumber. Below 23 the call starts directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(McShoppingOrderDetailActivity.this, Manifest.permission.CALL_PHONE);
                                        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                                            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
                                            startActivity(intent);
                                        } else {
                                            ActivityCompat.requestPermissions(McShoppingOrderDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                                        }
                                    }else{
                                        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
                                        startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    });
            animationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
            animationDialog.showDialog();
        }else{
            AnimationDialogFactory.showSimpleSure(this,"抱歉，"+noPhone);
        }

    }
    /**
     * The popup from optImg has one row, which dismisses the popup and asks to confirm a
     * merchant-initiated full refund with the REFUND_ACTIVE tag.
     */
    private void showRefundDialog(){
        if(refundDialog==null){
            View view=View.inflate(this, R.layout.dialog_refund,null);
            ll_refund=(LinearLayout)view.findViewById(R.id.refund_layout);
            ll_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refundDialog.dismiss();
                    showTitleDialog(REFUND_ACTIVE,"是否对该笔订单进行退款?若确认退款，将按订单金额全额退款给用户。");
                }
            });
            // The popup is created focusable. Together with the background drawable set below,
            // this lets a touch outside the popup dismiss it on platform versions that need a
            // background for that.
            refundDialog=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,true);
            refundDialog.setBackgroundDrawable(new BitmapDrawable());
        }
        refundDialog.showAsDropDown(optImg);
    }
    /**
     * type chooses the confirmed action: both refund tags go to agreePassiveRefund with that tag,
     * and PICKUP goes to pickUpGoods. Any other tag just closes the dialog.
     */
    private void showTitleDialog(final String type, String message) {
        animationTitleDialog= AnimationDialogFactory.creatTitleSimpleSure(this, message,
                "取消",
                "确定",
                new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        animationTitleDialog.dismiss();
                        switch ((Integer) parames[0]) {
                            case 0: //取消
                                break;
                            case 1://同意退款/帮助取货
                                if(REFUND_ACTIVE.equals(type)){
                                    agreePassiveRefund(REFUND_ACTIVE);
                                }else if(REFUND_PASSIVE.equals(type)){
                                    agreePassiveRefund(REFUND_PASSIVE);
                                }else if(PICKUP.equals(type)){
                                    pickUpGoods();
                                }
                                break;
                        }
                    }
                });
        animationTitleDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        animationTitleDialog.showDialog();
    }
    /**
     * Sends a full refund for orderNo. REFUND_ACTIVE posts to the seller-active endpoint, and any
     * other type posts to the seller-agree endpoint. On success it sends the refresh message and
     * makes the bottom button visible.
     */
    private void agreePassiveRefund(String type){
        HttpMcOrderOPReqBean httpMcOrderOPReqBean =new HttpMcOrderOPReqBean();
        httpMcOrderOPReqBean.setOrderNumber(orderNo);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"退款中");
        progressDialogUtil.show();
        String url="";
        if(REFUND_ACTIVE.equals(type)){
            url= HttpUrl.getSellerActiveAgreeUrl();
        }else{
            url= HttpUrl.getSellerAgreeUrl();
        }
        HttpUrl.getSellerAgreeUrl();
        final JsonBeanRequestEngine<HttpCommonRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpMcOrderOPReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "退款失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        Toast.makeText(McShoppingOrderDetailActivity.this, "退款成功", Toast.LENGTH_SHORT).show();
                        shop_order_detail_op_txt.setVisibility(View.VISIBLE);
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "退款失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "退款失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Confirms that the helper collected the goods. On success it only sends the refresh message,
     * with no toast; on failure it shows the server text or a default message.
     */
    private void pickUpGoods(){//帮手取货完成
        HttpMcOrderOPReqBean httpMcOrderOPReqBean =new HttpMcOrderOPReqBean();
        httpMcOrderOPReqBean.setOrderNumber(orderNo);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"完成中");
        progressDialogUtil.show();
        String url=HttpUrl.getPickupGoodsForAstUrl();
        final JsonBeanRequestEngine<HttpCommonRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 8000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        }).setReqEntity(httpMcOrderOPReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "取货完成失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(McShoppingOrderDetailActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(McShoppingOrderDetailActivity.this, "取货完成失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    Toast.makeText(McShoppingOrderDetailActivity.this, "取货完成失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Chooses self delivery by sending type "2", the same code that makes the self button visible
     * in judgeDeliveryMode. The URL is read from SPCache under "SELLER_DELIVERY_URL". Unlike the
     * other requests, no method is set on the builder, and on failure the server's message is not
     * shown.
     */
    private void setSelfDelivery(){
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(McShoppingOrderDetailActivity.this,"加载中");
        progressDialogUtil.show();
        HttpSellerSelectDeliveryRsqBean httpSellerSelectDeliveryRsqBean = new HttpSellerSelectDeliveryRsqBean();
        httpSellerSelectDeliveryRsqBean.setOrderNumber(orderNumber);
        httpSellerSelectDeliveryRsqBean.setDeliveryType("2");
        String url =  SPCache.manager(McShoppingOrderDetailActivity.this).get("SELLER_DELIVERY_URL");
        final JsonBeanRequestEngine<HttpSellerSelectDeliveryRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpSellerSelectDeliveryRspBean>(this,
                url, HttpSellerSelectDeliveryRspBean.class).setReqEntity(httpSellerSelectDeliveryRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpSellerSelectDeliveryRspBean>(this, "配送失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpSellerSelectDeliveryRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        Toast.makeText(McShoppingOrderDetailActivity.this, "配送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(McShoppingOrderDetailActivity.this, "配送失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(McShoppingOrderDetailActivity.this, "配送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Express delivery is chosen in another screen; this only starts the fetch that opens it.
     */
    private void setFastDelivery(){
        expressDelivery(this,orderNumber);
    }
    /**
     * Fetches the order detail again instead of reusing rspDetailBean, and opens the express
     * shipping screen with that fresh reply. No shipping request is sent from here. Errors use
     * ShowUtil toasts on the given context.
     */
    private void expressDelivery(final Context context, String orderNumber){
        final ProgressDialogUtil progressDialogUtil=new ProgressDialogUtil(context,
                "加载中");
        progressDialogUtil.show();
        HttpShoppingOrderDetailReqBean httpShoppingOrderDetailReqBean =new HttpShoppingOrderDetailReqBean();
        httpShoppingOrderDetailReqBean.setOrderNumber(orderNumber);
        String url= HttpUrl.getShoppingDetailUrl();
        final JsonBeanRequestEngine<HttpShoppingOrderDetailRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpShoppingOrderDetailRspBean>(context,
                url, HttpShoppingOrderDetailRspBean.class).setMethod(Request.Method.POST).setReqEntity(httpShoppingOrderDetailReqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderDetailRspBean>(context, "获取失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpShoppingOrderDetailRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        Intent intent = new Intent(context, McOrderExpressDeliveryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("orderDetail", response);
                        startActivity(intent);
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            ShowUtil.showShortToast(context, response.getRspInf());
                        } else {
                            ShowUtil.showShortToast(context, "获取订单详情失败");
                        }
                    }
                } catch (Exception e) {
                    ShowUtil.showShortToast(context, "获取订单详情失败");
                }
            }
        });
    }

    /**
     * Clears the key registered in initData, so the refresh handler set by this screen is removed
     * when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.manager().clearMessage("refreshOrderDetail");
    }

    /**
     * Greys out and disables actions that no longer apply to the order's pay and process state.
     * This runs last in the render chain. The first block covers a finished or refunding order;
     * the else-if chain touches only the "1"-suffixed buttons, and only for delivery type "NONE".
     */
    private void setRefundState(HttpShoppingOrderDetailRspBean rspBean){
        // Nothing in this code re-enables the views disabled in this block, so once disabled they
        // stay disabled for the life of this activity instance.
        if("Refund".equals(rspBean.getPayState())||"RefundOngoing".equals(rspBean.getPayState())||"Completed".equalsIgnoreCase(rspBean.getProcessState())){
            optImg.setVisibility(View.GONE);
            shop_order_detail_op_txt.setBackgroundResource(R.drawable.shape_stroke_gray1);
            shop_order_detail_op_txt.setTextColor(getResources().getColor(R.color.txt_assist));
            shop_order_detail_op_txt.setEnabled(false);
            cancel_ast_grab.setBackgroundResource(R.drawable.shape_stroke_gray1);
            cancel_ast_grab.setTextColor(getResources().getColor(R.color.txt_assist));
            cancel_ast_grab.setEnabled(false);
            self_distribution.setBackgroundResource(R.drawable.shape_stroke_gray1);
            self_distribution.setTextColor(getResources().getColor(R.color.txt_assist));
            self_distribution.setEnabled(false);
            ast_distribution.setBackgroundResource(R.drawable.shape_stroke_gray1);
            ast_distribution.setTextColor(getResources().getColor(R.color.txt_assist));
            ast_distribution.setEnabled(false);
        }
        //快递提货，自配送提货
        if("RefundApply".equals(rspBean.getPayState())&&"NONE".equals(rspBean.getDeliveryInfo().getDeliveryType())){
            fast_distribution1.setBackgroundResource(R.drawable.shape_stroke_gray1);
            fast_distribution1.setTextColor(getResources().getColor(R.color.txt_assist));
            fast_distribution1.setEnabled(false);
            self_distribution1.setBackgroundResource(R.drawable.shape_stroke_gray1);
            self_distribution1.setTextColor(getResources().getColor(R.color.txt_assist));
            self_distribution1.setEnabled(false);
        }else if("ToAccount".equals(rspBean.getPayState())&&"NONE".equals(rspBean.getDeliveryInfo().getDeliveryType())){
            fast_distribution1.setBackgroundResource(R.drawable.shape_stroke_red);
            fast_distribution1.setTextColor(0xFFFF7114);
            fast_distribution1.setEnabled(true);
            fast_distribution1.setText("快递配送");
            self_distribution1.setBackgroundResource(R.drawable.shape_stroke_red);
            self_distribution1.setTextColor(0xFFFF7114);
            self_distribution1.setText("自配送");
            self_distribution1.setEnabled(true);

        }else if("Refund".equals(rspBean.getPayState())&&"NONE".equals(rspBean.getDeliveryInfo().getDeliveryType())){
            fast_distribution1.setBackgroundResource(R.drawable.shape_stroke_gray1);
            fast_distribution1.setTextColor(getResources().getColor(R.color.txt_assist));
            fast_distribution1.setEnabled(false);
            self_distribution1.setBackgroundResource(R.drawable.shape_stroke_gray1);
            self_distribution1.setTextColor(getResources().getColor(R.color.txt_assist));
            self_distribution1.setEnabled(false);
        }
    }
    /**
     * Only request code 0, used by showCallTeleDialog, is handled. The permission is checked again
     * before dialing the number saved in phoneNumber when the call was confirmed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0://拨打电话
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int phonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                    if (phonePermission == PackageManager.PERMISSION_GRANTED) {
                        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
                        startActivity(intent);
                    }
                }
                break;
        }
    }


}
