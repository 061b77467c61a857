// Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco): the real one
// loads native code that this host can't run. SimpleDraweeView here needs no set-up, so
// initialize only keeps the application context.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
