/*
 * The four SQLite storage classes; DbUtils picks one per field when creating tables.
 */
package com.soltelor.ljy.frame.db.sqlite;

/**
 * 列的SQLite类型
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
