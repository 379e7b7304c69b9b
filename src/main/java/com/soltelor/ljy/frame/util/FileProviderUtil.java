/*
 * Turns a file into a Uri that another app can open. getFileUri chooses a FileProvider content Uri
 * or a plain file Uri by API level. getImageContentUri prefers the media store's own row for the
 * image, registers an existing file there when it has no row, and otherwise falls back to
 * getFileUri with the app's "<package>.fileprovider" authority.
 */
package com.soltelor.ljy.frame.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件与Uri的转换（7.0起通过FileProvider）
 */
public class FileProviderUtil {

    /**
     * 文件的Uri：7.0起为 authority 对应FileProvider的content Uri，之前为file Uri
     */
    public static Uri getFileUri(Context context, File file, String authority) {
        // From API 24, a file Uri handed to another app throws FileUriExposedException, which is
        // why a content Uri is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 图片文件在媒体库中的content Uri（不在媒体库中时先登记）；媒体库不可用时用本应用的FileProvider
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for a row whose DATA column equals the absolute path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // For example, id 42 gives the media images collection Uri followed by /42.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            Uri uri = null;
            try {
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                // the media store refuses plain file paths on newer systems
            }
            if (uri != null) {
                return uri;
            }
        }
        // For package a.b the authority is a.b.fileprovider, and the manifest must declare a
        // provider with that authority.
        return getFileUri(context, imageFile, context.getPackageName() + ".fileprovider");
    }
}
