/*
 * The three payment methods, plus a serializable holder for the chosen method and its split
 * amounts.
 */
package com.soltelor.ljy.chat.mvc.pay;

import java.io.Serializable;

/**
 * 付款方式：其他渠道支付、零钱支付、零钱加其他渠道组合支付。
 */
public enum PaymentStyle {

    OtherPay,
    PocketMoneyPay,
    /**
     * Only this combined method uses both amounts in PaymentStyleData.
     */
    PocketMoneyAddOtherPay;

    /**
     * 当前选择的付款方式；组合支付时 changeAmt 为零钱金额、extraAmt 为其他渠道金额（单位：分）。
     */
    public static class PaymentStyleData implements Serializable {
        /**
         * Both amounts are kept as strings, so callers must parse them before doing arithmetic,
         * and either may be null when the method is not the combined one.
         */
        private PaymentStyle paymentStyle;
        private String changeAmt;
        private String extraAmt;

        public PaymentStyle getPaymentStyle() {
            return paymentStyle;
        }

        public void setPaymentStyle(PaymentStyle paymentStyle) {
            this.paymentStyle = paymentStyle;
        }

        public String getChangeAmt() {
            return changeAmt;
        }

        public void setChangeAmt(String changeAmt) {
            this.changeAmt = changeAmt;
        }

        public String getExtraAmt() {
            return extraAmt;
        }

        public void setExtraAmt(String extraAmt) {
            this.extraAmt = extraAmt;
        }
    }
}
