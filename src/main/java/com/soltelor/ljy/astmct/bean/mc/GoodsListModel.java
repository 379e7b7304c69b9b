/*
 * Serializable model for one goods list row with public fields, including a boolean selection
 * flag.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class GoodsListModel implements Serializable {
    public int goodsId;
    public double price;
    /**
     * The explicit 0 is the same as the default for a double.
     */
    public double discountPrice = 0;
    public String updateTime;
    public String shelvesTime;
    public String name;
    public String salesStatus;
    public int sales;
    public String iconUrl;
    public boolean isSelect;
}
