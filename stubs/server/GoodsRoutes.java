// Stand-in server: goods (list, search, detail, add, edit, images, on/off shelf, delete, recommended,
// sales info), goods categories, goods templates (fast shelving), goods lists for marketing.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Call;
import server.StubServer.Fail;
import server.StubServer.J;

class GoodsRoutes {

    static void register(final StubServer srv) {
        final Store st = srv.store;

        // HttpCommodityListReqBean{keyword, goodsSalesStatus 1|0, merchantId} → {items: Data}
        srv.on("POST", "/bapi/goods/queryMerchantGoodsList\\.do", c -> {
            String status = c.str("goodsSalesStatus", "");
            String kw = c.str("keyword", "");
            JsonArray items = new JsonArray();
            for (JsonObject g : goodsOf(st, c.merchantId())) {
                if (!status.isEmpty() && !salesStatus(status).equals(J.s(g, "salesStatus"))) {
                    continue;
                }
                if (!kw.isEmpty() && !String.valueOf(J.s(g, "gdName")).contains(kw)) {
                    continue;
                }
                items.add(listItem(st, g));
            }
            return J.obj("items", items);
        });

        // HttpCommodityListReqBean{merchantId} → recommended goods on sale, best sellers first
        srv.on("POST", "/bapi/goods/queryRecommandGoodsListByMerchantId\\.do", c -> {
            List<JsonObject> rec = new ArrayList<>();
            for (JsonObject g : goodsOf(st, c.merchantId())) {
                if ("YES".equals(J.s(g, "recommandStatus")) && "Sold".equals(J.s(g, "salesStatus"))) {
                    rec.add(g);
                }
            }
            rec.sort((a, b) -> Long.compare(J.l(b, "salesCount"), J.l(a, "salesCount")));
            JsonArray items = new JsonArray();
            for (JsonObject g : rec) {
                items.add(listItem(st, g));
            }
            return J.obj("items", items);
        });

        // HttpCommodityDeleteReqBean{goodsId} → HttpCommodityDetailRspBean
        srv.on("POST", "/bapi/goods/getMerchantGoodsDetail\\.do", c -> detail(st, goods(c)));

        // businessView: HttpCommodityContentRspBean{data}
        srv.on("GET", "/business/api/goodsMgt/businessView/goods/([0-9]+)", c -> {
            JsonObject g = st.need("goods", "id", c.group(1), "商品");
            JsonArray imgs = new JsonArray();
            for (JsonElement i : g.getAsJsonArray("images")) {
                imgs.add(J.obj("id", (int) J.l(i.getAsJsonObject(), "id"), "imgUrl", J.s(i.getAsJsonObject(), "imgUrl")));
            }
            return J.obj("data", J.obj("id", (int) J.l(g, "id"), "name", J.s(g, "gdName"), "price", Double.parseDouble(J.s(g, "price")),
                    "salesStatus", J.s(g, "salesStatus"), "desc", J.s(g, "descript"), "total", (int) J.l(g, "total"),
                    "surplusCount", (int) J.l(g, "total"), "shopsId", (int) J.l(g, "shId"), "bigType", J.s(g, "bigType"),
                    "createTime", J.s(g, "createTime"), "updateTime", J.s(g, "updateTime"), "saleVolume", J.s(g, "salesCount"),
                    "images", imgs));
        });

        // HttpCommodityChangeStatusReqBean{goodsId, salesStatus 1|0} → {salesStatus Sold|Unsold}
        srv.on("POST", "/bapi/goods/setMerchantGoodsSalesStatus\\.do", c -> {
            JsonObject g = goods(c);
            g.addProperty("salesStatus", salesStatus(c.need("salesStatus")));
            touch(g);
            return J.obj("salesStatus", J.s(g, "salesStatus"));
        });

        // HttpCommodityAddReqBean{shId, gdName, descript, bigType, goodsClassId, price, salesStatus, total,
        // recommandStatus, firstImageUrlList[url], detailImageUrlList[url]}
        srv.on("POST", "/bapi/goods/addMerchantGoods\\.do", c -> {
            JsonObject m = c.merchant();
            JsonObject g = J.obj("shId", J.s(m, "merchantId"), "gdName", c.need("gdName"), "descript", c.str("descript"),
                    "bigType", c.str("bigType", "SalesGoods"), "goodsClassId", c.str("goodsClassId"),
                    "price", checkPrice(c.need("price")), "originalPrice", c.str("price"),
                    "salesStatus", c.str("salesStatus", "Unsold"), "total", c.str("total", "0"),
                    "recommandStatus", c.str("recommandStatus", "NO"), "createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"),
                    "salesCount", "0", "priority", "1", "images", new JsonArray());
            st.add("goods", "id", g);
            addUrls(st, g, c.body().get("firstImageUrlList"), "FirstGoodsImg");
            addUrls(st, g, c.body().get("detailImageUrlList"), "GoodsImg");
            touch(g);
            return J.obj("id", J.s(g, "id"));
        });

