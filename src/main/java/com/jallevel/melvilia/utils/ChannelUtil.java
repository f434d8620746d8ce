/*
 * Reads the channel by scanning the installed APK's zip entries for the first name that starts
 * with META-INF/melvilia_ and returning the rest of that name; META-INF/melvilia_abc gives "abc".
 * If no such entry exists, or the file can't be read, the result is "".
 */
package com.jallevel.melvilia.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打包工具写在安装包 META-INF/melvilia_&lt;渠道号&gt; 里
 */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/melvilia_";

    public static String getMelviLiaSdkChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
