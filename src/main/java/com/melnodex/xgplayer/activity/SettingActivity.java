/*
 * Settings screen that links to about, agreement, privacy, recommendation, tipping, tipping
 * ranking and feedback screens, and fakes a cache clear with a timed progress indicator. Several
 * rows are shown or hidden by AppConfig switches. A share path tries WeChat timeline sharing, then
 * WeChat friend sharing, then a generic text share. Each resume adds an ad, and the back key is
 * handed to the ad controller.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.ds.DsRankingActivity;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.melnodex.xgplayer.utils.WXGZHInfo;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivityNew implements IData {

    /**
     * Row views looked up in initView; setOnclick uses them, so they must be assigned before it
     * runs.
     */
    private LinearLayout dashang, dashangRanking;
    private LinearLayout llProtocol;
    private LinearLayout llFeedback, llClearCache, la_tuijian;
    private TextView tvWelcome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnclick();
    }

    /**
     * Looks up the rows and hides the recommendation row when AppConfig.isShowSelfAD() is false.
     */
    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("设置中心");
        tvWelcome = findViewById(R.id.tvWelcome);
        llProtocol = findViewById(R.id.llProtocol);
        llFeedback = findViewById(R.id.la_cai);
        dashang = findViewById(R.id.la_dashang);
        dashangRanking = findViewById(R.id.la_dashang_ranking);
        la_tuijian = findViewById(R.id.la_tuijian);
        llClearCache = findViewById(R.id.la_re);

        la_tuijian.setVisibility(AppConfig.isShowSelfAD() ? View.VISIBLE : View.GONE);
        tvWelcome.setText("欢迎使用" + PublicUtil.getAppName());
    }

    /**
     * Must run after initView, otherwise llProtocol and the other fields are still null and
     * setting their listeners throws NullPointerException.
     */
    private void setOnclick() {
        findViewById(R.id.llAbout).setOnClickListener(view -> {
            startActivity(new Intent(context, AboutMeActivity.class));
        });
        llProtocol.setOnClickListener(v -> startActivity(new Intent(this, ProtocolActivity.class)));
        findViewById(R.id.llPrivacyProtocol).setOnClickListener(v -> startActivity(new Intent(this, PrivacyProtocolActivity.class)));

        la_tuijian.setOnClickListener(view -> {

            Intent intent = new Intent(context,
                    TuijianActivity.class);
            context.startActivity(intent);
        });
        // Both tipping rows follow the same AppConfig.isShowDs() switch.
        dashang.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        dashangRanking.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        dashang.setOnClickListener(view -> {
            startActivity(new Intent(this, DaShangActivity.class));
        });
        dashangRanking.setOnClickListener(view -> {
            startActivity(new Intent(this, DsRankingActivity.class));
        });
        llFeedback.setOnClickListener(view -> startActivity(new Intent(context, FeedbackActivity.class)));

        // No files are removed here: progress is shown, and after 1500 ms on this thread's looper
        // it is hidden and a success toast appears.
        llClearCache.setOnClickListener(view -> {
            showProgress();
            new Handler().postDelayed(() -> {
                hideProgress();
                ToastUtil.show(context, "清除缓存成功");
            }, 1500);
        });
    }

    /**
     * Chooses the share content in order. With sharing enabled, share text configured and at least
     * one WeChat account in wxgzhBeans, it tries a timeline share, then a friend share, using the
     * first account. With share text but no accounts, it tries a friend share with an empty
     * WXGZHInfo. Otherwise it sends default text naming the app and its package. An early return
     * stops the generic share from also opening after a WeChat share has started.
     */
    private void shareApplication(Activity activity) {
        Intent intent = new Intent(
                Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        if (AppConfig.isFengxiang()) {
            if (AppConfig.publicConfigBean != null) {
                if (AppConfig.publicConfigBean.fenxiangInfo != null) {
                    if (AppConfig.wxgzhBeans != null && AppConfig.wxgzhBeans.size() > 0) {
                        if (initSharePengYouQuanIntent(AppConfig.wxgzhBeans.get(0))) {
                            return;
                        }
                        if (initSharePengYouIntent(AppConfig.wxgzhBeans.get(0))) {
                            return;
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.publicConfigBean.fenxiangInfo);
                    } else {
                        if (initSharePengYouIntent(new WXGZHInfo())) {
                            return;
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.publicConfigBean.fenxiangInfo);
                    }
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "推荐您使用一款非常强大的杀毒软件:\n名称：" + PublicUtil.getAppName() + "\n包名:" + activity.getPackageName());
                }
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "推荐您使用一款非常强大的杀毒软件:\n名称：" + PublicUtil.getAppName() + "\n包名:" + activity.getPackageName());
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, "推荐您使用一款非常强大的杀毒软件:\n名称：" + PublicUtil.getAppName() + "\n包名:" + activity.getPackageName());
        }
        // Sends the generic intent directly, without a chooser.
        startActivity(intent);
    }

    private boolean initSharePengYouIntent(WXGZHInfo wxgzhInfo) {
        boolean flag = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains("com.tencent.mm") || info.activityInfo.name.toLowerCase().contains("com.tencent.mm")) {
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));//微信朋友
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    String shareText = "";
                    // Configured share text wins when non-empty. Otherwise the text is built from
                    // the account: introduction "A", displayName "B" and url "C" give "A\n", then
                    // the follow notice quoting "B", then "网址:C".
                    if (AppConfig.publicConfigBean == null
                            || AppConfig.publicConfigBean.fenxiangInfo == null
                            || "".equals(AppConfig.publicConfigBean.fenxiangInfo)) {
                        shareText = "";
                        shareText += wxgzhInfo.introduction + "\n";
                        shareText += String.format("您可以点击以下网站，在随后界面中点击右上方蓝色文字\"%s\"进行关注，关注之后即可免费为您提供以上服务。\n", wxgzhInfo.displayName);
                        shareText += "网址:" + wxgzhInfo.url;
                    } else {
                        shareText = AppConfig.publicConfigBean.fenxiangInfo;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // Restricts the intent to the matched package in addition to the explicit
                    // component.
                    intent.setPackage(info.activityInfo.packageName);
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The chooser wraps an intent already bound to one component.
        startActivity(Intent.createChooser(intent, "选择"));
        return true;
    }

    /**
     * Same search as the friend share, but targets the timeline screen. The text goes in the
     * Kdescription extra and the image is attached from a file path. It returns a boxed Boolean
     * that the caller unboxes in its if test.
     */
    private Boolean initSharePengYouQuanIntent(WXGZHInfo wxgzhInfo) {
        boolean flag = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains("com.tencent.mm") || info.activityInfo.name.toLowerCase().contains("com.tencent.mm")) {
                    String shareText = "";
                    if (AppConfig.publicConfigBean == null
                            || AppConfig.publicConfigBean.fenxiangInfo == null
                            || "".equals(AppConfig.publicConfigBean.fenxiangInfo)) {
                        shareText = "";
                        shareText += wxgzhInfo.introduction + "\n";
                        shareText += String.format("您可以点击以下网站，在随后界面中点击右上方蓝色文字\"%s\"进行关注，也可点击二维码，在随后的界面中长按二维码进行关注，关注之后即可免费为您提供以上服务。\n", wxgzhInfo.displayName);
                        shareText += "网站:" + wxgzhInfo.url;
                    } else {
                        shareText = AppConfig.publicConfigBean.fenxiangInfo;
                    }
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));//微信朋友圈
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra("Kdescription", shareText);
                    // Image path is AppConfig.GZHPath plus the account id plus ".jpg"; for
                    // example, id 7 gives GZHPath + "7.jpg".
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConfig.GZHPath + wxgzhInfo.id + ".jpg")));
                    intent.setPackage(info.activityInfo.packageName);
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        startActivity(Intent.createChooser(intent, "选择"));
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AddBaiduAd();
    }

    private void AddBaiduAd() {
        adControl.addAdNew(findViewById(R.id.baiduad), this);
    }

    /**
     * super.onBackPressed is not called, so the activity does not finish here; the key press goes
     * only to adControl.showTPAD.
     */
    @Override
    public void onBackPressed() {
        adControl.showTPAD(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

}
