/*
 * Callbacks for native ad loading: custom ads arrive as media data lists, template ads as views,
 * plus status, close, failure and presentation events.
 */
package com.melnodex.xgplayer.utils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public interface AdPosListener {
    void onCustomADLoaded(List<NativeMediaADData> list);

    void onADStatusChanged(NativeMediaADData nativeMediaADData);

    void onModelADLoaded(List<NativeExpressADView> list);

    void onModelADClosed(NativeExpressADView nativeExpressADView);

    void onAdFailed(String message);

    void onAdPresent(String message);
}
