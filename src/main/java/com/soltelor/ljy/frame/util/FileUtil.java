/*
 * Builds paths under external storage and returns random UUID strings.
 */
package com.soltelor.ljy.frame.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * 文件与目录
 */
public class FileUtil {

    /**
     * 外部存储（SD卡）根目录，不带结尾的"/"
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 在SD卡的 dirName 目录下生成一个以UUID命名的图片文件路径（目录会被创建，文件本身不创建）
     */
    public static File creatPathByUIID(String dirName) {
        File dir = new File(getSDPath(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is 32 hex digits from a UUID plus .jpg, so names practically never clash.
        return new File(dir, StringUtil.getFileNameByUIID() + ".jpg");
    }

    /**
     * 新的UUID字符串
     */
    public static String getMyUUID() {
        // Unlike StringUtil.getFileNameByUIID, this keeps the dashes, giving 36 characters.
        return UUID.randomUUID().toString();
    }
}
