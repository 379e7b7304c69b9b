package com.soltelor.ljy.astmct.util;

/**
 * text操作类，isEmpty 额外把 "null" 视为空
 */
public class TextUtils {
    /**
     * 判断为空
     *
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        // The literal text "null" also counts as empty. A null reference is caught first, so the
        // equals calls never receive null.
        return android.text.TextUtils.isEmpty(text) || text.equals("") || text.equals("null") ? true : false;
    }
}
