/*
 * Lazily creates one shared instance under a class lock. The check trims first, so "  " counts as
 * empty, just like null.
 */
package com.soltelor.ljy.astmct.util;

/**
 * 常用判断
 */
public class MethodUtils {

    private static MethodUtils methodUtils;

    public static synchronized MethodUtils getInstance() {
        if (methodUtils == null) {
            methodUtils = new MethodUtils();
        }
        return methodUtils;
    }

    /**
     * 字符串是否为空（null或只有空白）
     */
    public boolean judgeStrIsEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
