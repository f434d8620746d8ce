/*
 * Gathers device details as strings or numbers: locale parts, SIM operator codes, screen size and
 * density, total memory, Android ID and brand, plus an MD5 hex helper. Several methods catch
 * failures and return a fallback such as "", "Unknown", 0 or null instead of throwing. The Android
 * ID is the only shared state. It is cached in a static field guarded by the lock object, so the
 * settings lookup repeats until it first yields a non-empty value. Total memory picks between
 * ActivityManager and a /proc read by API level.
 */
package com.cmcm.cmgame.cloudcfg.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcm.cmgame.utils.SystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 设备信息
 *
 */
public class DeviceInfo {

    /**
     * Empty means not yet fetched or the lookup failed; it is checked outside the lock first, so
     * calls after a success skip synchronization.
     */
    private static String cachedAndroidId = "";
    private static Object lock = new Object();

    /**
     * 计算MD5的值
     *
     * @param src 原始字符串
     * @return 计算后的md5值
     */
    public static String md5(String src) {
        byte[] raw = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            md.update(src.getBytes());
            raw = md.digest();
        } catch (Exception e) {
            // Any failure returns null instead of throwing.
            return null;
        }

        // The 16-byte MD5 digest becomes 32 lowercase hex characters.
        return DeviceInfo.toHex(raw);
    }

    private static final String HEX_DIGITS = "0123456789abcdef";

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int len = bytes.length;
        StringBuilder result = new StringBuilder(len * 2);
        for (byte b : bytes) {
            // The high nibble comes first, so byte 0xA7 yields indexes 10 then 7, appended as
            // "a7". Masking with 0xF0 before the shift keeps the sign extension of negative bytes
            // out of the index.
            int item = (b & 0xF0) >>> 4;
            result.append(HEX_DIGITS.charAt(item));
            item = b & 0x0F;
            result.append(HEX_DIGITS.charAt(item));
        }

        return result.toString();
    }

    /**
     * GET LANGUAGE
     *
     * @param c context
     * @return language
     */
    public static String getLanguage(Context c) {
        Resources res = c.getResources();
        Locale locale = null;
        // Falls back to the JVM default locale when there are no resources or the configuration
        // has no locale.
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                locale = config.locale;
            }

            if (locale == null) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }

        return locale.getLanguage();
    }

    /**
     * GET COUNTRY
     *
     * @param c context
     * @return country
     */
    public static String getCountry(Context c) {
        Resources res = c.getResources();
        Locale locale = null;
        // Uses the same fallback as getLanguage and returns the country code, e.g. "US" for en_US,
        // or "" if the locale has none.
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                locale = config.locale;
            }

            if (locale == null) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }

        return locale.getCountry();
    }

    /**
     * SIM卡mcc
     *
     * @param c context
     * @return sim卡mcc
     */
    public static String getSimMcc(Context c) {
        if (c == null) {
            return "";
        }
        // The SIM operator string is the MCC followed by the MNC, so the first three characters
        // are the MCC: "310260" gives "310".
        TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        String mcc = "";
        // A missing operator string or one shorter than three characters leaves "".
        if (simOperator != null && simOperator.length() >= 3) {
            mcc = simOperator.substring(0, 3);
        }
        return mcc;
    }

    /**
     * SIM卡mnc
     *
     * @param c context
     * @return sim卡mnc
     */
    public static String getSimMnc(Context c) {
        // A null context returns null here, whereas getSimMcc returns "".
        if (c == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        String mnc = "";
        // Only characters 3 and 4 are taken, so "310260" gives "26"; strings shorter than five
        // characters give "".
        if (simOperator != null && simOperator.length() >= 5) {
            mnc = simOperator.substring(3, 5);
        }
        return mnc;
    }

    /**
     * 计算屏幕
     *
     * @param c context
     * @return 计算后的屏幕
     */
    public static String getScreenSize(Context c) {
        String size = null;
        try {
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaysMetrics);
            int width = displaysMetrics.widthPixels;
            int height = displaysMetrics.heightPixels;
            // Height comes first, so a 1080x1920 portrait display gives "1920*1080"; any exception
            // gives "Unknown".
            size = height + "*" + width;
        } catch (Exception e) {
            size = "Unknown";
        }
        return size;
    }

    /**
     * 使用ActivityManager.MemoryInfo类
     *
     * @param context context
     * @return 内存容量
     */
    @SuppressLint("NewApi")
    public static long getTotalMemory(Context context) {
        // MemoryInfo.totalMem exists only from API 16, so older systems parse /proc instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return getTotalMemoryFromProc();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // totalMem is in bytes, the same unit the /proc path returns.
        am.getMemoryInfo(mi);
        // 内存大小
        return mi.totalMem;
    }

    /**
     * 使用ProcFile文件方式
     *
     * @return 总内存
     */
    public static long getTotalMemoryFromProc() {
        // Only the first line is read, expected as three tokens like "MemTotal: 2048000 kB". The
        // middle number is in kB and is multiplied by 1024: 2048000 becomes 2097152000 bytes.
        String path = "/proc/meminfo";
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            String totalLine = br.readLine();
            String[] arrayOfString = totalLine.split("\\s+");
            // Any other token count, a missing file or a parse error leaves 0.
            if (arrayOfString.length == 3) {
                totalMemory = Integer.valueOf(arrayOfString[1]).longValue() * 1024L;
            }
            br.close();
        } catch (Exception e) {
        }
        return totalMemory;
    }

    /**
     * 字节转M
     *
     * @param size 字节值
     * @return 转换后的M
     */
    public static int bytesToMb(long size) {
        // Divides as a float and rounds to the nearest MB: 1572864 bytes is 1.5 and gives 2.
        return Math.round(size / (1024f * 1024f));
    }

    /**
     * android id
     *
     * @param context |
     * @return android id
     */
    public static String getAndroidId(Context context) {
        // The unlocked check lets callers skip the lock once a value is cached. The second check
        // inside the lock stops two threads from both querying. An empty or failed lookup stores
        // nothing, so the next call tries again.
        if (TextUtils.isEmpty(cachedAndroidId)) {
            synchronized (lock) {
                if (TextUtils.isEmpty(cachedAndroidId)) {
                    try {
                        // Reads Settings.System.ANDROID_ID; any exception is swallowed, and the
                        // cached value ("" until a lookup succeeds) is returned.
                        String androidId = Settings.System
                                .getString(context.getContentResolver(),
                                        Settings.System.ANDROID_ID);
                        if (!TextUtils.isEmpty(androidId)) {
                            cachedAndroidId = androidId;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        return cachedAndroidId;
    }

    /**
     * 获取device brand
     *
     * @return ro.product.brand from system properties,
     * Build.MODEL if not found,
     * unknow as last
     */
    public static String getDeviceBrand() {
        // Fallback order is the brand system property, then Build.MODEL, then the literal
        // "unknow"; an empty string counts as missing at each step.
        String devBrand = SystemProperties.get("ro.product.brand");
        if (TextUtils.isEmpty(devBrand)) {
            devBrand = Build.MODEL;
        }
        if (TextUtils.isEmpty(devBrand)) {
            devBrand = "unknow";
        }
        return devBrand;
    }

    /**
     * get device denstity
     *
     * @param context |
     * @return density
     */
    public static String getDensity(Context context) {
        String density = "";
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Density is returned as its float text, e.g. 2.0 gives "2.0"; any failure returns "".
            density = String.valueOf(displayMetrics.density);
        } catch (Exception e) {
        }

        return density;
    }
}
