// Stand-in for the StandOut floating-window library (com.mark.standout): the floating window's
// root view, added to the WindowManager; it holds the body the service fills in createAndAttachView.
package com.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class WindowLayout extends FrameLayout {
    public WindowLayout(Context context) {
        super(context);
    }
}
