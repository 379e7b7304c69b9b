/*
 * Base type for push messages. It carries the business id, business content, message id and alert
 * text through plain getters and setters. Its three hooks do nothing, so a subclass overrides the
 * ones it needs.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.content.Context;

/**
 * 类描述：Jpush消息基类，由推送内容的json生成（businessId、businessContent、msgId），alert为推送的提示文字
 */
public class JpushMessage {

    /**
     * All four fields stay null until a setter fills them; the base hooks read none of them.
     */
    private String businessId;
    private String businessContent;
    private String msgId;
    private String alert;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessContent() {
        return businessContent;
    }

    public void setBusinessContent(String businessContent) {
        this.businessContent = businessContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * 解析业务内容
     */
    public void parseMessage() {

    }

    /**
     * 处理消息
     *
     * @param context
     * @param isNotice true: 用户点开了通知栏消息  false: 应用内收到的消息
     */
    public void handleMessage(Context context, boolean isNotice) {

    }

    /**
     * 应用在前台时，由首页("pushDialog")在最上层界面上执行的操作
     *
     * @param context
     */
    public void extendOperation(Context context) {

    }
}
