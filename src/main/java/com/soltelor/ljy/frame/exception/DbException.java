/*
 * Checked exception that DbUtils throws, carrying either a message or the SQLite or reflection
 * error that caused it.
 */
package com.soltelor.ljy.frame.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
