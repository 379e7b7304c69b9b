/*
 * Wraps one bankTn string with a getter and a setter; nothing here sets or checks it.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class BankTn implements Serializable {
    private String bankTn;

    public String getBankTn() {
        return bankTn;
    }

    public void setBankTn(String bankTn) {
        this.bankTn = bankTn;
    }
}
