/*
 * Gives a per-install ID. The first call in a process reads it from the INSTALLATION file in the
 * app's files directory, creating that file with a fresh UUID when it is absent, and caches the
 * result in sID. The method is synchronized, so concurrent first calls cannot both create the
 * file.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次调用时生成UUID并保存在应用私有文件中，之后一直不变（卸载重装后重新生成）
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    private static String sID;

    public static synchronized String id(Context context) {
        // If reading fails, sID stays null and the next call tries again.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // An I/O failure surfaces as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            // The file holds the 36-character UUID text written below.
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
