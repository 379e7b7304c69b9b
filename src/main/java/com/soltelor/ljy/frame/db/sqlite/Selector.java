/*
 * Builds a SELECT over the table named by the entity's simple class name, collecting condition,
 * ordering and paging through chained calls. toSqlInfo turns them into SQL text plus bind
 * arguments, which DbUtils.findAll runs.
 */
package com.soltelor.ljy.frame.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：表名为实体类的简单类名
 */
public class Selector {

    private final Class<?> entityType;

    private WhereBuilder whereBuilder;

    private final List<String> orderByList = new ArrayList<String>();

    /**
     * 0 or any negative value means no LIMIT clause, and in that case offset is not written
     * either.
     */
    private int limit = 0;

    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Like the overload below, this discards any condition set before.
     */
    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector where(WhereBuilder where) {
        // Replaces any earlier condition rather than combining with it; the builder's text and
        // arguments are copied inside parentheses, so later changes to it have no effect.
        whereBuilder = WhereBuilder.b().append(null, where);
        return this;
    }

    public Selector or(WhereBuilder where) {
        // Starting from an empty builder, the OR is dropped, so or() as the first call behaves
        // like where().
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        whereBuilder.append("OR", where);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        // The column name goes into the SQL as raw text, and calls keep their order:
        // orderBy("age", true) then orderBy("name", false) gives ORDER BY age DESC,name ASC.
        orderByList.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Example: from(User.class).where("age", ">", 18).limit(10).offset(20) yields "SELECT * FROM
     * User WHERE age > ? LIMIT 10 OFFSET 20" with args [18].
     */
    public SqlInfo toSqlInfo() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(entityType.getSimpleName());
        Object[] args = new Object[0];
        if (whereBuilder != null && whereBuilder.getWhereClause().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.getWhereClause());
            args = whereBuilder.getWhereArgs().toArray();
        }
        if (!orderByList.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderByList.size(); i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(orderByList.get(i));
            }
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return new SqlInfo(sql.toString(), args);
    }
}
