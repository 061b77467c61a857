// Stand-in for the GDT ad SDK (com.qq.e): one unified native ad. This stand-in loads no ad, so
// nothing implements it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    String getIconUrl();

    String getImgUrl();

    String getTitle();

    String getDesc();

    List<String> getImgList();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                      List<View> clickableViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void destroy();
}
