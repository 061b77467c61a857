/*
 * Static wrapper over android.util.Log that drops every message until setLog(true) is called,
 * since DEBUG starts false as a default static field. Overloads without a tag use the fixed tag
 * player.
 */
package com.melnodex.xgplayer.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "player";
    private static boolean DEBUG ;

    public static void setLog(boolean islog) {
        DEBUG = islog;
    }

    public static void info(String message) {
        if(!DEBUG) { return; }
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        if(!DEBUG) { return; }
        Log.d(TAG, message);
    }

    public static void error(String message) {
        if (!DEBUG) { return; }
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable tr) {
        if (!DEBUG) { return; }
        Log.e(TAG, message, tr);
    }
    /**
     * Logs the throwable with the fixed message "error:".
     */
    public static void error(Throwable tr) {
        if(!DEBUG) { return; }
        Log.e(TAG, "error:", tr);
    }

    /**
     * The tagged overloads obey the same DEBUG switch but log under the caller's tag instead of
     * player.
     */
    public static void debug(String tag, String message) {
        if(!DEBUG) { return; }
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        if (!DEBUG) { return; }
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        if (!DEBUG) { return; }
        Log.e(tag, message, tr);
    }
}
