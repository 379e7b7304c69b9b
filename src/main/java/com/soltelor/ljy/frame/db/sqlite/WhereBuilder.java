/*
 * Builds a WHERE fragment and its positional arguments in step: each condition adds column and
 * operator text plus a ? whose value goes to whereArgs in the same order. b() starts a builder,
 * and() adds a condition with AND, and the package-level append nests another builder in
 * parentheses.
 */
package com.soltelor.ljy.frame.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * where条件：列名与运算符写入语句，值作为参数(?)；值为null时 = / != 写成 IS NULL / IS NOT NULL
 */
public class WhereBuilder {

    private final StringBuilder whereClause = new StringBuilder();

    private final List<Object> whereArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    /**
     * 以括号整体追加另一组条件
     */
    WhereBuilder append(String logic, WhereBuilder where) {
        // Appending b("a", "=", 1).and("b", "<", 2) with OR to a builder holding "c > ?" gives "c
        // > ? OR (a = ? AND b < ?)" with args [x, 1, 2].
        appendLogic(logic);
        whereClause.append("(").append(where.whereClause).append(")");
        whereArgs.addAll(where.whereArgs);
        return this;
    }

    private WhereBuilder append(String logic, String columnName, String op, Object value) {
        appendLogic(logic);
        whereClause.append(columnName);
        // A null value becomes a literal NULL test with no argument, because "= ?" bound to null
        // never matches in SQL; other operators are written as "op NULL", such as "age > NULL".
        if (value == null) {
            if ("=".equals(op)) {
                whereClause.append(" IS NULL");
            } else if ("!=".equals(op) || "<>".equals(op)) {
                whereClause.append(" IS NOT NULL");
            } else {
                whereClause.append(" ").append(op).append(" NULL");
            }
        } else {
            whereClause.append(" ").append(op).append(" ?");
            // Booleans are bound as 1 or 0 instead of the text "true" or "false" that
            // getBindArgsAsStrArray would otherwise produce.
            whereArgs.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return this;
    }

    private void appendLogic(String logic) {
        // No connective is written before the first condition, so b().and(...) yields a clause
        // without a leading AND.
        if (whereClause.length() > 0 && logic != null) {
            whereClause.append(" ").append(logic).append(" ");
        }
    }

    public String getWhereClause() {
        return whereClause.toString();
    }

    /**
     * Returns the live list, not a copy; Selector and DbUtils.delete only read it.
     */
    public List<Object> getWhereArgs() {
        return whereArgs;
    }

    @Override
    public String toString() {
        return whereClause.toString();
    }
}