        // HttpCommodityEditReqBean{id, ..., firstImageUrlList[Image], detailImageUrlList[Image]} (new images only)
        srv.on("POST", "/bapi/goods/updateMerchantGoods\\.do", c -> {
            JsonObject g = st.need("goods", "id", c.need("id"), "商品");
            mine(c, g);
            for (String k : new String[]{"gdName", "descript", "bigType", "goodsClassId", "salesStatus", "total", "recommandStatus"}) {
                if (c.str(k) != null) {
                    g.addProperty(k, c.str(k));
                }
            }
            if (c.str("price") != null) {
                g.addProperty("price", checkPrice(c.str("price")));
            }
            addUrls(st, g, c.body().get("firstImageUrlList"), "FirstGoodsImg");
            addUrls(st, g, c.body().get("detailImageUrlList"), "GoodsImg");
            touch(g);
            return J.obj();
        });

        // HttpCommodityDelGoodsImgReqBean{goodsImagesId}
        srv.on("POST", "/bapi/goods/delMerchantGoodsImages\\.do", c -> {
            String id = c.need("goodsImagesId");
            for (JsonObject g : st.list("goods")) {
                JsonArray imgs = g.getAsJsonArray("images");
                for (int i = 0; i < imgs.size(); i++) {
                    if (id.equals(J.s(imgs.get(i).getAsJsonObject(), "id"))) {
                        mine(c, g);
                        imgs.remove(i);
                        touch(g);
                        return J.obj();
                    }
                }
            }
            throw new Fail("20404", "图片不存在: " + id);
        });

        // HttpCommodityDeleteReqBean{goodsId}
        srv.on("POST", "/bapi/goods/delMerchantGoods\\.do", c -> {
            st.list("goods").remove(goods(c));
            return J.obj();
        });

        // HttpQueryGoodsSalesInfoRsqBean{shId} → {soldCount, unSoldCount, todaySoldSum, monthSoldSum}
        srv.on("POST", "/bapi/goods/queryGoodsSalesInfo\\.do", c -> {
            String mid = c.merchantId();
            int sold = 0, unsold = 0;
            for (JsonObject g : goodsOf(st, mid)) {
                if ("Sold".equals(J.s(g, "salesStatus"))) {
                    sold++;
                } else {
                    unsold++;
                }
            }
            double today = 0, month = 0;
            String d = AstRoutes.now("yyyy-MM-dd"), mo = AstRoutes.now("yyyy-MM");
            for (JsonObject o : st.where("orders", "merchantId", mid)) {
                if ("Completed".equals(J.s(o, "processState"))) {
                    double p = OrderRoutes.money(J.s(o, "payMoney"));
                    today += String.valueOf(J.s(o, "createTime")).startsWith(d) ? p : 0;
                    month += String.valueOf(J.s(o, "createTime")).startsWith(mo) ? p : 0;
                }
            }
            return J.obj("soldCount", String.valueOf(sold), "unSoldCount", String.valueOf(unsold),
                    "todaySoldSum", OrderRoutes.fmt(today), "monthSoldSum", OrderRoutes.fmt(month));
        });

