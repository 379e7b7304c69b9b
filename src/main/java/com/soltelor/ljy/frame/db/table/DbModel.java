/*
 * Holds one row from DbUtils.findDbModelAll as a map from column name to text.
 */
package com.soltelor.ljy.frame.db.table;

import java.util.HashMap;

/**
 * 原生查询结果的一行：列名 → 字符串值
 */
public class DbModel {

    /**
     * A second add with the same name replaces the first, so a row with two columns called id
     * keeps the later one; getString returns null both for SQL NULL and for an unknown column.
     */
    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public void add(String columnName, String valueStr) {
        dataMap.put(columnName, valueStr);
    }
}
