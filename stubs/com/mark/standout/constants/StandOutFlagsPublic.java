// Stand-in for the StandOut floating-window library (com.mark.standout): the window flags a
// service gives in getFlags. The stand-in draws no decoration, focus indicator or hide state, so
// these only pass through.
package com.mark.standout.constants;

public class StandOutFlagsPublic {
    public static final int FLAG_DECORATION_CLOSE_DISABLE = 1;
    public static final int FLAG_DECORATION_MAXIMIZE_DISABLE = 1 << 1;
    public static final int FLAG_DECORATION_TITLE_DISABLE = 1 << 2;
    public static final int FLAG_DECORATION_RESIZE_DISABLE = 1 << 3;
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 4;
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 5;
}
