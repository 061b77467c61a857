package com.melnodex.xgplayer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts. Must be called on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
