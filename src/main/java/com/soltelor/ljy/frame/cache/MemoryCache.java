/*
 * Keeps key/value pairs in one process-wide in-memory map, reached through the lazily created
 * singleton from manager(). The map is created on the first successful save and dropped again by
 * clearCache, so reads before any save or after a clear return null. The class-keyed overloads use
 * the value's fully qualified class name as the key, so one instance per type can be stored and
 * fetched without a string key.
 */
package com.soltelor.ljy.frame.cache;

import android.text.TextUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存类
 *
 */
public class MemoryCache implements CacheImp {

    private static MemoryCache memoryCache;

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MemoryCache manager() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }

    private MemoryCache() {
    }

    private ReferenceQueue cacheQ;
    private Map<String, Object> cacheMap;

    public class CacheDataRef<T> extends SoftReference<T> {

        public CacheDataRef(T referent, ReferenceQueue<? super T> q) {
            super(referent, q);
        }


    }

    @Override
    public <T> boolean save(String key, T value) {
        boolean result = false;
        // Empty or null keys and null values are rejected with false; an existing key is
        // overwritten.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (cacheMap == null) {
                cacheMap = new HashMap<String, Object>();
            }
            cacheMap.put(key, value);
            result = true;
        }
        return result;
    }

    /**
     * 把类的类名做为key值保存
     *
     * @param value 值
     * @return Boolean true or false
     */
    public <T> boolean save(T value) {
        // For example, a String value is stored under "java.lang.String"; a null value throws
        // NullPointerException here before the key check runs.
        return save(value.getClass().getName(), value);
    }

    @Override
    public <T> T get(String key, Class<T> clazz) {

        // clazz only has to be non-null and is not compared with the stored value, so a type
        // mismatch shows up as ClassCastException where the caller uses the result.
        return (!TextUtils.isEmpty(key) && clazz != null && cacheMap != null && cacheMap.containsKey(key)) ? (T) cacheMap.get(key) : null;
    }

    /**
     * 以类的类名获取值
     *
     * @param clazz 值所对应的类
     * @return T 加载的值
     */
    public <T> T get(Class<T> clazz) {

        return (T) get(clazz.getName(), clazz);
    }

    public String getString(String key) {
        return get(key, String.class);
    }

    public Object get(String key) {
        return get(key, Object.class);
    }

    @Override
    public void clearCache() {
        if (cacheMap != null) {
            cacheMap.clear();
            // Nulling the map lets the next save start from a fresh map.
            cacheMap = null;
            System.gc();
            System.runFinalization();
        }
    }

    public void deleteMemory(String key) {
        if (!TextUtils.isEmpty(key) && cacheMap != null && cacheMap.containsKey(key)) {
            cacheMap.put(key, null);
            cacheMap.remove(key);
        }
    }
}
