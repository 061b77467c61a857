package com.melnodex.xgplayer.utils;

import android.content.res.Resources;

/**
 * dp to px without a Context, from the system display metrics.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
