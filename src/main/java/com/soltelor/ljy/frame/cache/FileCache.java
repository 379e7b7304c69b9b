/*
 * Persists each object in its own file and reads it back with a type check, behind one
 * process-wide instance. manager() creates that instance, and save, get and clearCache all lock
 * it, so in one process these calls never overlap. save and get catch exceptions instead of
 * throwing: save reports false, get reports null, and the stack trace is printed.
 */
package com.soltelor.ljy.frame.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件缓存：每个键一个文件(应用files目录下的FileCache目录)，值以Java序列化保存，须实现Serializable
 */
public class FileCache implements CacheImp {

    /**
     * The single instance, created lazily by the first manager() call and kept for the life of the
     * process.
     */
    private static FileCache fileCache;

    /**
     * Only the first call's context is used, and only to find the files directory; the context
     * argument of later calls is ignored.
     */
    public static synchronized FileCache manager(Context context) {
        if (fileCache == null) {
            fileCache = new FileCache(context.getApplicationContext());
        }
        return fileCache;
    }

    private final File cacheDir;

    private FileCache(Context context) {
        cacheDir = new File(context.getFilesDir(), "FileCache");
    }

    @Override
    public synchronized <T> boolean save(String key, T value) {
        boolean result = false;
        // A null or empty key and a null value are rejected with false before any file is touched.
        if (!TextUtils.isEmpty(key) && value != null) {
            // Recreates the directory if it is missing, so a save still works if the folder was
            // removed.
            cacheDir.mkdirs();
            ObjectOutputStream out = null;
            try {
                // Opening the FileOutputStream truncates any existing file for the key, so a save
                // replaces the old value.
                out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)));
                out.writeObject(value);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public synchronized <T> T get(String key, Class<T> clazz) {
        T value = null;
        if (!TextUtils.isEmpty(key) && clazz != null) {
            File file = new File(cacheDir, key);
            if (file.exists()) {
                ObjectInputStream in = null;
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    in = new ObjectInputStream(fileIn);
                    Object obj = in.readObject();
                    // A stored value of another type gives null instead of a ClassCastException;
                    // for example, get("loc", String.class) on a saved LocationBean returns null.
                    if (clazz.isInstance(obj)) {
                        value = clazz.cast(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closing the ObjectInputStream also closes the file stream; fileIn is
                        // closed directly only when the ObjectInputStream constructor failed, such
                        // as on a bad stream header.
                        if (in != null) {
                            in.close();
                        } else if (fileIn != null) {
                            fileIn.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    @Override
    public synchronized void clearCache() {
        // listFiles returns null when the directory does not exist yet, which counts as nothing to
        // clear; only the files directly inside are deleted and the folder is kept.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
