/*
 * Checks the settings screen and the pages it opens under Robolectric. Each settings row starts
 * its activity, clearing the cache shows a progress dialog and then dismisses it, and AppConfig
 * decides whether the recommend and reward rows show. loadConfig starts TestServer and runs both
 * AppConfig initialisers before a screen reads the static config; one test instead writes a
 * ConfigBean by hand. The about, agreement, privacy, feedback and recommended-apps screens are
 * each built directly, and their texts, loaded assets, toasts, dialogs and started intents are
 * checked.
 */
package com.melnodex.xgplayer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.AboutMeActivity;
import com.melnodex.xgplayer.activity.FeedbackActivity;
import com.melnodex.xgplayer.activity.PrivacyProtocolActivity;
import com.melnodex.xgplayer.activity.ProtocolActivity;
import com.melnodex.xgplayer.activity.SettingActivity;
import com.melnodex.xgplayer.activity.TuijianActivity;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.ds.DsRankingActivity;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.ConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Must run before an activity is built, so AppConfig's static state is filled when the screen
     * reads it. Init and InitLocal are called on the application in that order.
     */
    private static void loadConfig() {
        TestServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.Init(app);
        AppConfig.InitLocal(app);
    }

    /**
     * Clicks a row and returns the class of the activity the click asked to start. Each call takes
     * the next intent from the shadow's queue, so successive calls see successive starts.
     */
    private static Class<?> startedBy(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loads the class by component name; a name that cannot be loaded fails the test as an
            // AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsRowsOpenTheirPagesAndClearCacheToasts() {
        loadConfig();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // With the loaded config, the recommend and reward rows must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_tuijian).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_dashang).getVisibility());
        assertEquals(AboutMeActivity.class, startedBy(activity, R.id.llAbout));
        assertEquals(ProtocolActivity.class, startedBy(activity, R.id.llProtocol));
        assertEquals(PrivacyProtocolActivity.class, startedBy(activity, R.id.llPrivacyProtocol));
        assertEquals(TuijianActivity.class, startedBy(activity, R.id.la_tuijian));
        assertEquals(DaShangActivity.class, startedBy(activity, R.id.la_dashang));
        assertEquals(DsRankingActivity.class, startedBy(activity, R.id.la_dashang_ranking));
        assertEquals(FeedbackActivity.class, startedBy(activity, R.id.la_cai));

        // Clearing the cache shows a dialog at once. After 1500 ms of looper time the dialog must
        // be gone and the success toast shown.
        activity.findViewById(R.id.la_re).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsHidesSelfAdAndRewardRowsWhenTheConfigForbidsThem() {
        // A fresh ConfigBean with noselfadchannel and noshowdschannel set to AppConfig.versioncode
        // must hide the recommend, reward and reward ranking rows.
        AppConfig.configBean = new ConfigBean();
        AppConfig.configBean.noselfadchannel = AppConfig.versioncode;
        AppConfig.configBean.noshowdschannel = AppConfig.versioncode;
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.la_tuijian).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.la_dashang).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.la_dashang_ranking).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndAppName() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();

        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
        assertEquals("西瓜播放器", ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());
    }

    @Test
    public void agreementAndPrivacyPagesLoadTheirAssets() throws Exception {
        Activity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Activity privacy = Robolectric.buildActivity(PrivacyProtocolActivity.class).setup().get();

        WebView protocolWeb = protocol.findViewById(R.id.webView);
        // The agreement page loads its html from the assets and registers a JavaScript interface
        // named DuanZiObject. The privacy page loads its own asset.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(protocolWeb).getLastLoadedUrl());
        assertNotNull(shadowOf(protocolWeb).getJavascriptInterface("DuanZiObject"));
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        // AssetManager.open throws when an asset is missing, so opening and closing each of the
        // three pages proves they are packaged.
        for (String page : new String[]{"user_agreement.html", "privacy_policy.html", "user_agreement_and_privacy_policy.html"}) {
            protocol.getAssets().open(page).close();
        }
    }

    /**
     * Fills the content and phone fields and clicks confirm; the caller then checks the toast or
     * the counter.
     */
    private static void submit(FeedbackActivity activity, String content, String phone) {
        ((EditText) activity.findViewById(R.id.etContent)).setText(content);
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        activity.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void feedbackClearsTheFieldsAndThanks() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        submit(activity, "播放很流畅", "13800138000");
        // The counter shows the content length against a limit of 200, so the five-character text
        // gives 5/200.
        assertEquals("5/200", ((TextView) activity.findViewById(R.id.tvInputNumber)).getText().toString());
        // After 1200 ms of looper time both fields must be empty and the thanks toast shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals("", ((EditText) activity.findViewById(R.id.etContent)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.etPhone)).getText().toString());
        assertEquals("已提交，感谢你的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpenedWhileTheCacheClearsShowsItsOwnProgress() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.la_re).performClick();
        // Keeps the settings screen's cache-clear dialog, then opens feedback and submits.
        Dialog clearing = ShadowDialog.getLatestDialog();
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        submit(feedback.get(), "播放很流畅", "13800138000");

        // Feedback must raise its own dialog rather than reuse the cache one. Destroying feedback
        // must leave the cache dialog showing, and that dialog closes only when its 1500 ms have
        // passed.
        assertNotSame(clearing, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        feedback.destroy();
        assertTrue(clearing.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(clearing.isShowing());
    }

    @Test
    public void feedbackRefusesAShortPhoneAndAnEmptyText() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // A 7-digit phone is refused with a toast. Content made only of spaces is refused next,
        // and that refusal leaves the phone field as typed.
        submit(activity, "播放很流畅", "1380013");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        submit(activity, "  ", "13800138000");
        assertEquals("请输入你的意见反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void recommendedAppsListTheSelfAdsAndOpenThem() {
        loadConfig();
        // Needs loadConfig to fill selfadBeans. After idling, the list must have two rows.
        TuijianActivity activity = Robolectric.buildActivity(TuijianActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvTuijian);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        // Row 1 opens its link: the click starts ACTION_VIEW with the ad_apkurl of the second
        // selfadBeans entry as data.
        View web = list.getChildAt(1);
        assertEquals("示例网页", ((TextView) web.findViewById(R.id.tv_name)).getText().toString());
        web.findViewById(R.id.btn_chaozuo).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(AppConfig.selfadBeans.get(1).getAd_apkurl()), browser.getData());

        // Row 0 asks for confirmation before downloading. Pressing the alert's positive button
        // must show the download toast with the app's name.
        View app = list.getChildAt(0);
        assertEquals("示例应用", ((TextView) app.findViewById(R.id.tv_name)).getText().toString());
        app.findViewById(R.id.ivDownload).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载:示例应用", ShadowToast.getTextOfLatestToast());
    }
}
