// Stand-in for the GDT ad SDK (com.qq.e): one self-rendered native ad. This stand-in loads no ad,
// so nothing implements it.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeMediaADData {
    String getIconUrl();

    String getImgUrl();

    String getTitle();

    String getDesc();

    void onExposured(View view);

    void onClicked(View view);

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void destroy();
}
