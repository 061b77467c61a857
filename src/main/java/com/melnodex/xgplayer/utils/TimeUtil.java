package com.melnodex.xgplayer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.melnodex.xgplayer.fm.FMListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Media lengths, file dates and the FM programme schedule.
 * <p>
 * FM schedule values: the date of a schedule is "yyyy-MM-dd"; a programme's dayofweek is 1
 * (Monday) to 7 (Sunday), its start_time a clock time "HH:mm" or "HH:mm:ss", its duration a
 * number of seconds.
 */
public class TimeUtil {

    private static final String FM_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * The application context, set by init; it gives the user's 12/24-hour choice for getTime.
     */
    private static Context context;

    public static void init(Context context) {
        TimeUtil.context = context.getApplicationContext();
    }

    /**
     * A date and time such as "2024-01-01 15:05", or "2024-01-01 03:05 PM" when the user chose the
     * 12-hour clock.
     */
    public static String getTime(long time) {
        String pattern = context != null && !DateFormat.is24HourFormat(context)
                ? "yyyy-MM-dd hh:mm a" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05".
     */
    public static String sToHMS(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * The inverse of sToHMS: "01:02:05" gives 3725 ("02:05" gives 125). Empty text gives 0.
     */
    public static int hMSToS(String hms) {
        if (TextUtils.isEmpty(hms)) {
            return 0;
        }
        int seconds = 0;
        for (String part : hms.trim().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * The FM schedule date of a tab: 0 yesterday, 1 today, 2 tomorrow.
     */
    public static String getDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, position - 1);
        return new SimpleDateFormat(FM_DATE_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Whether a programme is on now (live), over (back) or still to come (yuyue). The programme
     * lies on the date nearest today with its day of week (yesterday, today, tomorrow, ...).
     */
    public static FMListener.FM getPlayTime(String dayofweek, String startTime, String duration) {
        Calendar start = Calendar.getInstance();
        // Calendar counts Sunday 1 to Saturday 7; the schedule counts Monday 1 to Sunday 7.
        int today = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int offset = ((Integer.parseInt(dayofweek.trim()) - today) % 7 + 7) % 7;
        if (offset > 3) {
            offset -= 7;
        }
        start.add(Calendar.DAY_OF_MONTH, offset);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.SECOND, clockToSeconds(startTime));
        long startMillis = start.getTimeInMillis();
        long endMillis = startMillis + Long.parseLong(duration.trim()) * 1000L;
        long now = System.currentTimeMillis();
        if (now < startMillis) {
            return FMListener.FM.yuyue;
        }
        if (now >= endMillis) {
            return FMListener.FM.back;
        }
        return FMListener.FM.live;
    }

    /**
     * The end time of a programme, start plus duration seconds, in the form of the start time:
     * "23:30" and 3600 give "00:30".
     */
    public static String hebingTime(String startTime, String duration) {
        int end = (clockToSeconds(startTime) + Integer.parseInt(duration.trim())) % (24 * 3600);
        if (startTime.trim().split(":").length > 2) {
            return sToHMS(end);
        }
        return String.format(Locale.US, "%02d:%02d", end / 3600, end % 3600 / 60);
    }

    /**
     * Seconds since midnight of a clock time "HH:mm" or "HH:mm:ss".
     */
    private static int clockToSeconds(String clock) {
        String[] parts = clock.trim().split(":");
        int seconds = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
        if (parts.length > 2) {
            seconds += Integer.parseInt(parts[2].trim());
        }
        return seconds;
    }
}
