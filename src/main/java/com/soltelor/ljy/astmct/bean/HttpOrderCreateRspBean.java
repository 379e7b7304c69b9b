/*
 * Response to creating a payment order: the common code and message, plus the chat message object
 * built for that order.
 */
package com.soltelor.ljy.astmct.bean;

import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;

/**
 * imMessageExtraBean: 生成的收款单聊天消息
 */
public class HttpOrderCreateRspBean extends HttpCommonRspBean {
    private IMCreateOrderMsg imMessageExtraBean;

    public IMCreateOrderMsg getImMessageExtraBean() {
        return imMessageExtraBean;
    }

    public void setImMessageExtraBean(IMCreateOrderMsg imMessageExtraBean) {
        this.imMessageExtraBean = imMessageExtraBean;
    }
}
