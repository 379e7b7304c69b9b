/*
 * Persists cache entries as text through CacheHelper, so every typed save and read passes through
 * a string. Values are written with toString() or String.valueOf and parsed back on read.
 * manager() keeps one instance built from the application context and named after the package,
 * while the public constructor allows separate instances. Reads of absent keys fall back to null,
 * false, -1 or a caller default, depending on the method.
 */
package com.soltelor.ljy.frame.cache;

import android.content.Context;
import android.text.TextUtils;

import com.soltelor.ljy.frame.cache.provider.CacheHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

/**
 * 通过CacheHelper存储数据
 */
public class SPCache implements CacheImp {

    private static SPCache spCache;

    /**
     * The application context is taken so the singleton does not hold on to an activity.
     */
    public static synchronized SPCache manager(Context context) {
        if (spCache == null) {
            spCache = new SPCache(context.getApplicationContext());
        }
        return spCache;
    }

    private String spName;
    private final CacheHelper cacheHelper;

    public SPCache(Context context, String spName) {
        this.spName = spName;
        cacheHelper = new CacheHelper(context);
    }

    private SPCache(Context context) {
        this(context, context.getPackageName());
    }

    @Override
    public <T> boolean save(String key, T value) {

        // Only the text form is kept, e.g. Integer 5 becomes "5"; an empty key or null value
        // returns false without touching storage.
        return (!TextUtils.isEmpty(key) && value != null) ? cacheHelper.add(key, value.toString()) : false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, Class<T> clazz) {
        Object value = null;
        if (!TextUtils.isEmpty(key) && clazz != null) {
            String dataStr = cacheHelper.get(key);
            // save() stores the value's text, so a String (or Object) asked for is that text.
            if (!TextUtils.isEmpty(dataStr) && clazz.isInstance(dataStr)) {
                value = dataStr;
            } else if (!TextUtils.isEmpty(dataStr)) {
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dataStr.getBytes());
                    ObjectInputStream objectInputStream = new ObjectInputStream(
                            byteArrayInputStream);
                    value = objectInputStream.readObject();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return (T) value;
    }

    public String get(String key) {
        // Returns the stored text, or null when no row exists for the key.
        return TextUtils.isEmpty(key) ? "" : cacheHelper.get(key);
    }

    public boolean saveBoolean(String key, boolean value) {
        return cacheHelper.add(key, String.valueOf(value));
    }

    public boolean getBoolean(String key) {
        // parseBoolean ignores case, so "TRUE" gives true; a missing value (null) gives false.
        return TextUtils.isEmpty(key) ? false : Boolean.parseBoolean(cacheHelper.get(key));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Unlike the one-argument form, an empty key is an error here rather than false.
        if (TextUtils.isEmpty(key))
            throw new RuntimeException("key can not be empty");

        String value = cacheHelper.get(key);
        return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(cacheHelper.get(key)) : defaultValue;
    }

    public boolean saveInt(String key, int value) {
        return cacheHelper.add(key, String.valueOf(value));
    }

    public int getInt(String key) {

        // -1 is returned for an empty key, a missing value or non-numeric text.
        int i = -1;
        if(!TextUtils.isEmpty(key)){
            String intValue = cacheHelper.get(key);
            // One leading minus is stripped only for the digit check, so "-5" parses to -5 while
            // "--5" or "" gives -1. A digit run beyond int range passes the check and makes
            // parseInt throw NumberFormatException.
            if(StringUtils.isNumeric(StringUtils.removeStart(intValue, "-"))){
                i = Integer.parseInt(intValue);
            }
        }

        return i;
    }

    @Override
    public void clearCache() {
        cacheHelper.clear();
    }

}
