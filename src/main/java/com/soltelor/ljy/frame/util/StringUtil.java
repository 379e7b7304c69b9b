/*
 * String helpers: an emptiness test that also treats the text "null" as empty, UUID-based strings,
 * and an emoji check that walks code points over fixed Unicode ranges.
 */
package com.soltelor.ljy.frame.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 字符串工具类，isEmpty 额外把 "null" 视为空
 */
public class StringUtil {

    /**
     * 判断为空：null、"" 以及字面量 "null"
     */
    public static boolean isEmpty(String str) {
        // The match is case-sensitive, so "NULL" and " null" are not empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 随机的UUID字符串（带"-"）
     */
    public static String getUIID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 用UUID生成的文件名（不带"-"，不带后缀）
     */
    public static String getFileNameByUIID() {
        // Removing the dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isContainsEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int i = 0;
        while (i < str.length()) {
            // Reading whole code points keeps surrogate pairs together: U+1F600 takes two chars
            // and advances i by 2.
            int codePoint = str.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        // A string holding only a zero width joiner or U+FE0F also counts as containing an emoji.
        return (codePoint >= 0x1F000 && codePoint < 0x20000)     // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // misc technical (⌚ ⏰ …)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows, stars (⭐ …)
                || codePoint == 0x200D                           // zero width joiner
                || codePoint == 0xFE0F;                          // emoji presentation selector
    }
}
