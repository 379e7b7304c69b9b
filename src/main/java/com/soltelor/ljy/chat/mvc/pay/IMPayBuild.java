/*
 * Builder contract for the payment steps; each method takes untyped arguments whose meaning is
 * agreed with the implementation.
 */
package com.soltelor.ljy.chat.mvc.pay;

/**
 * 支付流程的构建者：每一步（详情、地址、支付方式、确认、验密）各对应一个流程，
 * getData 按类取回已创建的流程。
 */
public interface IMPayBuild {

    void paymentDetail(Object... objects);

    void paymentAdress(Object... objects);

    void paymentWay(Object... objects);

    void paymentConfirm(Object... objects);

    void verifyPwd(Object... objects);

    <T> T getData(Class<T> tClass);
}
