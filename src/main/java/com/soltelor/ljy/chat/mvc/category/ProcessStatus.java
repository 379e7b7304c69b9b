/*
 * Two processing states, each with a numeric value and a Chinese label.
 */
package com.soltelor.ljy.chat.mvc.category;

/**
 * IM消息的处理状态（订单消息已操作、语音已播放等）。消息的 processStatus 保存的是枚举名。
 */
public enum ProcessStatus {

    /**
     * The numeric value does not follow declaration order: Process is declared first, with ordinal
     * 0, but has value 1.
     */
    Process(1, "已处理"),
    UnProcess(0, "未处理");

    private String name;
    private int value;

    ProcessStatus(int value, String name) {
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
