/*
 * Models an order-created chat message whose business content is an Order serialized with Gson.
 * parser rebuilds the Order, marks the message processed when a cached pay flag for the order
 * number is set, and otherwise preselects the largest coupon. show binds a recycled row: the
 * receiving side lists the coupons, the total and a pay button, while the sending side shows the
 * description and a delivery status bar. Coupon choices go through setDiscount, which keeps
 * totalMoney net of the one selected coupon. updateDB writes the adjusted Order back into the
 * business content, so a later parse starts from the stored selection and total.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.adapter.CouponAdapter;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.chat.mvc.pay.IMPayDirector;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.BaseApplication;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class IMCreateOrderMsg extends IMMsg {
    private static final String TAG = "IMCreateOrderMsg";

    /**
     * The parsed order; it stays null until parser succeeds, and show hides both panels while it
     * is null.
     */
    private Order order;

    /**
     * The coupon currently taken off order.totalMoney, or null when none is applied; only
     * setDiscount assigns it.
     */
    private Order.Discount discount;

    public IMCreateOrderMsg() {
        super(MessageBusinessId.IMCreateOrder.toString());
    }

    @Override
    public String descriptionM() {
        return "订单创建成功";
    }

    @Override
    public String descriptionU() {
        return "您有一笔订单待支付，请查看";
    }

    @Override
    public void parser() {
        super.parser();
        try {
            order = new Gson().fromJson(getBusinessContent(), Order.class);
            // Called for its side effect: it builds and caches desc from the stored totalMoney
            // before selectCoupons changes the total.
            order.getDesc();
            // A pay flag saved under the order number followed by pay_status marks the message
            // processed and persists that, which makes selectCoupons below skip the coupon reset.
            final boolean isPay = SPCache.manager(BaseApplication.instance())
                    .getBoolean(order.getOrderNumber() + "pay_status");
            if (isPay) {
                setProcessStatus(ProcessStatus.Process.toString());
                updateDB(BaseApplication.instance());
            }
            selectCoupons();
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    // Preselects the coupon with the largest amount for unpaid orders.
    private void selectCoupons() {
        // A processed order keeps its stored selection and total untouched.
        if(getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())){
            return;
        }

        // With no coupons nothing is selected, and discount stays as it was.
        if(order.getItems()==null || order.getItems().size() <= 0){
            return;
        }

        // The search starts from the first item, so ties keep the earliest coupon. Worked case: a
        // stored total of 85 with items 5 (selected) and 10; the loop adds 5 back to reach 90,
        // clears both items and picks 10, and setDiscount takes 10 off for a total of 80.
        Order.Discount maxDisCount = order.getItems().get(0);
        for (int i = 0; i < order.getItems().size(); i++) {
            Order.Discount discount = order.getItems().get(i);
            // Every item is cleared so that only the maximum ends up selected, whatever the stored
            // content held. A coupon selected in the stored content was already taken off the
            // stored total, so its amount is added back first.
            if (discount.isSelect()) {
                order.setTotalMoney(MathUtil.decimalAdd(order.getTotalMoney(), discount.getMoney()));
            }
            discount.setSelect(false);
            // Amounts are parsed as Double only for the comparison; an amount that does not parse
            // is logged and skipped. If the first item's amount does not parse, every comparison
            // throws and that first item stays the pick.
            try{
                Double disCountValue = Double.valueOf(discount.getMoney());
                Double maxDisCountValue = Double.valueOf(maxDisCount.getMoney());
                if(disCountValue > maxDisCountValue){
                    maxDisCount = discount;
                }
            }catch (Exception e){
                Log.e(TAG, "selectCoupons: "+e.getMessage());
            }
        }
        // setSelect has to come before setDiscount, which reads isSelect to decide whether to
        // subtract the amount.
        maxDisCount.setSelect(true);
        setDiscount(maxDisCount);
    }

    /**
     * A recycled row brings its holder in the view tag, so the lookups below run only for newly
     * inflated rows.
     */
    @Override
    public View show(final Context context, View view, List<IMMsg> list, int position, BaseAdapter.AdapterItemListener listener) {
        final Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_imcreate_order, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.imcreate_order_time_txt);
            {
                holder.left = view.findViewById(R.id.imcreate_order_left_ly);
                holder.leftIconImg = (ImageView) view.findViewById(R.id.imcreate_order_left_icon_img);
                holder.leftDescTxt = (TextView) view.findViewById(R.id.imcreate_order_left_desc_txt);
                holder.leftCouponLy = (LinearLayout) view.findViewById(R.id.imcreate_order_left_coupon_ly);
                holder.leftCouponLv = (ListView) view.findViewById(R.id.imcreate_order_left_coupon_lv);
                holder.leftPriceTxt = (TextView) view.findViewById(R.id.imcreate_order_left_price_txt);
                holder.leftPayTxt = (TextView) view.findViewById(R.id.imcreate_order_left_pay_txt);
            }

            {
                holder.right = view.findViewById(R.id.imcreate_order_right_ly);
                holder.rightIconImg = (ImageView) view.findViewById(R.id.imcreate_order_right_icon_img);
                holder.rightDescTxt = (TextView) view.findViewById(R.id.imcreate_order_right_desc_txt);
                {
                    // The four status-bar views are taken from getStatusBarView by position: read
                    // text, unread text, progress bar and failure icon.
                    holder.readTxt = (TextView) getStatusBarView(context, view)[0];
                    holder.unreadTxt = (TextView) getStatusBarView(context, view)[1];
                    holder.progressBar = (ProgressBar) getStatusBarView(context, view)[2];
                    holder.failImg = (ImageView) getStatusBarView(context, view)[3];
                }
            }


            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setTime(holder.timeTxt, list, position);

        // showLeft and showRight both dereference order, so after a failed parse the row shows
        // only its time.
        if (order == null) {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.GONE);
            return view;
        }

        // The sending side shows the description and delivery state; the receiving side gets the
        // coupons and the pay button.
        if (isMeSend(context)) {
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            showRight(context, holder, listener);
        } else {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            showLeft(context, holder);
        }
        return view;

    }

    private void showLeft(Context context, Holder holder) {
        loadIcon(context, holder.leftIconImg);
        holder.leftDescTxt.setText(order.getDesc());
        if (order.getItems() != null && order.getItems().size() > 0) {
            holder.leftCouponLy.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind over the order's own Discount objects, so
            // toggles in the list change the same instances that setDiscount and updateDB read.
            // The constructor flag is whether the status is UnProcess.
            CouponAdapter couponAdapter = new CouponAdapter(getProcessStatus().equalsIgnoreCase(ProcessStatus.UnProcess.toString()));
            couponAdapter.setContext(context);
            couponAdapter.setList(order.getItems());
            couponAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                @Override
                public boolean onAdapterItemListener(Object... objects) {
                    // The first argument is the tapped Discount. After setDiscount changes
                    // totalMoney, notifyDataSetChanged rebinds the rows so the price text picks up
                    // the new total.
                    Order.Discount selectDiscount = (Order.Discount)objects[0];
                    setDiscount(selectDiscount);
                    getImAdapter().notifyDataSetChanged();
                    return true;
                }
            });
            holder.leftCouponLv.setAdapter(couponAdapter);
            MathUtil.setListViewHeightBasedOnChildren(holder.leftCouponLv);
        } else {
            holder.leftCouponLy.setVisibility(View.GONE);
        }

        // A processed order gets a disabled pay button, so the click listener set below does not
        // fire for it; the two colours are opaque ARGB values.
        if(getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())){
            holder.leftPayTxt.setTextColor(0xffa8a8a8);
            holder.leftPayTxt.setEnabled(false);
        }else {
            holder.leftPayTxt.setTextColor(0xff29c985);
            holder.leftPayTxt.setEnabled(true);
        }
        // Shows the live totalMoney rather than desc, because desc keeps the total as it was at
        // parse time.
        holder.leftPriceTxt.setText(order.getTotalMoney());
        holder.leftPayTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Payment needs the ChatActivity held by ActivityManager; when none is found, the tap does
     * nothing.
     */
    private void pay() {
        ChatActivity chatActivity = ActivityManager.shareInstance().peekClass(ChatActivity.class);
        if (chatActivity != null) {
            new IMPayDirector(chatActivity, this).startBuild();
        }
    }

    private void showRight(Context context, Holder holder, BaseAdapter.AdapterItemListener listener) {
        loadIcon(context, holder.rightIconImg);
        holder.rightDescTxt.setText(order.getDesc());
        // getReceiveStatus must hold the name of a ReceiveStatus constant, because Enum.valueOf
        // throws on any other string, including null.
        setStatusBarState(ReceiveStatus.valueOf(getReceiveStatus()).getValue(), holder.readTxt, holder.unreadTxt, holder.progressBar, holder.failImg, listener);
    }

    /**
     * Serializes the current order, including its adjusted total and coupon flags, and returns an
     * empty string if Gson throws.
     */
    public String textConvertBusinessContent() {
        String businessContent = "";
        try {
            businessContent = new Gson().toJson(order);
        } catch (Exception e) {
            Log.e(TAG, "textConvertBusinessContent: ", e);
        }
        return businessContent;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Order.Discount getDiscount() {
        return discount;
    }

    /**
     * Keeps totalMoney equal to the order amount with exactly one selected coupon taken off. The
     * caller sets isSelect first; this method reads it to decide whether to apply or remove the
     * coupon. When applying, a coupon already held is first passed back through decimalAdd,
     * then the new one goes through decimalSubtract. So switching from a 5 coupon to a 10 coupon
     * calls decimalAdd with 5 and then decimalSubtract with 10.
     */
    public void setDiscount(Order.Discount discount) {
        if (discount.isSelect()) {
            if (this.discount != null) {
                order.setTotalMoney(MathUtil.decimalAdd(order.getTotalMoney(), this.discount.getMoney()));
            }
            order.setTotalMoney(MathUtil.decimalSubtract(order.getTotalMoney(), discount.getMoney()));
            this.discount = discount;
        } else {
            order.setTotalMoney(MathUtil.decimalAdd(order.getTotalMoney(), discount.getMoney()));
            this.discount = null;
        }
    }

    /**
     * Copies the order, with its current coupon flags and total, into the business content before
     * the base class saves, so the next parser run starts from the adjusted values. A null order
     * leaves the content as it was.
     */
    @Override
    public void updateDB(Context context) {
        if(order!=null){
            setBusinessContent(new Gson().toJson(order));
        }
        super.updateDB(context);
    }

    /**
     * Gson maps each field to the JSON key of the same name; money amounts are kept as decimal
     * strings and combined through MathUtil.
     */
    public static class Order {
        private String orderNumber;
        private String orderRequestId;
        private String goodsDesc;
        private String goodsPrice;
        private String deliveryPrice;
        private String totalMoney;
        private String desc;
        private String isSelfpick;
        private ArrayList<Discount> items;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getOrderRequestId() {
            return orderRequestId;
        }

        public void setOrderRequestId(String orderRequestId) {
            this.orderRequestId = orderRequestId;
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

        public String getDeliveryPrice() {
            return deliveryPrice;
        }

        public void setDeliveryPrice(String deliveryPrice) {
            this.deliveryPrice = deliveryPrice;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        /**
         * Builds desc on the first call while it is empty and caches it, so later changes to
         * totalMoney do not show up here. Example: goodsPrice 20, deliveryPrice 5 and totalMoney
         * 25 give the goods description, then 20, then a delivery part with 5, then 25. A
         * deliveryPrice of 0, empty or not numeric leaves the delivery part out; a non-numeric
         * value is also logged.
         */
        public String getDesc() {
            if(StringUtil.isEmpty(desc)){
                String deliveryPriceDesc = "";
                try{
                    if(StringUtil.isNotEmpty(deliveryPrice) && Double.valueOf(deliveryPrice) > 0){
                        deliveryPriceDesc = "配送费"+deliveryPrice+"元，";
                    }
                }catch (Exception e){
                    Log.e(TAG, "getDesc: ",e );
                }
                desc = goodsDesc + "共"+goodsPrice+"元，" + deliveryPriceDesc +"需支付"+totalMoney+"元";
            }
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIsSelfpick() {
            return isSelfpick;
        }

        public void setIsSelfpick(String isSelfpick) {
            this.isSelfpick = isSelfpick;
        }

        public ArrayList<Discount> getItems() {
            return items;
        }

        public void setItems(ArrayList<Discount> items) {
            this.items = items;
        }

        /**
         * One coupon: money is the amount setDiscount takes off the total, and isSelect marks it
         * as applied and is saved along with the order JSON.
         */
        public static class Discount {
            String id;
            String couponsId;
            String money;
            String threshold;
            boolean isSelect;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCouponsId() {
                return couponsId;
            }

            public void setCouponsId(String couponsId) {
                this.couponsId = couponsId;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getThreshold() {
                return threshold;
            }

            public void setThreshold(String threshold) {
                this.threshold = threshold;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }

    /**
     * Caches the row's child views in the view tag; the right side also holds the four status-bar
     * views.
     */
    static class Holder {
        TextView timeTxt;

        View left;
        ImageView leftIconImg;
        TextView leftDescTxt;
        LinearLayout leftCouponLy;
        ListView leftCouponLv;
        TextView leftPriceTxt;
        TextView leftPayTxt;


        View right;
        ImageView rightIconImg;
        TextView rightDescTxt;
        TextView readTxt;
        TextView unreadTxt;
        ProgressBar progressBar;
        ImageView failImg;
    }
}
