/*
 * Describes one commodity's full content. The data field holds a Data object with price, stock,
 * purchase limits, images, activities and shop class. Helper inner classes describe the delivery
 * type, images, shop goods class, activity items, goods and goods packages. All of them are
 * non-static inner classes, so instances need an enclosing HttpCommodityContentRspBean.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpCommodityContentRspBean extends HttpCommonRspBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Prices and discount are doubles, while saleVolume and the purchase-limit values and times
     * are Strings that callers must parse.
     */
    public class Data {

        public int id;

        public String name;

        public double price;

        public String salesStatus;

        public String createTime;


        public DeliveryType deliveryType;


        public double originalPrice;

        public int shopsId;

        public double discount;

        public int total;

        public String updateTime;

        public String saleVolume;

        public String desc;

        public String purchaseLimit;

        public String purchaseLimitBeginTime;

        public String purchaseLimitEndTime;

        public ArrayList<Images> images;

        /**
         * Activity names and activity objects come as two separate arrays; the code does not tie
         * their lengths together.
         */
        public String[] activityNames;
        public ActivityItems[] activitys;


        public ShopsGoodsClass shopsGoodsClass;
        public String bigType;
        public ArrayList<String> activityItems;
        /**
         * An int that defaults to 0 when no value is present.
         */
        public int surplusCount;
    }


    public class DeliveryType {
        public String name;
        public String value;
        public String flag;
    }


    public class Images implements Serializable {
        public int id;
        public int index;
        public String imgUrl;
        public String type;
    }


    public class ShopsGoodsClass implements Serializable {
        public String name = "";
        public int id;
    }


    /**
     * Most String fields start as empty strings, so they read "" rather than null when unset.
     * validityState has no initial value and stays null.
     */
    public class ActivityItems implements Serializable {
        public String activityPostStatus = "";

        public String validityState;
        public String endTime = "";
        public String createTime = "";

        public String desc = "";
        public String name = "";
        public String type = "";

        public ArrayList<Integer> goodsIds;
        public double threshold;

        public int shopsId;

        public double money;

        public int id;

        public String startTime = "";
        public double discount;
    }


    public class Goodss implements Serializable {

        public double price;
        public int id;
        public String name = "";
        public String bigType = "";
        public String desc = "";
        public String image = "";
    }


    /**
     * Each package lists its goods as a Goodss array alongside its own price, original price and
     * saved price.
     */
    public class GoodsPackages implements Serializable {

        public String name = "";

        public int id;

        public String desc = "";

        public double savePrice;

        public double originalPrice;
        public Goodss[] goodss;
        public double price;
    }


}
