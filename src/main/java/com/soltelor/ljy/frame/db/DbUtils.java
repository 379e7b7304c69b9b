/*
 * Stores and loads plain Java objects in one SQLite database using reflection. create opens the
 * database and settles the schema version. Each public call then asks table() for the entity's
 * cached TableInfo, which scans the fields and issues CREATE TABLE on first use. Writes flatten
 * field values through contentValues, and reads rebuild objects through entity. Selector,
 * WhereBuilder and SqlInfo supply query text with bound arguments. Batch saves share one
 * transaction only after configAllowTransaction(true).
 */
package com.soltelor.ljy.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.soltelor.ljy.frame.db.annotation.Id;
import com.soltelor.ljy.frame.db.converter.BooleanColumnConverter;
import com.soltelor.ljy.frame.db.converter.CharColumnConverter;
import com.soltelor.ljy.frame.db.sqlite.ColumnDbType;
import com.soltelor.ljy.frame.db.sqlite.Selector;
import com.soltelor.ljy.frame.db.sqlite.SqlInfo;
import com.soltelor.ljy.frame.db.sqlite.WhereBuilder;
import com.soltelor.ljy.frame.db.table.DbModel;
import com.soltelor.ljy.frame.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 简单的SQLite对象映射：
 * 表名为实体的简单类名，列为实体(含父类)的非static、非transient字段；
 * 主键为@Id字段，否则为名为id或_id的字段；int/long主键自增。
 * 基本类型、String、Date、byte[]按列存储，其它类型的字段以JSON文本存储。
 * 语句中的值一律以参数传入。
 */
public class DbUtils {

    /**
     * Opened once in the constructor and used by every call; getDatabase hands out this same
     * handle.
     */
    private final SQLiteDatabase database;

    /**
     * When false, the begin, mark and end helpers do nothing, so saveOrUpdateAll commits each
     * entity on its own.
     */
    private boolean allowTransaction = false;

    /**
     * Maps an entity class to its TableInfo; a class present here already had CREATE TABLE issued
     * in this instance, so it is not issued again.
     */
    private final HashMap<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();

    /**
     * Turns fields that have no direct column mapping into JSON text and back.
     */
    private final Gson gson = new Gson();

    private static final BooleanColumnConverter BOOLEAN_CONVERTER = new BooleanColumnConverter();

    private static final CharColumnConverter CHAR_CONVERTER = new CharColumnConverter();

