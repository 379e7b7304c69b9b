/*
 * Reads string and int fields from a JSONObject and returns "" or 0 when the object is null or the
 * key is absent or JSON null, so callers get a usable default and no exception.
 */
package com.soltelor.ljy.frame.util.json;

import org.json.JSONObject;

/**
 * 从JSONObject中安全取值：字段不存在或为null时返回默认值
 */
public class JsonUtil {

    /**
     * 字段的字符串值，不存在或为null时返回""
     */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    /**
     * 字段的整数值（数字字符串也可），不存在或不是数字时返回0
     */
    public static int getJsonInteger(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return 0;
        }
        // optInt also converts numeric strings and gives 0 for a value it cannot read as a number.
        return json.optInt(key);
    }
}
