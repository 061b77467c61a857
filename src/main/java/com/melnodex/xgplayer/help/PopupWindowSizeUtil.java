package com.melnodex.xgplayer.help;

import android.view.View;

/**
 * Places a popup next to the view that opened it.
 */
public class PopupWindowSizeUtil {

    /**
     * The popup's top-left corner on the screen, {x, y}: right-aligned with the screen and just
     * below the anchor, or just above it when the content does not fit below.
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        int below = anchorLocation[1] + anchor.getHeight();
        boolean showAbove = screenHeight - below < contentHeight;
        int x = screenWidth - contentWidth;
        int y = showAbove ? anchorLocation[1] - contentHeight : below;
        return new int[]{x, y};
    }
}