        // categories: HttpCommodityTypeListReqBean{merchantId} → {items: Data{id, shId, clsName, priority}}
        srv.on("POST", "/bapi/goods/queryMerchantGoodsClassList\\.do", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject k : st.where("goodsClasses", "shId", c.merchantId())) {
                items.add(k.deepCopy());
            }
            return J.obj("items", items);
        });

        // HttpCommodityTypeAddReqBean{clsName, shId, priority} → HttpCommodityTypeAddRspBean
        srv.on("POST", "/bapi/goods/addMerchantGoodsClass\\.do", c -> {
            String mid = c.merchantId();
            String name = c.need("clsName").trim();
            for (JsonObject k : st.where("goodsClasses", "shId", mid)) {
                if (name.equals(J.s(k, "clsName"))) {
                    throw new Fail("40201", "分类已存在");
                }
            }
            JsonObject k = st.add("goodsClasses", "id", J.obj("shId", mid, "clsName", name, "priority", c.str("priority", "1")));
            return k.deepCopy();
        });

        // DELETE categories (ids comma separated)
        srv.on("DELETE", "/business/api/shopsMgt/goodsClass/([0-9,]+)", c -> {
            JsonObject u = c.user();
            for (String id : c.group(1).split(",")) {
                JsonObject k = st.need("goodsClasses", "id", id, "分类");
                if (!st.worksIn(u, J.s(k, "shId"))) {
                    throw new Fail("20003", "不是本店的分类");
                }
                st.list("goodsClasses").remove(k);
                for (JsonObject g : st.where("goods", "goodsClassId", id)) {
                    g.remove("goodsClassId");
                }
            }
            return J.obj();
        });

        // templates: HttpGoodsSearchReqBean{keyword, pageNo, pageSize} → {items: GoodsSerachBean, pageInfo{total}}
        srv.on("POST", "/bapi/goodsTemplate/searchGoodsTemplate\\.do", c -> {
            String kw = c.str("keyword", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : st.list("goodsTemplates")) {
                if (String.valueOf(J.s(t, "gdName")).contains(kw) || String.valueOf(J.s(t, "gdClass")).contains(kw)) {
                    hits.add(t.deepCopy());
                }
            }
            JsonObject page = OrderRoutes.page(c, hits);
            return J.obj("items", page.get("list"), "pageInfo", page);
        });

        // AddGoodsReqBean{desc, gdName, gdClass, shId, gdtId, total, goodsClassId, price}: goods from a template, on shelf
        srv.on("POST", "/bapi/goodsTemplate/addGoodsForTemplate\\.do", c -> {
            JsonObject m = c.merchant();
            JsonObject t = st.need("goodsTemplates", "id", c.need("gdtId"), "商品模板");
            JsonObject g = J.obj("shId", J.s(m, "merchantId"), "gdtId", J.s(t, "id"), "gdName", c.str("gdName", J.s(t, "gdName")),
                    "descript", c.str("desc", J.s(t, "desc")), "bigType", "SalesGoods", "goodsClassId", c.str("goodsClassId"),
                    "price", checkPrice(c.str("price", J.s(t, "suggestPrice"))), "originalPrice", J.s(t, "suggestPrice"),
                    "salesStatus", "Sold", "total", c.str("total", J.s(t, "suggestTotal")), "recommandStatus", "NO",
                    "createTime", AstRoutes.now("yyyy-MM-dd HH:mm:ss"), "salesCount", "0", "priority", "1", "images", new JsonArray());
            st.add("goods", "id", g);
            addUrls(st, g, t.get("firstImageUrlList"), "FirstGoodsImg");
            touch(g);
            return J.obj("id", J.s(g, "id"));
        });

        // goods for marketing: ?actType&pageSize&pageIndex (from 0) → HttpListGoodsRspBean{data{totalSize, listData: GoodsListModel}}
        srv.on("GET", "/business/api/goodsMgt/goodsListByShops", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : goodsOf(st, c.merchantId())) {
                if ("Sold".equals(J.s(g, "salesStatus"))) {
                    out.add(J.obj("goodsId", (int) J.l(g, "id"), "name", J.s(g, "gdName"), "price", Double.parseDouble(J.s(g, "price")),
                            "discountPrice", 0, "salesStatus", J.s(g, "salesStatus"), "sales", (int) J.l(g, "salesCount"),
                            "iconUrl", firstImage(g), "updateTime", J.s(g, "updateTime"), "shelvesTime", J.s(g, "createTime"),
                            "isSelect", false));
                }
            }
            return J.obj("data", MarketRoutes.page0(c, out));
        });
    }

    static List<JsonObject> goodsOf(Store st, String mid) {
        return st.where("goods", "shId", mid);
    }

    static String salesStatus(String s) {
        return "1".equals(s) || "Sold".equalsIgnoreCase(s) ? "Sold" : "Unsold";
    }

    static JsonObject goods(Call c) {
        JsonObject g = c.server.store.need("goods", "id", c.need("goodsId"), "商品");
        mine(c, g);
        return g;
    }

    static void mine(Call c, JsonObject g) {
        if (!c.server.store.worksIn(c.user(), J.s(g, "shId"))) {
            throw new Fail("20003", "不是本店的商品");
        }
    }

    static String checkPrice(String p) {
        double d = OrderRoutes.money(p);
        if (d <= 0) {
            throw new Fail("10002", "价格必须大于0");
        }
        return OrderRoutes.fmt(d);
    }

    static void touch(JsonObject g) {
        g.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
    }

    private static void addUrls(Store st, JsonObject g, JsonElement list, String type) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        JsonArray imgs = g.getAsJsonArray("images");
        for (JsonElement e : list.getAsJsonArray()) {
            String url = e.isJsonObject() ? J.s(e.getAsJsonObject(), "imgUrl") : e.getAsString();
            String t = e.isJsonObject() && J.s(e.getAsJsonObject(), "imageType") != null ? J.s(e.getAsJsonObject(), "imageType") : type;
            if (url != null && !url.isEmpty()) {
                imgs.add(J.obj("id", Integer.parseInt(st.newId()), "gdId", J.s(g, "id"), "imgUrl", url, "imageType", t,
                        "imageIndex", imgs.size()));
            }
        }
    }

    static String firstImage(JsonObject g) {
        for (JsonElement i : g.getAsJsonArray("images")) {
            if ("FirstGoodsImg".equals(J.s(i.getAsJsonObject(), "imageType"))) {
                return J.s(i.getAsJsonObject(), "imgUrl");
            }
        }
        return null;
    }

    private static JsonArray images(JsonObject g, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement i : g.getAsJsonArray("images")) {
            if (type.equals(J.s(i.getAsJsonObject(), "imageType"))) {
                out.add(i.deepCopy());
            }
        }
        return out;
    }

    static JsonObject listItem(Store st, JsonObject g) {
        int rec = 0;
        for (JsonObject x : goodsOf(st, J.s(g, "shId"))) {
            rec += "YES".equals(J.s(x, "recommandStatus")) ? 1 : 0;
        }
        JsonObject r = J.obj("surplusCount", J.s(g, "total"), "recommendGoodsCount", String.valueOf(rec),
                "firstImageUrlList", images(g, "FirstGoodsImg"));
        J.put(r, g, "id", "gdName", "price", "salesCount", "recommandStatus", "updateTime", "salesStatus");
        return r;
    }

    static JsonObject detail(Store st, JsonObject g) {
        JsonObject r = g.deepCopy();
        r.remove("images");
        r.add("firstImageUrlList", images(g, "FirstGoodsImg"));
        r.add("detailImageUrlList", images(g, "GoodsImg"));
        JsonObject k = st.byId("goodsClasses", "id", J.s(g, "goodsClassId"));
        r.addProperty("goodsClassName", J.s(k, "clsName"));
        return r;
    }
}
