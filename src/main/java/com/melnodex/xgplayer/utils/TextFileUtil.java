package com.melnodex.xgplayer.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Text forms of sizes, counts and ids.
 */
public class TextFileUtil {

    /**
     * A byte count as text: 512 gives "512B", 1536 gives "1.50K", 12.3 MB gives "12.30M".
     */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * A stable id of a file path or URL: the MD5 of its text, as 32 hex digits.
     */
    public static String getVidFromUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A decimal number of seconds rounded half up ("四舍五入"): "12.5" gives 13, "12.4" gives 12.
     * Text that is no number gives 0.
     */
    public static int get4s5r(String number) {
        try {
            return new BigDecimal(number.trim()).setScale(0, RoundingMode.HALF_UP).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A click count as text: below 10000 as is, then in 万 (1.2万) and 亿 (3.5亿).
     */
    public static String getDianji(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }
}
