/*
 * Abstract FrameLayout base for list footer views: it only forwards the three standard view
 * constructors and leaves each FooterListViewListener callback to subclasses.
 */
package com.melnodex.xgplayer.swiperecyclerview.footerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseFooterListView extends FrameLayout implements FooterListViewListener{
    public BaseFooterListView(Context context) {
        super(context);
    }

    public BaseFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
