/*
 * Follows the launch path. WelcomeActivity signs in against TestServer on its sign-in thread,
 * starts FirstProtocolActivity for a first run or MainActivity for a returning user, and finishes
 * itself. setUp starts the server and grants the storage and phone permissions before any screen
 * is built. Other tests cover a sign-in pointed at another server address, the agreement checkbox
 * with its accept and reject paths, the chosen main tab with and without config, a permission
 * answer after the splash is destroyed, and a download broadcast accepted only from the app's own
 * package.
 */
package com.melnodex.xgplayer.start;

import static com.melnodex.xgplayer.Waits.waitFor;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.FirstProtocolActivity;
import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.activity.WelcomeActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.help.PermissionRequestHelp;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.utils.AppConfig;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a user starts the app: the launcher's splash, sign-in against the stand-in server,
 * the first-run agreement and the main tabs. `mvn -B test -Dtest=StartTest` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Grants the three permissions so that screens built afterwards see them as granted.
        TestServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The splash starts the next screen, then finishes, both on its sign-in thread. */
    private Intent leaveSplash(Activity splash) {
        // Waiting on isFinishing instead of on the started intent relies on that order: by the
        // time the splash finishes, the start is already recorded.
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserSignsInAndGoesToTheAgreement() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = leaveSplash(splash);

        // A new user, whose IS_FIRST_USER is never set in this test, must go to the agreement, and
        // the sign-in result must be cached.
        assertEquals(FirstProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(CacheUtils.getLoginData());
    }

    @Test
    public void returningUserGoesFromTheLauncherToTheMainTabs() {
        // Marks the user as having already agreed, which must route the splash to MainActivity.
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setBooleanPreference("IS_FIRST_USER", false);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = leaveSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds the main screen from the splash's intent. Each radio button switches the tab host
        // to its tag, and the tabs are clicked in an order that leaves some and comes back to
        // others.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the config allows the online tab: "ONE" is there and chosen
        assertTrue(((RadioButton) main.findViewById(R.id.radio_one)).isChecked());
        main.findViewById(R.id.radio_two).performClick();
        assertEquals("TWO", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.radio_five).performClick();
        assertEquals("FIVE", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.radio_four).performClick();
        assertEquals("FOUR", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.radio_three).performClick();
        assertEquals("THREE", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void failedSignInShowsTheServersMessageAndStaysOnTheSplash() {
        // SERVER_URL is static, so the original value is kept and restored in finally for later
        // tests.
        String server = Constant.SERVER_URL;
        Constant.SERVER_URL = "http://127.0.0.1:1/";
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The failure must show as a toast whose text starts with the connection-failure
            // prefix, while the splash stays open and starts nothing.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接服务器失败"));
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            Constant.SERVER_URL = server;
        }
    }

    @Test
    public void agreementWorksOnlyWhileTicked() {
        FirstProtocolActivity agreement = Robolectric.buildActivity(FirstProtocolActivity.class).setup().get();
        WebView webView = agreement.findViewById(R.id.webView);
        assertEquals("file:///android_asset/user_agreement_and_privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        View ok = agreement.findViewById(R.id.bt_ok);
        // The accept button starts disabled, and ticking the checkbox enables it.
        assertFalse(ok.isEnabled());
        ((AppCompatCheckBox) agreement.findViewById(R.id.cbProtocol)).setChecked(true);
        assertTrue(ok.isEnabled());

        // Accepting must start MainActivity and store IS_FIRST_USER as false.
        ok.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new PreferenceUtils(agreement).getBooleanPreference("IS_FIRST_USER", true));

        FirstProtocolActivity again = Robolectric.buildActivity(FirstProtocolActivity.class).setup().get();
        // Resets the flag to true, because the accept above stored false in the same preferences.
        // Rejecting must then finish the screen and leave the flag true.
        new PreferenceUtils(again).setBooleanPreference("IS_FIRST_USER", true);
        again.findViewById(R.id.tvReject).performClick();
        assertTrue(again.isFinishing());
        assertTrue(new PreferenceUtils(again).getBooleanPreference("IS_FIRST_USER", true));
    }

    @Test
    public void withoutTheOnlineTabTheHomeRadioIsChosen() {
        // With no config bean, the online tab's radio must be hidden and the second tab chosen
        // instead.
        AppConfig.configBean = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, main.findViewById(R.id.radio_one).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_two)).isChecked());
        assertEquals("TWO", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void aDestroyedSplashLeavesLaterPermissionAnswersArriving() {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are denied before a splash is built and destroyed, so that splash
        // leaves them ungranted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<Boolean> answers = new ArrayList<>();
        // Makes a new request through PermissionRequestHelp from MainActivity and grants the
        // permission after asking. The pause and resume is the only step before the check, and
        // exactly one true answer must have reached the callback by then.
        PermissionRequestHelp.requestPermissions(main.get(), answers::add, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.pause().resume();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
    }

    @Test
    public void onlyTheAppAndItsOwnSignersStartADownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A download broadcast carrying type 1 and an empty DownloadInfo list.
        Intent download = new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD").putExtra("EXTRA_TYPE", 1)
                .putExtra("EXTRA_DOWNINFO", new ArrayList<DownloadInfo>());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        shadowOf(app).clearStartedServices();
        // Sent from another installed package's context, the broadcast must start no service. Sent
        // by the app itself below, it must start UnusedDownLoadService.
        app.createPackageContext(other.packageName, 0).sendBroadcast(download);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(download);
        shadowOf(getMainLooper()).idle();
        assertEquals(UnusedDownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
