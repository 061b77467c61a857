package com.melnodex.xgplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date stamps in a caller-given pattern, used by the ds package.
 */
public class TimeUtils {

    /**
     * The current time in the pattern, e.g. "yyyyMMdd" gives "20240101".
     */
    public static String getSystemTime(String pattern) {
        return convertTime(System.currentTimeMillis(), pattern);
    }

    public static String convertTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
