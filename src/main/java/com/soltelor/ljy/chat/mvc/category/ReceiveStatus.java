/*
 * The four receive states, each with a numeric value and a label.
 */
package com.soltelor.ljy.chat.mvc.category;

/**
 * IM消息的接收状态。消息的 receiveStatus 保存的是枚举名（如 "UnReceive"），
 * value 交给 IMMsg.setStatusBarState 选择状态栏的显示。
 */
public enum ReceiveStatus {

    /**
     * Each value here equals the constant's ordinal, 0 to 3 in declaration order.
     */
    UnReceive(0, "未读"),
    Receive(1, "已读"),
    Fail(2, "发送失败"),
    Loading(3, "发送中");

    private String name;
    private int value;

    ReceiveStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
