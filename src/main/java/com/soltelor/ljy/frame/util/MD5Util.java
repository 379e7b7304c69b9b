/*
 * Produces MD5 hex digests: strings go through JsonBeanRequest.ecodeByMD5, and files are streamed
 * through MessageDigest.
 */
package com.soltelor.ljy.frame.util;

import com.soltelor.ljy.frame.net.tokenrequest.JsonBeanRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5摘要，结果为32位小写十六进制
 */
public class MD5Util {

    /**
     * 字符串（UTF-8）的MD5
     */
    public static String ecodeByMD5(String originstr) {
        return JsonBeanRequest.ecodeByMD5(originstr);
    }

    /**
     * 文件内容的MD5；文件读不了时返回""
     */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // Reads 8 KB at a time, so large files are never loaded whole.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Pads single-digit bytes: 0x0A gives "0a", not "a", which keeps the result at 32
                // characters.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a missing file or an unavailable algorithm, returns the empty
            // string.
            return "";
        }
    }
}
