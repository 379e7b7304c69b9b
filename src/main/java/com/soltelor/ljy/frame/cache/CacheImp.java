/*
 * Contract for key-value caches, with typed store and read plus a full wipe.
 */
package com.soltelor.ljy.frame.cache;

/**
 * 缓存接口
 */
public interface CacheImp {

    <T> boolean save(String key, T value);

    <T> T get(String key, Class<T> clazz);

    void clearCache();
}
