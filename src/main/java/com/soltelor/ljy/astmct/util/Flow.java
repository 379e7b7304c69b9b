/*
 * Holds the bank and withdrawals module keys as shared string constants.
 */
package com.soltelor.ljy.astmct.util;

public class Flow {
    //技师收入流水的模块标识
    public static final String BANK = "bank";
    public static final String WITHDRAWALS = "withdrawals";
}