    /**
     * Version handling, for example stored 1 and requested 2: the listener runs if one is given,
     * otherwise every user table is dropped, and then the version is set to 2. A new file reports
     * 0 and is only stamped. Equal versions do nothing. A lower requested version is handled like
     * an upgrade.
     */
    private DbUtils(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (dbUpgradeListener != null) {
                    dbUpgradeListener.onUpgrade(this, oldVersion, dbVersion);
                } else {
                    // Dropping is enough because table() recreates each table from the current
                    // class fields the next time that class is used; tableMap is still empty at
                    // this point.
                    dropAllTables();
                }
            }
            // Reached only if the upgrade step returned normally; an exception leaves the old
            // version in place, so the upgrade runs again on the next open.
            database.setVersion(dbVersion);
        }
    }

    /**
     * Each call opens a separate instance with its own table cache.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        return new DbUtils(context, dbName, dbVersion, dbUpgradeListener);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * 按主键保存：主键已有值时插入或替换该行，自增主键无值时插入并回写生成的主键
     */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            // For an auto-increment id that is null or 0, the entity is inserted and the new id is
            // written back. Anything else is saved with REPLACE including the id, so id 5
            // overwrites row 5 or creates it. An entity without an id column also takes REPLACE,
            // which then just adds a row.
            if (table.autoId && !hasIdValue(table, entity)) {
                saveBindingId(entity);
            } else {
                database.replaceOrThrow(table.name, null, contentValues(table, entity, true));
            }
        } catch (DbException e) {
            // Already wrapped by saveBindingId, so it is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // With transactions on, a failing entity skips setTransactionSuccessful and endTransaction
        // rolls back the whole list; with them off, entities saved before the failure remain.
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * 插入一行，自增主键时把生成的主键写回实体
     */
    public boolean saveBindingId(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            // withId is false for auto ids so SQLite assigns the key; the returned rowid equals
            // that INTEGER PRIMARY KEY value.
            long rowId = database.insertOrThrow(table.name, null, contentValues(table, entity, !table.autoId));
            if (table.autoId) {
                Field idField = table.id.field;
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    // int id fields receive the rowid narrowed to int.
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
            return rowId != -1;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        // table() runs first, so querying a class that was never saved finds an empty table rather
        // than a missing one.
        TableInfo table = table(selector.getEntityType());
        SqlInfo sqlInfo = selector.toSqlInfo();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
            while (cursor.moveToNext()) {
                result.add(this.<T>entity(table, cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // limit(1) is set on the caller's own selector, so that selector stays limited to one row
        // if it is reused.
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        String whereClause = null;
        String[] whereArgs = null;
        // A null or empty builder leaves the where clause null, which deletes every row of the
        // table.
        if (whereBuilder != null && whereBuilder.getWhereClause().length() > 0) {
            whereClause = whereBuilder.getWhereClause();
            // Arguments pass through SqlInfo so they get the same string conversion as queries.
            whereArgs = new SqlInfo(whereClause, whereBuilder.getWhereArgs().toArray()).getBindArgsAsStrArray();
        }
        try {
            database.delete(table.name, whereClause, whereArgs);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /**
     * 执行原生查询，每行以列名 → 字符串值返回
     */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> result = new ArrayList<DbModel>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
            while (cursor.moveToNext()) {
                DbModel dbModel = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // SQL NULL stays null; every other value, numbers included, is read as text by
                    // getString.
                    dbModel.add(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                }
                result.add(dbModel);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void dropAllTables() {
        // Skips the bookkeeping tables of SQLite and Android; the names are gathered and the
        // cursor closed before any DROP runs.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                new String[]{"table", "sqlite_sequence", "android_metadata"});
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS " + name);
        }
    }

    /**
     * 取实体的表信息，首次使用时建表
     */
    private synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tableMap.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                ColumnInfo column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(column.name).append(" ").append(column.dbType);
                if (column == table.id) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(")");
            try {
                database.execSQL(sql.toString());
            } catch (Exception e) {
                throw new DbException(e);
            }
            tableMap.put(entityType, table);
        }
        return table;
    }

    private boolean hasIdValue(TableInfo table, Object entity) throws IllegalAccessException {
        Object value = table.id.field.get(entity);
        // Reached only for int or long ids, so the cast holds; 0 counts as unset, so an entity
        // with id 0 is inserted under a fresh id.
        return value != null && ((Number) value).longValue() != 0;
    }

    private ContentValues contentValues(TableInfo table, Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : table.columns) {
            // The id column is left out so the database generates the value.
            if (column == table.id && !withId) {
                continue;
            }
            Object value = column.field.get(entity);
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Boolean) {
                values.put(column.name, (Integer) BOOLEAN_CONVERTER.fieldValue2ColumnValue((Boolean) value));
            } else if (value instanceof Character) {
                values.put(column.name, (Integer) CHAR_CONVERTER.fieldValue2ColumnValue((Character) value));
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column.name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column.name, ((Number) value).longValue());
            } else if (value instanceof Date) {
                // Dates are stored as epoch milliseconds and read back by entity with new
                // Date(getLong).
                values.put(column.name, ((Date) value).getTime());
            } else if (value instanceof String) {
                values.put(column.name, (String) value);
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            } else {
                // Uses the field's generic type, so a List<String> field round-trips through JSON
                // with its element type.
                values.put(column.name, gson.toJson(value, column.field.getGenericType()));
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private <T> T entity(TableInfo table, Cursor cursor) throws Exception {
        // Needs a no-argument constructor of any visibility; without one getDeclaredConstructor
        // throws, and findAll wraps that in DbException.
        Constructor<?> constructor = table.entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = (T) constructor.newInstance();
        for (ColumnInfo column : table.columns) {
            int index = cursor.getColumnIndex(column.name);
            // Columns missing from the result or holding NULL are skipped, so the field keeps
            // whatever the constructor set.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = column.field.getType();
            Object value;
            if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                // Byte values are read as int and narrowed.
                value = (byte) cursor.getInt(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = BOOLEAN_CONVERTER.getFieldValue(cursor, index);
            } else if (type == char.class || type == Character.class) {
                value = CHAR_CONVERTER.getFieldValue(cursor, index);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                value = gson.fromJson(cursor.getString(index), column.field.getGenericType());
            }
            column.field.set(entity, value);
        }
        return entity;
    }

    /**
     * Must agree with contentValues and entity. float and double map to REAL. Other primitives,
     * numeric wrappers, Boolean, Character and Date map to INTEGER. byte[] maps to BLOB.
     * Everything else, String and JSON-stored types alike, maps to TEXT.
     */
    private static ColumnDbType dbType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return ColumnDbType.REAL;
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type == Date.class) {
            return ColumnDbType.INTEGER;
        } else if (type == byte[].class) {
            return ColumnDbType.BLOB;
        }
        return ColumnDbType.TEXT;
    }

    /**
     * The column name is the field name unchanged; setAccessible lets private fields be read and
     * written.
     */
    private static class ColumnInfo {
        final Field field;
        final String name;
        final ColumnDbType dbType;

        ColumnInfo(Field field) {
            this.field = field;
            this.name = field.getName();
            this.dbType = dbType(field.getType());
            field.setAccessible(true);
        }
    }

    /**
     * Built by walking the class and then each superclass up to Object, so subclass fields come
     * first in the column list.
     */
    private static class TableInfo {
        final Class<?> entityType;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoId;

        TableInfo(Class<?> entityType) {
            this.entityType = entityType;
            this.name = entityType.getSimpleName();
            ColumnInfo namedId = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static, transient and synthetic fields get no column.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    columns.add(column);
                    // An @Id field always takes precedence, and if several carry it, the last one
                    // scanned wins. Without one, the first field named id or _id becomes the key,
                    // searching the subclass first.
                    if (field.isAnnotationPresent(Id.class)) {
                        id = column;
                    } else if (namedId == null && ("id".equals(column.name) || "_id".equals(column.name))) {
                        namedId = column;
                    }
                }
            }
            if (id == null) {
                id = namedId;
            }
            if (id != null) {
                Class<?> type = id.field.getType();
                // Only int and long keys auto-increment; keys of other types are always written as
                // the entity holds them.
                autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
            }
        }
    }

    /**
     * 数据库版本变化时回调；未设置时删除所有表，使用时按新结构重建
     */
    public interface DbUpgradeListener {
        /**
         * Called from the constructor before the new version is stamped; the DbUtils passed in is
         * already usable, for example through getDatabase().
         */
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
