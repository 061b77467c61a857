package com.melnodex.xgplayer.file;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread, or hands it to the main thread.
 */
public class ThreadUtil {

    private static final ExecutorService MULTI = Executors.newCachedThreadPool();

    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnMulti(Runnable runnable) {
        MULTI.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        UI.post(runnable);
    }
}
