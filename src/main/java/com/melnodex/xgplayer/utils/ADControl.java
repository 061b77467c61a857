/*
 * Gates the app's ad placements, the update prompt and the rating prompt on flags and ids read
 * from AppConfig. Banner, splash and native calls end at once: the banner container is emptied and
 * hidden, and splash and native report failure through their listeners so callers go on without an
 * ad. The exit ad shows ADTuiPing1Dialog only when the dialog's static adItems list holds entries;
 * otherwise the activity finishes. update shows at most one dialog, and the update prompt takes
 * priority over the rating prompt.
 */
package com.melnodex.xgplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.download.ADBean;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.download.DownLoaderAPKUtil;
import com.melnodex.xgplayer.ui.ADTuiPing1Dialog;
import com.qq.e.ads.cfg.VideoOption;

/**
 * 广告控制：横幅、退屏、开屏、原生广告，以及升级和好评提示。
 * 广告 id 取自 AppConfig 加载的配置；广告 SDK 没有广告时走各自的无广告分支。
 */
public class ADControl {
    /**
     * Set in memory when the user taps the rating button, which also writes the same key to the
     * "userinfo" preferences; while it is true, update no longer offers the rating prompt.
     */
    public static boolean ISGiveHaoping = false;
    /**
     * Wall-clock millis of the latest ShowKp call, stamped before that call reports its failure.
     */
    public static long lastshowadTime = 0;

    /**
     * 横幅广告：配置关闭横幅或没有横幅广告位时收起容器。
     */
    public void addAdNew(LinearLayout lyt, Activity context) {
        if (lyt == null) {
            return;
        }
        // Clearing before hiding drops earlier banner views so nothing stale stays attached to the
        // container.
        lyt.removeAllViews();
        lyt.setVisibility(View.GONE);
    }

    /**
     * 退屏广告：开启且已加载时显示退出对话框，否则直接关闭页面。
     */
    public void showTPAD(Activity context) {
        // A null list and an empty list both close the page through finish without a dialog.
        if (AppConfig.isShowTP() && ADTuiPing1Dialog.adItems != null && ADTuiPing1Dialog.adItems.size() > 0) {
            new ADTuiPing1Dialog(context).show();
        } else {
            context.finish();
        }
    }

    public void destroyView() {
    }

    public static void InitGDTTP(Context context) {
        if (!AppConfig.isShowTP() || AppConfig.publicConfigBean == null) {
            return;
        }
        // The placement id is keyed by getTPType; a missing or empty id leaves the dialog
        // uninitialized.
        String posId = AppConfig.configBean.ad_tp_idMap.get(AppConfig.getTPType());
        if (!TextUtils.isEmpty(posId)) {
            ADTuiPing1Dialog.Init(context, AppConfig.publicConfigBean.qqKey, posId);
        }
    }

    /**
     * 开屏广告：广告 SDK 没有开屏广告，直接报告失败，由调用方继续。
     */
    public static void ShowKp(Context context, RelativeLayout adsParent, TextView skip_view, AdKPListener kpListener) {
        lastshowadTime = System.currentTimeMillis();
        kpListener.onAdFailed("没有开屏广告");
    }

    /**
     * 原生广告：广告 SDK 没有原生广告，报告失败。
     */
    public static void ShowPosAd(Context context, AdPosListener adListener) {
        adListener.onAdFailed(AppConfig.isShowPosAD() ? "没有原生广告" : "原生广告已关闭");
    }

    /**
     * autoPlayPolicy: 0 仅 WiFi 自动播放，1 总是自动播放，其他手动播放。
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == 1) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == 0) {
            // A null ConnectivityManager or a missing Wi-Fi entry counts as not on Wi-Fi, so
            // policy 0 then yields MANUAL; with Wi-Fi connected it yields AUTO.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifi != null && wifi.isConnected() ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
        }
        return VideoOption.VideoPlayPolicy.MANUAL;
    }

    /**
     * 升级提示（配置中的版本号高于当前版本），否则好评提示（未给过好评时）。
     */
    public static void update(final Activity context) {
        if (AppConfig.configBean == null) {
            return;
        }
        final ConfigBean.UpdateMsg updatemsg = AppConfig.configBean.updatemsg;
        int current = 0;
        try {
            // A non-numeric versioncode leaves current at 0, so any update with a positive
            // versioncode counts as newer; for example, "12" against 13 shows the dialog, but
            // against 12 it does not.
            current = Integer.parseInt(AppConfig.versioncode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (AppConfig.isShowUpdate() && updatemsg.versioncode > current && !TextUtils.isEmpty(updatemsg.url)) {
            new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(updatemsg.msg)
                    .setPositiveButton("立即更新", (dialog, which) -> {
                        ADBean bean = new ADBean();
                        bean.setAd_name(PublicUtil.getAppName());
                        bean.setAd_apkurl(updatemsg.url);
                        bean.setAd_packagename(updatemsg.packageName);
                        // The toast appears only when addDownload returns true.
                        if (DownLoaderAPKUtil.getInstance().addDownload(bean)) {
                            ToastUtil.show(context, "开始下载新版本");
                        }
                    })
                    .setNegativeButton("以后再说", null).show();
        } else if (AppConfig.isShowHaoPing() && !ISGiveHaoping) {
            new AlertDialog.Builder(context).setTitle("给个好评").setMessage("喜欢就给个好评吧")
                    .setPositiveButton("去好评", (dialog, which) -> {
                        // The flag and the preference are written before the market is opened, so
                        // the prompt is not offered again even when no market app is found.
                        ISGiveHaoping = true;
                        SharedPreferences.Editor editor = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ISGiveHaoping", true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (Exception e) {
                            ToastUtil.show(context, "没有找到应用市场");
                        }
                    })
                    .setNegativeButton("下次再说", null).show();
        }
    }
}
