/*
 * Two-way conversion between a field type T and its column value, reading from either a cursor
 * cell or text.
 */
package com.soltelor.ljy.frame.db.converter;

import android.database.Cursor;

import com.soltelor.ljy.frame.db.sqlite.ColumnDbType;

/**
 * 字段值与数据库列值之间的转换
 */
public interface ColumnConverter<T> {

    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
