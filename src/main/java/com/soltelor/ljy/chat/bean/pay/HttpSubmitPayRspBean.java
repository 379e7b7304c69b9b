/*
 * Payment submission response whose bankTn field holds a JSON string. getBankTn parses it with
 * Gson into a BankTn on the first call and caches that object.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;

public class HttpSubmitPayRspBean extends HttpCommonRspBean {
    private BankTn bankTnObj;
    private String bankTn;

    public BankTn getBankTn() {
        if(this.bankTnObj != null) {
            return this.bankTnObj;
        }

        // A null or empty string leaves the result null, and the next call checks again.
        if(StringUtil.isNotEmpty(this.bankTn)) {
            this.bankTnObj = new Gson().fromJson(this.bankTn, BankTn.class);
        }
        return this.bankTnObj;
    }

    public String getBankTnStr() {
        return bankTn;
    }
}
