package com.melnodex.xgplayer.pay;

import android.content.Context;

/**
 * Keeps the application context the pay client needs (CacheUtils' preferences).
 */
public class UtilInitial {
    private static Context context;

    public static void init(Context context) {
        UtilInitial.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
