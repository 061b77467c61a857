package com.melnodex.xgplayer.config;

import android.content.Context;

import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.HomePageActivity;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private Context context;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initLoadsConfigFromTheServerAndSwitchesFollowTheVersionCode() {
        AppConfig.Init(context);
        AppConfig.InitLocal(context);

        assertTrue(context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).contains("ConfigJson"));
        assertTrue(AppConfig.isShowOnlineVideo());
        // the banner is switched off for version code 1, the app's
        assertFalse(AppConfig.isShowBanner());
        List<String> platforms = new ArrayList<>();
        for (VideoInfo info : AppConfig.videoBeans) {
            platforms.add(info.platform);
        }
        assertEquals(Arrays.asList("youku", "iqiyi", "leshi"), platforms);
        assertFalse(AppConfig.selfadBeans.isEmpty());
    }

    @Test
    public void configOfAnotherChannelGivesNoConfig() {
        AppConfig.Channel = "another";
        AppConfig.Init(context);

        assertNull(AppConfig.configBean);
        assertFalse(AppConfig.isShowOnlineVideo());
    }

    @Test
    public void backWithNoExitAdClosesTheScreen() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
