/*
 * Computes a file's MD5 digest as a lowercase hex string by streaming the file through
 * MessageDigest. It returns null for a null path, a directory, a missing file or any read error.
 */
package com.jallevel.melvilia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMD5Utils {

    /**
     * 文件的MD5（小写十六进制），文件不存在或读取失败时为 null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1, and update uses only the first n
            // bytes, so a short last chunk adds no stale data.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so each of the 16 bytes gives two characters, 32 in
                // all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
