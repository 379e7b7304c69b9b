/*
 * Wraps ContentResolver calls against CacheProvider.CACHE_URI as a key/value store with KEY and
 * VALUE columns. Every insert, query and delete runs under one static lock, so calls from any
 * CacheHelper instance in the process are serialized.
 */
package com.soltelor.ljy.frame.cache.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * 通过CacheProvider读写键值缓存
 */
public class CacheHelper {
    /**
     * The tag is taken from CacheProvider, so log lines appear under the provider's name.
     */
    private static final String TAG = CacheProvider.class.getSimpleName();
    private static final Object lock = new Object();

    private final ContentResolver contentResolver;

    public CacheHelper(Context context) {
        contentResolver = context.getContentResolver();
    }

    public boolean add(String key, String value) {
        synchronized (lock) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("KEY", key);
            contentValues.put("VALUE", value);
            // Success means the provider returned a non-null row URI.
            return contentResolver.insert(CacheProvider.CACHE_URI, contentValues) != null;
        }
    }

    public String get(String key) {
        String value = null;
        synchronized (lock) {
            String[] projection = {"VALUE"};
            String selection = "KEY".concat(" =?");
            String[] selectionArgs = {key};
            // Only the first matching row is read; with no row or a null cursor the result stays
            // null. The cursor is closed before the lock is released.
            Cursor cursor = contentResolver.query(CacheProvider.CACHE_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
        }
        return value;
    }

    public int clear() {
        synchronized (lock) {
            // A null selection deletes every row; the number of deleted rows is logged and
            // returned.
            int num = contentResolver.delete(CacheProvider.CACHE_URI, null, null);
            Log.i(TAG, "delete all:" + num);
            return num;
        }

    }
}
