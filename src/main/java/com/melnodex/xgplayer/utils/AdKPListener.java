/*
 * Callback contract for a timed ad: shown, failed, clicked, dismissed, and each countdown tick.
 */
package com.melnodex.xgplayer.utils;

public interface AdKPListener {

    void onAdPresent();           // 广告展示成功

    void onAdFailed(String message); // 广告获取失败

    void onAdClick();             // 点击广告

    void onAdDismissed();         // 广告被关闭

    void onAdTick(long millisUntilFinished); // 广告定时器返回剩余时间

}
