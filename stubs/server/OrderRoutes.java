// Stand-in server: shop orders and their state changes (delivery choice: self / assistant / express,
// pickup, received, refunds), scan-pay and POS orders, order search, buyer card, order cards sent
// from the chat, delivery companies and courier tracking.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class OrderRoutes {

    private static final Random RANDOM = new Random();

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // HttpShoppingOrderListReqBean{pageNo, pageSize, processState Ongoing|Close|ALL, orderPayState ""|RefundApply}
        srv.on("POST", "/bapi/orderQuery/querySellerCommonOrderInfoColl\\.do", c -> {
            String mid = c.merchantId(), ps = c.str("processState", "ALL"), pay = c.str("orderPayState", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("orders", "merchantId", mid)) {
                boolean ongoing = "Ongoing".equals(J.s(o, "processState")) && !"Refund".equals(J.s(o, "payState"));
                if (("Ongoing".equals(ps) && !ongoing) || ("Close".equals(ps) && ongoing)) {
                    continue;
                }
                if (!pay.isEmpty() && !pay.equals(J.s(o, "payState"))) {
                    continue;
                }
                out.add(listItem(o));
            }
            return J.obj("pageInfo", page(c, newestFirst(out)));
        });

        // HttpSearchReqBean{keyword, pageNo, pageSize}
        srv.on("POST", "/bapi/orderQuery/searchMerchantOrderPage\\.do", c -> {
            String kw = c.str("keyword", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("orders", "merchantId", c.merchantId())) {
                JsonObject buyer = st.byId("users", "userId", J.s(o, "buyerUserId"));
                String hay = J.s(o, "orderNumber") + " " + J.s(o, "descript") + " " + J.s(buyer, "nickname") + " " + J.s(buyer, "phone");
                if (hay.contains(kw)) {
                    out.add(listItem(o));
                }
            }
            return J.obj("pageInfo", page(c, newestFirst(out)));
        });

        // inner HttpReqBean{pageNo, pageSize, processState} → HttpOrderListRspBean{pageInfo{list: ListBean}}
        srv.on("POST", "/bapi/orderQuery/querySeller(QrCode|Posp)OrderInfoColl\\.do", c -> {
            String type = "QrCode".equals(c.group(1)) ? "QrCode" : "Posp";
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("payOrders", "merchantId", c.merchantId())) {
                if (type.equals(J.s(o, "type"))) {
                    out.add(o.deepCopy());
                }
            }
            return J.obj("pageInfo", page(c, newestFirst(out)));
        });

        // HttpShoppingOrderDetailReqBean{orderNumber} → HttpShoppingOrderDetailRspBean
        srv.on("POST", "/bapi/orderQuery/querySellerCommonOrderDetail\\.do", c -> detail(st, order(c)));

        // HttpGetShopOrderListRsqBean{merchantId, buyerUserId, pageNo, pageSize} → {iconUrl, nickName, account, pageInfo}
        srv.on("POST", "/bapi/orderQuery/queryBuyerShopOrderList\\.do", c -> {
            String buyerId = strip(c.need("buyerUserId"), "U");
            JsonObject buyer = st.need("users", "userId", buyerId, "用户");
            List<JsonObject> out = new ArrayList<>();
            String mid = c.merchantId();
            for (JsonObject o : st.where("orders", "buyerUserId", buyerId)) {
                if (mid.equals(J.s(o, "merchantId"))) {
                    out.add(listItem(o));
                }
            }
            return J.obj("iconUrl", J.s(buyer, "iconUrl"), "nickName", J.s(buyer, "nickname"),
                    "account", J.s(buyer, "phone"), "pageInfo", page(c, newestFirst(out)));
        });

        // chat.bean.HttpSellerSelectDeliveryRsqBean{orderNumber, deliveryType 2|4|8, deliveryPrice, arriveTime}
        srv.on("POST", "/bapi/orderFlow/sellerSelectDelivery\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"NONE".equals(J.s(d, "deliveryType")) || !empty(J.s(d, "deliveryOrderStatus"))) {
                throw new Fail("LB1108", "订单已选择过配送方式");
            }
            if (!"ToAccount".equals(J.s(o, "payState"))) {
                throw new Fail("40102", "订单当前不能发货");
            }
            String type = c.need("deliveryType");
            JsonObject m = st.byId("merchants", "merchantId", J.s(o, "merchantId"));
            if ("2".equals(type)) {
                d.addProperty("deliveryType", "MERCHANT_DELIVERY");
                d.addProperty("deliveryOrderStatus", "DELIVERING");
                card(st, o, "IMDelivering", J.obj("orderNumber", J.s(o, "orderNumber"), "deliveryType", "MERCHANT_DELIVERY",
                        "arrivedCode", J.s(o, "arrivedCode"), "servicePhone", J.s(m, "phone")));
            } else if ("4".equals(type)) {
                String price = c.need("deliveryPrice");
                d.addProperty("deliveryType", "COMMUNITY_DELIVERY");
                d.addProperty("grabStatus", "Grabbing");
                d.addProperty("deliveryOrderStatus", "");
                d.addProperty("pickupCode", String.format("%03d", RANDOM.nextInt(1000)));
                o.addProperty("servicePrice", price);
                JsonObject buyer = st.byId("users", "userId", J.s(o, "buyerUserId"));
                JsonObject dor = J.obj("deliveryOrderNo", AstRoutes.now("yyyyMMdd") + st.newId(),
                        "orderNumber", J.s(o, "orderNumber"), "deliveryStatus", "00", "communityId", J.s(m, "communityId"),
                        "seller", J.s(m, "merchantName"), "sellerPhone", J.s(m, "phone"), "pickupAddress", J.s(m, "shopAddress"),
                        "buyer", J.s(d, "receiverName"), "buyerPhone", J.s(d, "receiverPhone"),
                        "arrivedAddress", J.s(d, "deliveryAddress"), "pickupCode", J.s(d, "pickupCode"),
                        "arrivedCode", J.s(o, "arrivedCode"),
                        "deliveryAmt", String.valueOf(Math.round(Double.parseDouble(price) * 100)),
                        "arriveTime", c.str("arriveTime"), "createTm", AstRoutes.now("yyyyMMddHHmmss"),
                        "deliveryOrderType", "COMMUNITY_DELIVERY", "snagType", "Grab", "isDisplayTime", false);
                st.list("deliveryOrders").add(dor);
                o.addProperty("deliveryOrderNo", J.s(dor, "deliveryOrderNo"));
                if (buyer == null) {
                    throw new Fail("20404", "买家不存在");
                }
            } else if ("8".equals(type)) {
                d.addProperty("deliveryType", "MERCHANT_EXPRESS_DELIVERY");
                d.addProperty("deliveryOrderStatus", "");
            } else {
                throw new Fail("10002", "不支持的配送方式: " + type);
            }
            return J.obj();
        });

        // HttpModifyDeliveryStateRsqBean{orderNumber, courierNumber, courierCompanyCode}
        srv.on("POST", "/bapi/orderFlow/sellerDeliverGoods\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"MERCHANT_EXPRESS_DELIVERY".equals(J.s(d, "deliveryType")) && !"NONE".equals(J.s(d, "deliveryType"))) {
                throw new Fail("40103", "订单不是快递配送");
            }
            // "其他" (OTHER) is the app's choice for a company not in the list: it sends the code alone
            String code = c.need("courierCompanyCode");
            JsonObject co = "OTHER".equals(code) ? J.obj("companyName", "其他", "companyImageUrl", "")
                    : st.need("deliveryCompanies", "companyCode", code, "快递公司");
            String no = c.need("courierNumber");
            d.addProperty("deliveryType", "MERCHANT_EXPRESS_DELIVERY");
            d.addProperty("deliveryOrderStatus", "DELIVERING");
            d.addProperty("deliveryExpressNumber", no);
            d.addProperty("deliveryCompanyName", J.s(co, "companyName"));
            d.addProperty("deliveryCompanyUrl", J.s(co, "companyImageUrl"));
            JsonArray track = new JsonArray();
            track.add(J.obj("time", AstRoutes.now("yyyy-MM-dd HH:mm:ss"), "context", "【" + J.s(co, "companyName") + "】快递员已揽件"));
            st.list("courierTracks").add(J.obj("deliveryExpressNumber", no, "deliveryCompanyName", J.s(co, "companyName"),
                    "imageUrl", J.s(co, "companyImageUrl"), "context", track));
            card(st, o, "IMDelivering", J.obj("orderNumber", J.s(o, "orderNumber"), "deliveryType", "MERCHANT_EXPRESS_DELIVERY"));
            return J.obj();
        });

        // HttpMcOrderOPReqBean{orderNumber}: the assistant has taken the goods
        srv.on("POST", "/bapi/orderFlow/sellerPickupGoodsForAssistant\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"COMMUNITY_DELIVERY".equals(J.s(d, "deliveryType")) || !"Grabbed".equals(J.s(d, "grabStatus"))) {
                throw new Fail("40104", "帮手尚未抢单");
            }
            d.addProperty("deliveryOrderStatus", "DELIVERING");
            JsonObject dor = st.byId("deliveryOrders", "deliveryOrderNo", J.s(o, "deliveryOrderNo"));
            if (dor != null) {
                dor.addProperty("deliveryStatus", "02");
            }
            card(st, o, "IMDelivering", J.obj("orderNumber", J.s(o, "orderNumber"), "deliveryType", "COMMUNITY_DELIVERY",
                    "arrivedCode", J.s(o, "arrivedCode")));
            return J.obj();
        });

        // HttpMcOrderOPReqBean{orderNumber}: cancel the assistant delivery (waiting or grabbed, not yet picked up)
        srv.on("POST", "/bapi/orderFlow/sellerCancelDelivery\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"COMMUNITY_DELIVERY".equals(J.s(d, "deliveryType")) || !empty(J.s(d, "deliveryOrderStatus"))) {
                throw new Fail("40105", "订单不能取消帮手配送");
            }
            JsonObject dor = st.byId("deliveryOrders", "deliveryOrderNo", J.s(o, "deliveryOrderNo"));
            if (dor != null) {
                dor.addProperty("deliveryStatus", "05");
            }
            resetDelivery(o);
            return J.obj();
        });

        // HttpMcSellerReciverGoodsReqBean{orderNumber, arrivedCode?}: merchant delivery done
        srv.on("POST", "/bapi/orderFlow/sellerReceiveGoods\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"DELIVERING".equals(J.s(d, "deliveryOrderStatus"))) {
                throw new Fail("40106", "订单不在配送中");
            }
            String code = c.str("arrivedCode");
            if (!empty(code) && !code.equals(J.s(o, "arrivedCode"))) {
                throw new Fail("40107", "收货码错误");
            }
            complete(st, o);
            return J.obj();
        });

        // HttpMcPickupGoodsReqBean{orderNumber, pickupCode?}: the buyer fetched the goods
        srv.on("POST", "/bapi/orderFlow/sellerPickupGoodsForUser\\.do", c -> {
            JsonObject o = order(c);
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            if (!"NONE".equals(J.s(d, "deliveryType")) || !"WAIT_PICKUP".equals(J.s(d, "deliveryOrderStatus"))) {
                throw new Fail("40108", "订单不是待自提");
            }
            String code = c.str("pickupCode");
            if (!empty(code) && !code.equals(J.s(o, "buyerPickupCode"))) {
                throw new Fail("40109", "提货码错误");
            }
            complete(st, o);
            return J.obj();
        });

        // HttpMcOrderOPReqBean / chat HttpSellerAgreeRefundRsqBean {orderNumber}: agree to the buyer's refund
        srv.on("POST", "/bapi/orderFlow/sellerAgreeRefund\\.do", c -> {
            JsonObject o = order(c);
            if ("Refund".equals(J.s(o, "payState"))) {
                throw new Fail("LB1111", "订单已退款");
            }
            if (!"RefundApply".equals(J.s(o, "payState"))) {
                throw new Fail("LB1108", "订单没有退款申请");
            }
            refund(st, o, "商家同意退款");
            return J.obj();
        });

        // HttpMcOrderOPReqBean{orderNumber}: the merchant refunds by itself
        srv.on("POST", "/bapi/orderFlow/sellerRefund\\.do", c -> {
            JsonObject o = order(c);
            if ("Refund".equals(J.s(o, "payState")) || "Completed".equals(J.s(o, "processState"))) {
                throw new Fail("40111", "订单不能退款");
            }
            refund(st, o, "商家主动退款");
            return J.obj();
        });

        // HttpMcSellerRefundReqBean{orderNumber, refundDesc}: refuse the refund
        srv.on("POST", "/bapi/orderFlow/sellerDenyRefund\\.do", c -> {
            JsonObject o = order(c);
            if (!"RefundApply".equals(J.s(o, "payState"))) {
                throw new Fail("40110", "订单没有退款申请");
            }
            o.addProperty("payState", "ToAccount");
            o.getAsJsonArray("refundInfo").add(J.obj("createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"), "isApply", "NO",
                    "applyOrRefuseRefundDesc", c.need("refundDesc")));
            card(st, o, "IMRefuseRefund", J.obj("orderNumber", J.s(o, "orderNumber"), "refuseDesc", c.str("refundDesc")));
            return J.obj();
        });

        // HttpAstBumber{orderNumber} → HttpAstResponse{astNum}: working assistants serving the shop's community
        srv.on("POST", "/bapi/ast/queryAstNumber\\.do", c -> {
            JsonObject o = order(c);
            JsonObject m = st.byId("merchants", "merchantId", J.s(o, "merchantId"));
            int n = 0;
            for (JsonObject u : st.list("users")) {
                if ("Y".equals(J.s(u, "isWorking")) && AstRoutes.inMyAreas(st, u, J.obj("communityId", J.s(m, "communityId")))
                        && !st.where("serviceAreas", "userId", J.s(u, "userId")).isEmpty()) {
                    n++;
                }
            }
            return J.obj("astNum", String.valueOf(n));
        });

        // HttpQuerySupportDeliveryTypeRsqBean{merchantId} → {deliveryTypes}
        srv.on("POST", "/bapi/merchant/querySupportDeliveryType\\.do", c ->
                J.obj("deliveryTypes", c.merchant().get("supportDeliveryTypes").deepCopy()));

        // HttpOrderCreateRsqBean{buyerUserId, isSelfpick, goodsDesc, goodsPrice, deliveryPrice, pushedByApp}
        // → {imMessageExtraBean: IMCreateOrderMsg}
        srv.on("POST", "/bapi/orderCreate/sendNearbyOrderRequest\\.do", c -> {
            JsonObject m = c.merchant();
            String buyerId = strip(c.need("buyerUserId"), "U");
            st.need("users", "userId", buyerId, "买家");
            double goods = money(c.str("goodsPrice")), delivery = money(c.str("deliveryPrice"));
            if (goods + delivery <= 0) {
                throw new Fail("10002", "金额必须大于0");
            }
            String no = AstRoutes.now("yyyyMMdd") + st.newId();
            JsonObject req = J.obj("orderNumber", no, "orderRequestId", st.newId(), "merchantId", J.s(m, "merchantId"),
                    "buyerUserId", buyerId, "goodsDesc", c.str("goodsDesc"), "goodsPrice", fmt(goods),
                    "deliveryPrice", fmt(delivery), "totalMoney", fmt(goods + delivery), "desc", c.str("goodsDesc"),
                    "isSelfpick", c.str("isSelfpick", "NO"), "items", new JsonArray());
            st.list("orderRequests").add(req);
            JsonObject content = req.deepCopy();
            content.remove("merchantId");
            content.remove("buyerUserId");
            String now = String.valueOf(System.currentTimeMillis());
            return J.obj("imMessageExtraBean", J.obj("businessId", "IMCreateOrder", "businessContent", content.toString(),
                    "sendId", "B" + J.s(m, "merchantId"), "receiveId", "U" + buyerId,
                    "receiveStatus", "Loading", "processStatus", "Process", "createdTime", now, "updatedTime", now));
        });

        // delivery companies: {data: [DeliveryCompanyModel]}
        srv.on("GET", "/api/delivery/order/getAllDeliveryCompanyInfo", c -> J.obj("data", J.arr(st.list("deliveryCompanies"))));

        // company guessed from the courier number: {companyCode, companyName}
        srv.on("GET", "/api/delivery/order/getDeliveryCompanyName/([^/]+)", c -> {
            for (JsonObject co : st.list("deliveryCompanies")) {
                String p = J.s(co, "numberPrefix");
                if (p != null && c.group(1).startsWith(p)) {
                    return J.obj("companyCode", J.s(co, "companyCode"), "companyName", J.s(co, "companyName"));
                }
            }
            return J.obj();
        });

        // CourierTrackBean{deliveryCompanyName, deliveryExpressNumber, imageUrl, context:[{context, time}]}
        // by courier number, or by the order's id (the detail's "id") → that order's courier number
        srv.on("GET", "/api/delivery/order/getDeliveyInfo/([^/]+)", c -> {
            String no = c.group(1);
            JsonObject o = st.byId("orders", "orderNumber", no);
            if (o != null && st.byId("courierTracks", "deliveryExpressNumber", no) == null) {
                no = J.s(o.getAsJsonObject("deliveryInfo"), "deliveryExpressNumber");
            }
            return st.need("courierTracks", "deliveryExpressNumber", no, "快递单").deepCopy();
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The order named by orderNumber (an "M" prefix from partner cards is dropped), which must be the caller's shop's. */
    static JsonObject order(Call c) {
        Store st = c.server.store;
        String no = c.need("orderNumber");
        JsonObject o = st.byId("orders", "orderNumber", no);
        if (o == null && no.startsWith("M")) {
            o = st.byId("orders", "orderNumber", no.substring(1));
        }
        if (o == null) {
            throw new Fail("20404", "订单不存在: " + no);
        }
        if (!st.worksIn(c.user(), J.s(o, "merchantId"))) {
            throw new Fail("20003", "不是本店的订单");
        }
        return o;
    }

    static String desc(JsonObject o) {
        JsonObject d = o.getAsJsonObject("deliveryInfo");
        String type = J.s(d, "deliveryType"), status = J.s(d, "deliveryOrderStatus");
        if ("Refund".equals(J.s(o, "payState"))) {
            return "退款成功";
        }
        if ("RefundApply".equals(J.s(o, "payState"))) {
            return "退款申请中";
        }
        if ("Completed".equals(J.s(o, "processState"))) {
            return "已完成";
        }
        if (!"Ongoing".equals(J.s(o, "processState"))) {
            return "已关闭";
        }
        if ("NONE".equals(type)) {
            return "WAIT_PICKUP".equals(status) ? "待自提" : "待发货";
        }
        if ("COMMUNITY_DELIVERY".equals(type)) {
            return "Grabbing".equals(J.s(d, "grabStatus")) ? "等待帮手抢单" : empty(status) ? "帮手取货中" : "帮手配送中";
        }
        if ("MERCHANT_EXPRESS_DELIVERY".equals(type)) {
            return empty(status) ? "待快递发货" : "快递配送中";
        }
        return "商户配送中";
    }

    static JsonObject listItem(JsonObject o) {
        JsonObject d = o.getAsJsonObject("deliveryInfo");
        JsonObject r = J.obj("processStateDesc", desc(o));
        J.put(r, o, "orderNumber", "imgUrl", "descript", "createTime", "payMoney");
        J.put(r, d, "deliveryType", "grabStatus", "deliveryOrderStatus", "pickupCode");
        return r;
    }

    static JsonObject detail(Store st, JsonObject o) {
        JsonObject r = o.deepCopy();
        for (String k : new String[]{"merchantId", "buyerUserId", "arrivedCode", "buyerPickupCode", "deliveryOrderNo"}) {
            r.remove(k);
        }
        r.addProperty("id", J.s(o, "orderNumber"));
        r.addProperty("processStateDesc", desc(o));
        JsonObject buyer = st.byId("users", "userId", J.s(o, "buyerUserId"));
        r.addProperty("buyerNickName", J.s(buyer, "nickname"));
        r.addProperty("buyerImgUrl", J.s(buyer, "iconUrl"));
        JsonObject m = st.byId("merchants", "merchantId", J.s(o, "merchantId"));
        r.add("merSupportDeliveryTypes", m.get("supportDeliveryTypes").deepCopy());
        return r;
    }

    static JsonObject page(Call c, List<JsonObject> all) {
        int size = Math.max(1, c.num("pageSize", 10));
        int no = Math.max(1, c.num("pageNo", 1));
        int pages = (all.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            list.add(all.get(i));
        }
        return J.obj("pageNum", no, "pageSize", size, "total", String.valueOf(all.size()), "pages", String.valueOf(pages),
                "prePage", String.valueOf(no - 1), "nextPage", String.valueOf(no < pages ? no + 1 : 0),
                "hasNextPage", no < pages, "list", list);
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        Collections.sort(l, (a, b) -> String.valueOf(J.s(b, "createTime")).compareTo(String.valueOf(J.s(a, "createTime"))));
        return l;
    }

    private static void resetDelivery(JsonObject o) {
        JsonObject d = o.getAsJsonObject("deliveryInfo");
        d.addProperty("deliveryType", "NONE");
        d.addProperty("deliveryOrderStatus", "");
        for (String k : new String[]{"grabStatus", "pickupCode", "deliveryManNickName", "deliveryManPhone", "deliveryManImgUrl"}) {
            d.remove(k);
        }
        o.remove("deliveryOrderNo");
    }

    static void complete(Store st, JsonObject o) {
        o.getAsJsonObject("deliveryInfo").addProperty("deliveryOrderStatus", "COMPLETED");
        o.addProperty("processState", "Completed");
        JsonObject m = st.byId("merchants", "merchantId", J.s(o, "merchantId"));
        long cents = Math.round(money(J.s(o, "payMoney")) * 100);
        ShopRoutes.income(st, m, "C", cents, "订单收入 " + J.s(o, "orderNumber"));
        card(st, o, "IMArrivals", J.obj("orderNumber", J.s(o, "orderNumber"),
                "deliveryType", J.s(o.getAsJsonObject("deliveryInfo"), "deliveryType"), "servicePhone", J.s(m, "phone")));
    }

    private static void refund(Store st, JsonObject o, String why) {
        o.addProperty("payState", "Refund");
        o.addProperty("processState", "Close");
        o.getAsJsonArray("refundInfo").add(J.obj("createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"), "isApply", "NO",
                "applyOrRefuseRefundDesc", why));
        JsonObject dor = st.byId("deliveryOrders", "deliveryOrderNo", J.s(o, "deliveryOrderNo"));
        if (dor != null && "00".equals(J.s(dor, "deliveryStatus"))) {
            dor.addProperty("deliveryStatus", "05");
        }
        card(st, o, "IMConfirmRefund", J.obj("orderNumber", J.s(o, "orderNumber"), "payChannelName", J.s(o, "payChannelName")));
    }

    /** An order card from the shop to the buyer (what the buyer's app would show). */
    static void card(Store st, JsonObject o, String businessId, JsonObject content) {
        ImRoutes.send(st, "B" + J.s(o, "merchantId"), "U" + J.s(o, "buyerUserId"), businessId, content.toString());
    }

    // hooks from the assistant side
    static void astGrabbed(Store st, JsonObject dor, JsonObject ast) {
        JsonObject o = st.byId("orders", "orderNumber", J.s(dor, "orderNumber"));
        if (o != null) {
            JsonObject d = o.getAsJsonObject("deliveryInfo");
            d.addProperty("grabStatus", "Grabbed");
            d.addProperty("deliveryManNickName", J.s(ast, "realName"));
            d.addProperty("deliveryManPhone", J.s(ast, "phone"));
            d.addProperty("deliveryManImgUrl", J.s(ast, "iconUrl"));
        }
    }

    static void astPickupFailed(Store st, JsonObject dor) {
        JsonObject o = st.byId("orders", "orderNumber", J.s(dor, "orderNumber"));
        if (o != null) {
            resetDelivery(o);
        }
    }

    static void astCompleted(Store st, JsonObject dor) {
        JsonObject o = st.byId("orders", "orderNumber", J.s(dor, "orderNumber"));
        if (o != null) {
            complete(st, o);
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String strip(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    static double money(String s) {
        try {
            return empty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("10002", "金额格式错误: " + s);
        }
    }

    static String fmt(double d) {
        return String.format("%.2f", d);
    }

    /** For the admin API: the buyer pays an order card → a shop order, and an IMPaymentCompleted card to the shop. */
    static JsonObject pay(Store st, String orderNumber, String address) {
        JsonObject req = st.need("orderRequests", "orderNumber", orderNumber, "收款单");
        JsonObject buyer = st.byId("users", "userId", J.s(req, "buyerUserId"));
        boolean self = "YES".equals(J.s(req, "isSelfpick"));
        JsonObject d = J.obj("deliveryType", "NONE", "deliveryOrderStatus", self ? "WAIT_PICKUP" : "",
                "deliveryAddress", address, "receiverName", J.s(buyer, "nickname"), "receiverPhone", J.s(buyer, "phone"));
        JsonObject o = J.obj("orderNumber", orderNumber, "merchantId", J.s(req, "merchantId"), "buyerUserId", J.s(buyer, "userId"),
                "createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"), "processState", "Ongoing", "payState", "ToAccount",
                "descript", J.s(req, "goodsDesc"), "totalMoney", J.s(req, "totalMoney"), "payMoney", J.s(req, "totalMoney"),
                "discountAmount", "0.00", "transportPrice", J.s(req, "deliveryPrice"), "servicePrice", "0",
                "payChannelName", "余额", "arrivedCode", String.format("%03d", RANDOM.nextInt(1000)),
                "buyerPickupCode", String.format("%03d", RANDOM.nextInt(1000)), "evaluateStatus", "No",
                "deliveryInfo", d, "goodsItems", new JsonArray(), "refundInfo", new JsonArray());
        st.list("orders").add(o);
        ImRoutes.send(st, "U" + J.s(buyer, "userId"), "B" + J.s(req, "merchantId"), "IMPaymentCompleted",
                J.obj("orderNumber", orderNumber, "goodsDesc", J.s(req, "goodsDesc"), "buyerName", J.s(buyer, "nickname"),
                        "deliverAddress", address, "selfPickStatus", self ? "YES" : "NO",
                        "deliveryTypes", deliveryTypes(st.byId("merchants", "merchantId", J.s(req, "merchantId")))).toString());
        return o;
    }

    /** The shop's delivery types as the payment card lists them: numbers, e.g. [2,4,8]. */
    private static JsonArray deliveryTypes(JsonObject merchant) {
        JsonArray types = new JsonArray();
        for (JsonElement t : merchant.getAsJsonArray("supportDeliveryTypes")) {
            if (!"1".equals(t.getAsString())) {
                types.add(Integer.parseInt(t.getAsString()));
            }
        }
        return types;
    }
}
