/*
 * Exposes one SQLite key-value table to other components through ContentResolver calls. onCreate
 * only builds the helper, and the database file is opened by the first query or write. Each
 * operation passes its selection and values straight to SQLite and ignores the URI path, so every
 * URI reaching this provider addresses the same table.
 */
package com.soltelor.ljy.frame.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 键值缓存的ContentProvider，数据存于SQLite表cache(KEY唯一, VALUE)。
 * 清单中须以AUTHORITY声明。insert按KEY覆盖旧值。
 */
public class CacheProvider extends ContentProvider {

    public static final String AUTHORITY = "com.soltelor.ljy.frame.cache.provider.CacheProvider";

    /**
     * Callers pass this URI to ContentResolver; insert appends the new row id to it.
     */
    public static final Uri CACHE_URI = Uri.parse("content://" + AUTHORITY + "/cache");

    private static final String TABLE = "cache";

    private CacheDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new CacheDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory-style MIME type for every URI, built from AUTHORITY and the table
        // name.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Because KEY is UNIQUE, CONFLICT_REPLACE makes SQLite delete the row holding that key and
        // insert a new one, so an overwritten key gets a new _id.
        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // -1 marks a failed insert and reaches the caller as a null URI; otherwise row 7 turns
        // .../cache into .../cache/7.
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 条件为空时删除全部，传"1"以得到删除的条数
        return dbHelper.getWritableDatabase().delete(TABLE, selection == null ? "1" : selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    private static class CacheDbHelper extends SQLiteOpenHelper {

        CacheDbHelper(Context context) {
            // Uses the database file cache.db at version 1; onCreate below runs only when that
            // file is first created.
            super(context, "cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT UNIQUE, VALUE TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
