/*
 * Robolectric tests of the remote settings that AppConfig keeps in static fields. They cover
 * loading the config from the local server and the switches it sets for the app's version code, a
 * channel with no config, parsing of video entries, and placing a feed ad on a short page. Every
 * test starts the shared server first. The tests write AppConfig's static state (Channel,
 * configBean) directly, so each test depends only on the values it sets itself.
 */
package com.melnodex.xgplayer.config;

import android.content.Context;

import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.HomePageActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.ui.LoadType;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.ConfigBean;
import com.melnodex.xgplayer.utils.GDTManager;
import com.melnodex.xgplayer.utils.VideoInfo;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private Context context;

    @Before
    public void setUp() {
        // ensureStarted starts the server only once per JVM, so calling it before every test costs
        // nothing after the first time. It has to run before Init asks the server for the config.
        TestServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initLoadsConfigFromTheServerAndSwitchesFollowTheVersionCode() {
        // Init runs first and InitLocal second. The assertions below check both the JSON that was
        // saved and the switches derived from it.
        AppConfig.Init(context);
        AppConfig.InitLocal(context);

        // The fetched config is kept under the "ConfigJson" key of the "AppConfig" preferences,
        // which shows that Init reached the server and stored the reply.
        assertTrue(context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).contains("ConfigJson"));
        assertTrue(AppConfig.isShowOnlineVideo());
        // the banner is switched off for version code 1, the app's
        assertFalse(AppConfig.isShowBanner());
        List<String> platforms = new ArrayList<>();
        for (VideoInfo info : AppConfig.videoBeans) {
            platforms.add(info.platform);
        }
        // Comparing with an ordered list checks that videoBeans keeps the server's entry order as
        // well as which platforms it contains.
        assertEquals(Arrays.asList("youku", "iqiyi", "leshi"), platforms);
        assertFalse(AppConfig.selfadBeans.isEmpty());
    }

    @Test
    public void configOfAnotherChannelGivesNoConfig() {
        // Channel is static. With a channel that has no config on the server, Init leaves
        // configBean null, and isShowOnlineVideo then answers false instead of failing.
        AppConfig.Channel = "another";
        AppConfig.Init(context);

        assertNull(AppConfig.configBean);
        assertFalse(AppConfig.isShowOnlineVideo());
    }

    @Test
    public void backWithNoExitAdClosesTheScreen() {
        // setup() takes the home screen through create, start and resume. When back is pressed, no
        // exit ad is configured, so the screen finishes at once.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoEntryWithoutItsUrlsKeepsItselfAndTheEntriesAfterIt() {
        // The first entry has no URL keys at all, while the second has them but empty. Both must
        // survive parsing: 2 entries, with iqiyi still at index 1.
        List<VideoInfo> infos = AppConfig.getVideoBean("[{\"platform\":\"youku\",\"name\":\"优酷\",\"playonbroswer\":\"0\"},"
                + "{\"platform\":\"iqiyi\",\"name\":\"爱奇艺\",\"playonbroswer\":\"0\",\"noadVideowebBaseUrl\":\"\",\"imgUrl\":\"\"}]");

        assertEquals(2, infos.size());
        assertEquals("iqiyi", infos.get(1).platform);
    }

    @Test
    public void aFeedAdPastTheEndOfAShortPageIsAppendedWithItsAd() {
        // A fresh ConfigBean means the ad placement reads default settings rather than anything a
        // previous test loaded.
        AppConfig.configBean = new ConfigBean();
        // The dynamic proxy returns null from every call. It gives a NativeMediaADData object
        // without the ad SDK, and the test only checks the object's identity.
        NativeMediaADData ad = (NativeMediaADData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeMediaADData.class}, (proxy, method, args) -> null);
        GDTManager.getInstance().setCustomADList(new ArrayList<>(Collections.singletonList(ad)));
        List<ADVideoDataListBean> page = new ArrayList<>(Collections.singletonList(new ADVideoDataListBean()));

        // The page holds one item and the ad's slot falls past its end, so the ad is appended: 1 +
        // 1 = 2 rows, with the same ad object at index 1.
        List<ADVideoDataListBean> shown = AppConfig.getGDTADVideoDataListBeans(page, LoadType.REFRESH, 1);
        assertEquals(2, shown.size());
        assertSame(ad, shown.get(1).getAdData());
    }
}
