// Stand-in server: marketing — coupons, full-reduction activities, limited-time discounts, tools count.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class MarketRoutes {

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // ---- coupons ----------------------------------------------------------------------
        // ?pageSize&pageIndex (from 0) → VoucherListBean{data{pageIndex, pageCount, totalSize, pageSize, listData}}
        srv.on("GET", "/business/api/marketingCoupons/couponsByMyShops", c -> {
            JsonObject m = c.merchant();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : st.where("coupons", "shopsId", J.s(m, "merchantId"))) {
                JsonObject v = coupon(k);
                v.addProperty("couponsId", (int) J.l(k, "id"));
                v.addProperty("couponsType", "Cash");
                v.addProperty("shopsName", J.s(m, "merchantName"));
                v.addProperty("iconUrl", J.s(m, "merchantImage"));
                v.addProperty("applyRange", J.s(k, "useRange"));
                v.addProperty("ownedStatus", "Owned");
                out.add(v);
            }
            reverse(out);
            return J.obj("data", page0(c, out));
        });

        // HttpAddCouponRsq (all strings) → {data{id}}
        srv.on("POST", "/business/api/marketingCoupons/coupons", c -> {
            JsonObject m = c.merchant();
            JsonObject k = J.obj("shopsId", Integer.parseInt(J.s(m, "merchantId")));
            fillCoupon(c, k);
            st.add("coupons", "id", k);
            k.addProperty("id", Integer.parseInt(J.s(k, "id")));
            return J.obj("data", J.obj("id", J.l(k, "id")));
        });

        srv.on("PUT", "/business/api/marketingCoupons/coupons/([0-9]+)", c -> {
            JsonObject k = coupon(c, c.group(1));
            fillCoupon(c, k);
            return J.obj();
        });

        srv.on("DELETE", "/business/api/marketingCoupons/coupons/([0-9]+)", c -> {
            st.list("coupons").remove(coupon(c, c.group(1)));
            return J.obj();
        });

        // status Published | PausePublish | Unpublished
        srv.on("PUT", "/business/api/marketingCoupons/coupons/([0-9]+)/([A-Za-z]+)", c -> {
            JsonObject k = coupon(c, c.group(1));
            String s = c.group(2);
            if (!s.equals("Published") && !s.equals("PausePublish") && !s.equals("Unpublished")) {
                throw new Fail("10002", "未知状态 " + s);
            }
            k.addProperty("postStatus", s);
            return J.obj();
        });

        // → CouponsContentBean{data: VoucherContentModel}
        srv.on("GET", "/business/api/marketingCoupons/couponsDetailed/([0-9]+)", c -> J.obj("data", coupon(coupon(c, c.group(1)))));

        // ---- full reduction / activities ------------------------------------------------------
        // ?activityType&pageSize&pageIndex → FullReductionList{data{..., listData: DiscountActivityModel}}
        srv.on("GET", "/business/api/marketingActivity/activityByShops", c -> {
            String type = c.str("activityType", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.where("activities", "shopsId", c.merchantId())) {
                if (type.isEmpty() || type.equals(J.s(a, "type"))) {
                    out.add(activity(a));
                }
            }
            reverse(out);
            return J.obj("data", page0(c, out));
        });

        // AddMarketing{name, type, desc, goodsIds, discount, startTime, endTime, money, threshold, activityPostStatus}
        srv.on("POST", "/business/api/marketingActivity/activity", c -> {
            JsonObject a = J.obj("shopsId", c.merchantId(), "createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"),
                    "activityPostStatus", "Unpublished");
            fillActivity(c, a);
            st.add("activities", "id", a);
            return J.obj("data", J.obj("id", J.s(a, "id")));
        });

        srv.on("PUT", "/business/api/marketingActivity/activity/([0-9]+)", c -> {
            fillActivity(c, activity(c, c.group(1)));
            return J.obj();
        });

        srv.on("GET", "/business/api/marketingActivity/activity/([0-9]+)", c -> J.obj("data", activity(activity(c, c.group(1)))));

        srv.on("DELETE", "/business/api/marketingActivity/activity/([0-9,]+)", c -> {
            for (String id : c.group(1).split(",")) {
                st.list("activities").remove(activity(c, id));
            }
            return J.obj();
        });

        srv.on("PUT", "/business/api/marketingActivity/activity/([0-9]+)/postStatus/([A-Za-z]+)", c -> {
            activity(c, c.group(1)).addProperty("activityPostStatus", c.group(2));
            return J.obj();
        });

        // tools count: Datas{data:[{ongoingCount, activityTypeName, type}]}
        srv.on("GET", "/business/api/marketingActivity/([0-9]+)/activity", c -> {
            String mid = c.group(1);
            if (!st.worksIn(c.user(), mid)) {
                throw new Fail("20003", "不是本店");
            }
            int coupons = 0, full = 0, disc = 0;
            for (JsonObject k : st.where("coupons", "shopsId", mid)) {
                coupons += "Ongoing".equals(proState(J.s(k, "startTime"), J.s(k, "endTime"), J.s(k, "postStatus"))) ? 1 : 0;
            }
            for (JsonObject a : st.where("activities", "shopsId", mid)) {
                full += "Ongoing".equals(proState(J.s(a, "startTime"), J.s(a, "endTime"), J.s(a, "activityPostStatus"))) ? 1 : 0;
            }
            for (JsonObject d : st.where("discounts", "merchantId", mid)) {
                disc += eventStatus(d) == 2 ? 1 : 0;
            }
            JsonArray data = new JsonArray();
            data.add(J.obj("ongoingCount", coupons, "activityTypeName", "优惠券", "type", "CouponsOffset"));
            data.add(J.obj("ongoingCount", full, "activityTypeName", "满减", "type", "FullSend"));
            data.add(J.obj("ongoingCount", disc, "activityTypeName", "限时折扣", "type", "GoodsPriceDiscount"));
            return J.obj("data", data);
        });

        // ---- limited-time discounts (mapi-api) ----------------------------------------------------
        // listStatus 1 = not ended, 2 = ended → DiscountListBean{count, total, data: DiscountLimitimeModel}
        srv.on("GET", "/api/merchant/([0-9]+)/event/goodsPriceDiscount/listStatus/([0-9]+)/?", c -> {
            String mid = shop(c, c.group(1));
            boolean ended = "2".equals(c.group(2));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : st.where("discounts", "merchantId", mid)) {
                if ("HasEnded".equals(proState(J.s(d, "startTime"), J.s(d, "endTime"), null)) == ended) {
                    out.add(discountRow(d));
                }
            }
            reverse(out);
            JsonObject p = page0(c, out);
            return J.obj("count", out.size(), "total", String.valueOf(out.size()), "data", p.get("listData"));
        });

        // add: AddMarketing{title, startTime, endTime, enableStatus, goodsItemList[{goodsId, goodsName, price, discountPrice}]}
        srv.on("PUT", "/api/merchant/([0-9]+)/event/goodsPriceDiscount", c -> {
            JsonObject d = J.obj("merchantId", shop(c, c.group(1)));
            fillDiscount(c, d);
            st.add("discounts", "id", d);
            d.addProperty("id", Integer.parseInt(J.s(d, "id")));
            return J.obj("id", J.l(d, "id"));
        });

        srv.on("POST", "/api/merchant/([0-9]+)/event/goodsPriceDiscount/([0-9]+)", c -> {
            fillDiscount(c, discount(c, c.group(1), c.group(2)));
            return J.obj();
        });

        // detail: DetailDiscountActivity.AddMarketing
        srv.on("GET", "/api/merchant/([0-9]+)/event/goodsPriceDiscount/([0-9]+)", c -> {
            JsonObject d = discount(c, c.group(1), c.group(2));
            JsonObject r = discountRow(d);
            r.addProperty("title", J.s(d, "title"));
            r.add("goodsItemList", d.get("goodsItemList").deepCopy());
            return r;
        });

        // PUT = pause (sets the pause status), DELETE = resume (DetailDiscountActivity, the screen that reaches it)
        srv.on("*", "/api/merchant/([0-9]+)/event/([0-9]+)/pauseStatus", c -> {
            JsonObject d = discount(c, c.group(1), c.group(2));
            d.addProperty("paused", "PUT".equals(c.method));
            return J.obj();
        });
    }

    // ------------------------------------------------------------------ helpers

    /** 0-based pageIndex/pageSize page: {totalSize, pageCount, pageIndex, pageSize, listData} */
    static JsonObject page0(Call c, List<JsonObject> all) {
        int size = Math.max(1, c.num("pageSize", 10));
        int idx = Math.max(0, c.num("pageIndex", 0));
        JsonArray list = new JsonArray();
        for (int i = idx * size; i < all.size() && i < (idx + 1) * size; i++) {
            list.add(all.get(i));
        }
        return J.obj("totalSize", all.size(), "pageCount", (all.size() + size - 1) / size, "pageIndex", idx,
                "pageSize", size, "listData", list);
    }

    static void reverse(List<JsonObject> l) {
        java.util.Collections.reverse(l);
    }

    /** NotAatThe | Ongoing | HasEnded | Paused from the dates and the post status. */
    static String proState(String start, String end, String post) {
        String now = AstRoutes.now("yyyy-MM-dd HH:mm:ss");
        if (end != null && norm(end).compareTo(now) < 0) {
            return "HasEnded";
        }
        if ("PausePublish".equals(post) || "Paused".equals(post) || "Suspended".equals(post)) {
            return "Paused";
        }
        if (start != null && norm(start).compareTo(now) > 0) {
            return "NotAatThe";
        }
        return "Ongoing";
    }

    private static String norm(String t) {
        return t.length() == 10 ? t + " 00:00:00" : t.length() == 16 ? t + ":00" : t;
    }

    private static JsonObject coupon(Call c, String id) {
        JsonObject k = c.server.store.need("coupons", "id", id, "优惠券");
        if (!c.server.store.worksIn(c.user(), J.s(k, "shopsId"))) {
            throw new Fail("20003", "不是本店的优惠券");
        }
        return k;
    }

    private static void fillCoupon(Call c, JsonObject k) {
        for (String f : new String[]{"name", "desc", "conditions", "useRange", "startTime", "endTime", "postStatus"}) {
            if (c.str(f) != null) {
                k.addProperty(f, c.str(f));
            }
        }
        for (String f : new String[]{"money", "threshold"}) {
            if (c.str(f) != null) {
                k.addProperty(f, OrderRoutes.money(c.str(f)));
            }
        }
        for (String f : new String[]{"postTotal", "eachUserCount"}) {
            if (c.str(f) != null) {
                k.addProperty(f, c.num(f, 0));
            }
        }
        if (J.s(k, "name") == null || J.l(k, "postTotal") <= 0 || OrderRoutes.money(J.s(k, "money")) <= 0) {
            throw new Fail("10002", "优惠券名称、面额、发放量必填");
        }
        if (J.s(k, "postCount") == null) {
            k.addProperty("postCount", 0);
        }
    }

    /** VoucherContentModel / VoucherListModel fields */
    static JsonObject coupon(JsonObject k) {
        JsonObject v = k.deepCopy();
        v.addProperty("proState", proState(J.s(k, "startTime"), J.s(k, "endTime"), J.s(k, "postStatus")));
        v.addProperty("availableCount", J.l(k, "postTotal") - J.l(k, "postCount"));
        return v;
    }

    private static JsonObject activity(Call c, String id) {
        JsonObject a = c.server.store.need("activities", "id", id, "活动");
        if (!c.server.store.worksIn(c.user(), J.s(a, "shopsId"))) {
            throw new Fail("20003", "不是本店的活动");
        }
        return a;
    }

    private static void fillActivity(Call c, JsonObject a) {
        for (String f : new String[]{"name", "type", "desc", "startTime", "endTime", "activityPostStatus"}) {
            if (c.str(f) != null) {
                a.addProperty(f, c.str(f));
            }
        }
        for (String f : new String[]{"money", "threshold", "discount"}) {
            if (c.str(f) != null) {
                a.addProperty(f, c.str(f));
            }
        }
        JsonElement ids = c.body().get("goodsIds");
        if (ids != null && ids.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject g = c.server.store.need("goods", "id", id.getAsString(), "商品");
                if (!J.s(a, "shopsId").equals(J.s(g, "shId"))) {
                    throw new Fail("20003", "不是本店的商品");
                }
                out.add(id.getAsString());
            }
            a.add("goodsIds", out);
        }
        if (J.s(a, "name") == null || J.s(a, "type") == null) {
            throw new Fail("10002", "活动名称和类型必填");
        }
    }

    /** DiscountActivityModel / HttpReductionRspBean data (goodsIds as numbers) */
    static JsonObject activity(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("validityState", proState(J.s(a, "startTime"), J.s(a, "endTime"), J.s(a, "activityPostStatus")));
        JsonArray ids = new JsonArray();
        if (a.has("goodsIds")) {
            for (JsonElement e : a.getAsJsonArray("goodsIds")) {
                ids.add(Integer.parseInt(e.getAsString()));
            }
        }
        v.add("goodsIds", ids);
        return v;
    }

    private static String shop(Call c, String mid) {
        if (!c.server.store.worksIn(c.user(), mid)) {
            throw new Fail("20003", "不是本店");
        }
        return mid;
    }

    private static JsonObject discount(Call c, String mid, String id) {
        JsonObject d = c.server.store.need("discounts", "id", id, "限时折扣");
        if (!shop(c, mid).equals(J.s(d, "merchantId"))) {
            throw new Fail("20003", "不是本店的活动");
        }
        return d;
    }

    private static void fillDiscount(Call c, JsonObject d) {
        for (String f : new String[]{"title", "startTime", "endTime", "enableStatus"}) {
            if (c.str(f) != null) {
                d.addProperty(f, c.str(f));
            }
        }
        JsonElement items = c.body().get("goodsItemList");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = c.server.store.need("goods", "id", J.s(it, "goodsId"), "商品");
                if (!J.s(d, "merchantId").equals(J.s(g, "shId"))) {
                    throw new Fail("20003", "不是本店的商品");
                }
                if (J.l(it, "discountPrice") <= 0 && OrderRoutes.money(J.s(it, "discountPrice")) <= 0) {
                    throw new Fail("10002", "折扣价必须大于0");
                }
            }
            d.add("goodsItemList", items.deepCopy());
        }
        if (J.s(d, "startTime") == null || J.s(d, "endTime") == null || !d.has("goodsItemList")) {
            throw new Fail("10002", "开始、结束时间和商品必填");
        }
        if (J.s(d, "enableStatus") == null) {
            d.addProperty("enableStatus", "1");
        }
    }

    /** 1 not started, 2 ongoing, 3 paused or ended (the screens tell these apart by the times) */
    static int eventStatus(JsonObject d) {
        String s = proState(J.s(d, "startTime"), J.s(d, "endTime"), null);
        return "HasEnded".equals(s) || "true".equals(J.s(d, "paused")) ? 3 : "NotAatThe".equals(s) ? 1 : 2;
    }

    static JsonObject discountRow(JsonObject d) {
        return J.obj("id", (int) J.l(d, "id"), "startTime", J.s(d, "startTime"), "endTime", J.s(d, "endTime"),
                "enableStatus", J.s(d, "enableStatus"), "eventStatus", eventStatus(d),
                "goodsCount", d.getAsJsonArray("goodsItemList").size());
    }
}
