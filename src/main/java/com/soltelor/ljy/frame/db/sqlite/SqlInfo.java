/*
 * Pairs SQL text with its positional arguments, copied into a list at construction and handed to
 * Android's query calls as strings.
 */
package com.soltelor.ljy.frame.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一条SQL语句及其参数(对应语句中的?)
 */
public class SqlInfo {

    private final String sql;

    private final List<Object> bindArgs;

    public SqlInfo(String sql) {
        this(sql, new Object[0]);
    }

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = new ArrayList<Object>(Arrays.asList(bindArgs));
    }

    public String getSql() {
        return sql;
    }

    /**
     * Each argument becomes its toString text in order, with null kept as null; [18, "Tom", null]
     * gives ["18", "Tom", null].
     */
    public String[] getBindArgsAsStrArray() {
        String[] strings = new String[bindArgs.size()];
        for (int i = 0; i < bindArgs.size(); i++) {
            Object arg = bindArgs.get(i);
            strings[i] = arg == null ? null : arg.toString();
        }
        return strings;
    }
}
