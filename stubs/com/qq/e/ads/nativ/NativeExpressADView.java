// Stand-in for the GDT ad SDK (com.qq.e): a template ("express") ad view; a plain FrameLayout here.
// This stand-in loads no ad, so it has no content to render.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
