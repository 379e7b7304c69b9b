// Stand-in server: the assistant (帮手) APIs on ast.* — delivery orders (grab, pickup failed, complete,
// summary), working status, wallet (balance, records, withdraw), bank cards (check, SMS, bind, choose),
// service areas and communities, property phone.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class AstRoutes {

    private static final Random RANDOM = new Random();

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // HttpAstListRspBean{resultList}: orders waiting in my authorised areas + mine being picked up / delivered
        srv.on("POST", "/qryProcessOrders\\.do", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject o : st.list("deliveryOrders")) {
                String s = J.s(o, "deliveryStatus");
                if (("00".equals(s) && inMyAreas(st, u, o))
                        || (("01".equals(s) || "02".equals(s)) && J.s(u, "userId").equals(J.s(o, "astUserId")))) {
                    out.add(o.deepCopy());
                }
            }
            return J.obj("resultList", out);
        });

        // HttpQryWaitOrdersReqBean{cityCode}: orders still to grab
        srv.on("POST", "/qryWaitOrders\\.do", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject o : st.where("deliveryOrders", "deliveryStatus", "00")) {
                if (inMyAreas(st, u, o)) {
                    out.add(o.deepCopy());
                }
            }
            return J.obj("resultList", out);
        });

        // HttpSnatchDeliveryOrderReqBean{deliveryOrderNo}
        srv.on("POST", "/snatchDeliveryOrder\\.do", c -> {
            JsonObject u = c.user();
            if (!"Y".equals(J.s(u, "isWorking"))) {
                throw new Fail("30101", "请先开工");
            }
            JsonObject o = st.need("deliveryOrders", "deliveryOrderNo", c.need("deliveryOrderNo"), "配送单");
            if (!"00".equals(J.s(o, "deliveryStatus"))) {
                throw new Fail("30102", "订单已被抢");
            }
            o.addProperty("deliveryStatus", "01");
            o.addProperty("astUserId", J.s(u, "userId"));
            o.addProperty("grabTm", now("yyyyMMddHHmmss"));
            OrderRoutes.astGrabbed(st, o, u);
            return J.obj();
        });

        // HttpPicUpFailReqBean{deliveryOrderNo, pickupFailRemark}
        srv.on("POST", "/pickUpFail\\.do", c -> {
            JsonObject o = mine(st, c, "01");
            o.addProperty("deliveryStatus", "04");
            o.addProperty("pickupFailRemark", c.str("pickupFailRemark"));
            OrderRoutes.astPickupFailed(st, o);
            return J.obj();
        });

        // HttpCompleteDevReqBean{deliveryOrderNo, arrivedCode?}
        srv.on("POST", "/completeDelivery\\.do", c -> {
            JsonObject o = mine(st, c, "02");
            String code = c.str("arrivedCode");
            if (code != null && !code.isEmpty() && !code.equals(J.s(o, "arrivedCode"))) {
                throw new Fail("30103", "取货码错误");
            }
            o.addProperty("deliveryStatus", "03");
            o.addProperty("finishTm", now("yyyyMMddHHmmss"));
            o.addProperty("settleStatus", "1");
            JsonObject u = c.user();
            long amt = J.l(o, "deliveryAmt");
            u.addProperty("astBal", J.l(u, "astBal") + amt);
            u.addProperty("totalOrder", String.valueOf(J.l(u, "totalOrder") + 1));
            record(st, u, "C", amt, "配送收入");
            OrderRoutes.astCompleted(st, o);
            return J.obj();
        });

        // HttpMultiPageReqBean{pageSizeEnum, pageNum} → HttpQryCompleteOrderRspBean{pages, resultList}
        srv.on("POST", "/qryCompleteOrder\\.do", c -> {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject o : st.where("deliveryOrders", "astUserId", J.s(c.user(), "userId"))) {
                if ("03".equals(J.s(o, "deliveryStatus"))) {
                    done.add(o);
                }
            }
            Collections.reverse(done);
            return pageOf(c, done);
        });

        // HttpChangeUserStatusReqBean{isWorking Y/N}
        srv.on("POST", "/changeUserStatus\\.do", c -> {
            String w = c.need("isWorking");
            if (!"Y".equals(w) && !"N".equals(w)) {
                throw new Fail("10002", "isWorking 只能是 Y/N");
            }
            c.user().addProperty("isWorking", w);
            return J.obj();
        });

        // HttpAstWalletRspBean{astBal, capCorgNo, capCorgName, capCardNo, subCardNo}
        srv.on("POST", "/(qryUserBal|queryWdcCard)\\.do", c -> wallet(st, c.user()));

        // HttpAstAvgCommentRspBean{curAvgScore, totalOrder, curAvgStar}
        srv.on("POST", "/qryAvgComment\\.do", c -> {
            JsonObject u = c.user();
            JsonObject r = J.obj();
            J.put(r, u, "curAvgScore", "totalOrder", "curAvgStar");
            return r;
        });

        // HttpQueryBankListReqBean{resultList: BasicsBankModel}
        srv.on("POST", "/queryBankList\\.do", c -> J.obj("resultList", J.arr(st.list("banks"))));

        // HttpQueryCardListReqBean{resultList: Data}
        srv.on("POST", "/queryCardList\\.do", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject card : st.where("cards", "userId", J.s(u, "userId"))) {
                JsonObject d = cardView(st, card);
                d.addProperty("isSelect", J.s(card, "agrNo").equals(J.s(u, "wdcAgrNo")));
                out.add(d);
            }
            return J.obj("resultList", out);
        });

        // HttpChooseWdcCardReqBean{agrNo}
        srv.on("POST", "/chooseWdcCard\\.do", c -> {
            JsonObject u = c.user();
            JsonObject card = st.need("cards", "agrNo", c.need("agrNo"), "银行卡");
            if (!J.s(u, "userId").equals(J.s(card, "userId"))) {
                throw new Fail("20003", "不是本人的银行卡");
            }
            u.addProperty("wdcAgrNo", J.s(card, "agrNo"));
            return J.obj();
        });

        // HttpBindCardCheckReqBean{cardNo} → HttpBindCardCheckRspBean (cardType "1" = credit, isBind "1" = bound)
        srv.on("POST", "/bindCardCheck\\.do", c -> {
            String no = c.need("cardNo").replace(" ", "");
            JsonObject bin = null;
            for (JsonObject b : st.list("cardBins")) {
                if (no.startsWith(J.s(b, "prefix"))) {
                    bin = b;
                }
            }
            if (bin == null || no.length() < 12) {
                throw new Fail("30201", "不支持的银行卡");
            }
            JsonObject bank = st.byId("banks", "corgNo", J.s(bin, "corgNo"));
            boolean bound = st.byId("cards", "cardNo", no) != null;
            return J.obj("success", true, "cardNo", no, "cardType", J.s(bin, "cardType"),
                    "corgNo", J.s(bank, "corgNo"), "corgName", J.s(bank, "corgName"), "picUrl", J.s(bank, "picUrl"),
                    "routeCorgNo", J.s(bank, "corgNo"), "isBind", bound ? "1" : "0", "agrNo", null,
                    "mobileNo", J.s(c.user(), "phone"));
        });

        // HttpApplyWdcCardSmsReqBean{...} → {smsJrnNo}; the code goes to cardMblNo
        srv.on("POST", "/applyWdcCardSms\\.do", c -> {
            JsonObject u = c.user();
            String no = c.need("capCardNo");
            if (st.byId("cards", "cardNo", no) != null) {
                throw new Fail("30202", "此卡已被绑定");
            }
            if (J.s(u, "realName") != null && !J.s(u, "realName").equals(c.str("cardUsrName"))) {
                throw new Fail("30203", "持卡人与实名信息不符");
            }
            String phone = c.need("cardMblNo");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.codes.put(phone, J.obj("code", code, "time", System.currentTimeMillis(), "type", "BIND_CARD"));
            // No SMS is sent in this stub: the six-digit code is only stored under cardMblNo in
            // the code table and printed to the console, so it has to be read from the server log.
            System.out.println("[StubServer] card sms code for " + phone + ": " + code);
            JsonObject apply = c.body().deepCopy();
            apply.addProperty("userId", J.s(u, "userId"));
            apply.addProperty("smsJrnNo", st.newId());
            st.list("cardApplies").add(apply);
            return J.obj("smsJrnNo", J.s(apply, "smsJrnNo"));
        });

        // HttpBindWdcCardReqBean{smsCode, smsJrnNo}
        srv.on("POST", "/bindWdcCard\\.do", c -> {
            JsonObject u = c.user();
            JsonObject apply = st.need("cardApplies", "smsJrnNo", c.need("smsJrnNo"), "绑卡申请");
            if (!J.s(u, "userId").equals(J.s(apply, "userId"))) {
                throw new Fail("20003", "不是本人的申请");
            }
            AccountRoutes.checkCode(st, J.s(apply, "cardMblNo"), c.need("smsCode"));
            st.list("cardApplies").remove(apply);
            String no = J.s(apply, "capCardNo");
            JsonObject card = J.obj("agrNo", "AGR" + st.newId(), "userId", J.s(u, "userId"), "cardNo", no,
                    "corgNo", J.s(apply, "capCorgNo"), "cardType", J.s(apply, "capCardType"),
                    "subCardNo", no.substring(no.length() - 4), "mobileNo", J.s(apply, "cardMblNo"), "remark", "");
            st.list("cards").add(card);
            if (J.s(u, "wdcAgrNo") == null) {
                u.addProperty("wdcAgrNo", J.s(card, "agrNo"));
            }
            if (J.s(u, "idNo") == null) {
                u.addProperty("idNo", J.s(apply, "idNo"));
            }
            return J.obj();
        });

        // HttpApplyWdcReqBean{wdcAmt (cents)}
        srv.on("POST", "/applyWdc\\.do", c -> {
            JsonObject u = c.user();
            long amt = (long) Double.parseDouble(c.need("wdcAmt"));
            if (J.s(u, "wdcAgrNo") == null) {
                throw new Fail("30204", "请先绑定提现银行卡");
            }
            if (amt <= 0 || amt > J.l(u, "astBal")) {
                throw new Fail("30205", "提现金额超出可用余额");
            }
            // A withdrawal in this stub only lowers astBal and writes a debit record; no money
            // moves to the bound card.
            u.addProperty("astBal", J.l(u, "astBal") - amt);
            record(st, u, "D", amt, "提现");
            return J.obj();
        });

        // HttpMultiPageReqBean → HttpAstWalletDetailRspBean{pages, pageNum, resultList}
        srv.on("POST", "/queryTranRecord\\.do", c -> {
            List<JsonObject> rs = new ArrayList<>(st.where("tranRecords", "userId", J.s(c.user(), "userId")));
            Collections.reverse(rs);
            return pageOf(c, rs);
        });

        // HttpMultiPageReqBean → HttpAstAreaListRspBean{pageInfo{list: Data{auditStatus, type, communityName, position, communityId, communityPhone}}}
        srv.on("POST", "/queryAstAreaList\\.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.where("serviceAreas", "userId", J.s(c.user(), "userId"))) {
                JsonObject cm = st.byId("communities", "id", J.s(a, "communityId"));
                out.add(J.obj("communityId", J.s(a, "communityId"), "communityName", J.s(cm, "name"),
                        "position", J.s(cm, "position"), "communityPhone", J.s(cm, "propertyPhone"),
                        "auditStatus", (int) J.l(a, "auditStatus"), "type", 0));
            }
            return J.obj("pageInfo", J.obj("list", out, "total", out.size()));
        });

        // HttpRegionLocationReqBean{cityId, latitude, longitude} → {items: nearby, allList: the city's}
        srv.on("POST", "/bapi/region/location\\.do", c -> {
            double lat = parse(c.str("latitude")), lng = parse(c.str("longitude"));
            String city = c.str("cityId");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject cm : st.list("communities")) {
                if (city == null || city.isEmpty() || city.equals(J.s(cm, "cityId"))
                        || (J.s(cm, "cityId") != null && city.startsWith(J.s(cm, "cityId").substring(0, 4)))) {
                    all.add(cm);
                }
            }
            JsonArray items = new JsonArray(), allList = new JsonArray();
            for (JsonObject cm : all) {
                JsonObject d = J.obj("id", J.s(cm, "id"), "name", J.s(cm, "name"), "initial", J.s(cm, "initial"),
                        "position", J.s(cm, "position"), "serviceCommunity", !"false".equals(J.s(cm, "serviceCommunity")));
                allList.add(d);
                double dl = parse(J.s(cm, "latitude")) - lat, dg = parse(J.s(cm, "longitude")) - lng;
                if (Math.sqrt(dl * dl + dg * dg) < 0.05) {      // about 5 km
                    items.add(d.deepCopy());
                }
            }
            return J.obj("items", items, "allList", allList);
        });

        // HttpApplySerAreaReqBean{communityId, communityName, position}
        srv.on("POST", "/applySerArea\\.do", c -> {
            JsonObject u = c.user();
            String id = c.need("communityId");
            st.need("communities", "id", id, "小区");
            for (JsonObject a : st.where("serviceAreas", "userId", J.s(u, "userId"))) {
                if (id.equals(J.s(a, "communityId"))) {
                    throw new Fail("30301", "已申请过该小区");
                }
            }
            st.list("serviceAreas").add(J.obj("userId", J.s(u, "userId"), "communityId", id, "auditStatus", 0,
                    "position", c.str("position")));
            return J.obj();
        });

        // HttpPropertyPhoneReqBean{communityId} → {propertyPhone}
        srv.on("POST", "/mapi/property/getPropertyPhone\\.do", c -> {
            JsonObject cm = st.need("communities", "id", c.need("communityId"), "小区");
            return J.obj("propertyPhone", J.s(cm, "propertyPhone"));
        });

        // McOpenAstActivity: the shop owner also works as an assistant of the shop
        srv.on("POST", "/userRegister\\.do", c -> {
            JsonObject u = c.user();
            JsonObject m = c.merchant();
            if (st.byId("assistants", "phone", J.s(u, "phone")) == null) {
                st.add("assistants", "id", J.obj("merchantId", J.s(m, "merchantId"), "phone", J.s(u, "phone"),
                        "realName", J.s(u, "realName")));
            }
            return J.obj();
        });
    }

    static boolean inMyAreas(Store st, JsonObject u, JsonObject o) {
        String cm = J.s(o, "communityId");
        if (cm == null) {
            return true;
        }
        for (JsonObject a : st.where("serviceAreas", "userId", J.s(u, "userId"))) {
            if (cm.equals(J.s(a, "communityId")) && J.l(a, "auditStatus") == 1) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject mine(Store st, Call c, String status) {
        JsonObject o = st.need("deliveryOrders", "deliveryOrderNo", c.need("deliveryOrderNo"), "配送单");
        if (!J.s(c.user(), "userId").equals(J.s(o, "astUserId"))) {
            throw new Fail("20003", "不是您的配送单");
        }
        if (!status.equals(J.s(o, "deliveryStatus"))) {
            throw new Fail("30104", "配送单状态不允许此操作");
        }
        return o;
    }

    static JsonObject wallet(Store st, JsonObject u) {
        JsonObject r = J.obj("astBal", String.valueOf(J.l(u, "astBal")));
        JsonObject card = st.byId("cards", "agrNo", J.s(u, "wdcAgrNo"));
        if (card != null) {
            JsonObject bank = st.byId("banks", "corgNo", J.s(card, "corgNo"));
            r.addProperty("capCorgNo", J.s(card, "corgNo"));
            r.addProperty("capCorgName", J.s(bank, "corgName"));
            r.addProperty("capCardNo", J.s(card, "cardNo"));
            r.addProperty("subCardNo", J.s(card, "subCardNo"));
        }
        return r;
    }

    static JsonObject cardView(Store st, JsonObject card) {
        JsonObject bank = st.byId("banks", "corgNo", J.s(card, "corgNo"));
        JsonObject d = J.obj();
        J.put(d, card, "agrNo", "subCardNo", "cardType", "corgNo", "remark");
        J.put(d, bank, "corgName", "picUrl", "bgColor");
        return d;
    }

    static void record(Store st, JsonObject u, String sign, long amt, String desc) {
        st.list("tranRecords").add(J.obj("userId", J.s(u, "userId"), "tranNo", st.newId(), "sign", sign,
                "txAmt", String.valueOf(amt), "ordTyp", desc, "tranDesc", desc,
                "oldTxDt", now("yyyyMMdd"), "oldTxTm", now("HHmmss")));
    }

    /** HttpMultiPageReqBean{pageNum (from 0), pageSizeEnum} → {pages, pageNum, resultList} */
    static JsonObject pageOf(Call c, List<JsonObject> all) {
        int size = Math.max(1, c.num("pageSizeEnum", 10));
        int num = Math.max(0, c.num("pageNum", 0));
        int pages = (all.size() + size - 1) / size;
        int from = num * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i).deepCopy());
        }
        return J.obj("pages", pages, "pageNum", num, "resultList", out);
    }

    static String now(String fmt) {
        return new SimpleDateFormat(fmt).format(new Date());
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
