package com.melnodex.xgplayer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a notch (display cutout).
 */
public class ScreenAdapterUtil {

    /**
     * True when the attached window reports a display cutout (Android 9 and later). Before the
     * window is attached, or on older systems, it is false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
