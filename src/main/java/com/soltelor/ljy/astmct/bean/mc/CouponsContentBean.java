/*
 * Wraps one VoucherContentModel in a public data field.
 */
package com.soltelor.ljy.astmct.bean.mc;

public class CouponsContentBean {

    public VoucherContentModel data;
}
