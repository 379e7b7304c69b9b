/*
 * Wraps the merchants returned by a merchant list lookup, typed as UserManager.User.Merchant. It
 * extends the astmct HttpCommonRspBean, and the getter returns the stored list reference itself.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.common.UserManager;

import java.util.ArrayList;

public class HttpFindMerchantListRspBean extends HttpCommonRspBean {

    public ArrayList<UserManager.User.Merchant> getMerchants() {
        return merchants;
    }

    public void setMerchants(ArrayList<UserManager.User.Merchant> merchants) {
        this.merchants = merchants;
    }

    private ArrayList<UserManager.User.Merchant> merchants;
}
