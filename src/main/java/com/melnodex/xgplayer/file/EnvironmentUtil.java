/*
 * Gives two static device lookups: the external storage root path, only while storage is mounted,
 * and the identifiers the telephony service reports for the device. The second has one entry per
 * phone slot on newer API levels and a single entry otherwise.
 */
package com.melnodex.xgplayer.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnvironmentUtil {
    /**
     * Gives null both when storage is not in the mounted state and when the directory lookup gives
     * null, so callers must handle either case.
     */
    public static String getSDPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            if (sdDir == null) {
                return null;
            }
            return sdDir.toString();
        }
        return null;
    }

    /**
     * 获取设备机身码
     *
     * @param context the context
     * @return the list
     */
    public static List<String> listIMEI(Context context) {

        // Without READ_PHONE_STATE this gives an empty list instead of throwing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("WechatRestore", "no permission.");
            return new ArrayList<>();
        }

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<String> result = new ArrayList<>();
        // From API 23 each slot index below getPhoneCount is queried on its own, and each value is
        // added as returned, including null. Older versions give a one-element list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
                String deviceId = telephonyManager.getDeviceId(i);
                result.add(deviceId);
            }
        } else {
            String deviceId = telephonyManager.getDeviceId();
            result.add(deviceId);
        }
        return result;
    }
}
