package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.melnodex.xgplayer.activity.mApplication;

import java.util.UUID;

/**
 * App facts, the device id used to sign in, and small text helpers.
 */
public class PublicUtil {

    /**
     * The same preferences file and key as PhoneSignUtil's UUID.
     */
    private static final String UNIQUE_ID_FILE = "uuid";
    private static final String UNIQUE_ID_KEY = "uuid";

    public static String getAppName() {
        Context context = mApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The app's own package info, or null when the system does not give it.
     */
    public static PackageInfo getAppInfo() {
        Context context = mApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A stable id of this device, the user name for sign-in: the system's ANDROID_ID, or, when the
     * system has none, a random UUID made once and kept in preferences.
     */
    public static String getUniqueId() {
        Context context = mApplication.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        PreferenceUtils preferences = new PreferenceUtils(context, UNIQUE_ID_FILE);
        id = preferences.getStringPreference(UNIQUE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.setStringPreference(UNIQUE_ID_KEY, id);
        }
        return id;
    }

    public static void setTextViewBold(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public static void setTextViewNotBold(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself: "30.00" gives "30",
     * "30.50" gives "30.5"; a whole number stays as it is.
     */
    public static String subZeroAndDot(String number) {
        if (number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * The host of a URL, e.g. "www.example.com" for "http://www.example.com/live.m3u8"; the URL
     * itself when it has no host.
     */
    public static String getDomain(String url) {
        String host = Uri.parse(url.trim()).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }
}
