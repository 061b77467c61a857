/*
 * Robolectric tests of the online section. They cover the platform content screen with its groups,
 * tables and paged grid, the episode list and the search screen, each gated by VIP status, the
 * download service refusing a duplicate, and the empty-keyword check. Before each test the test
 * server is started and AppConfig is loaded. Asynchronous loads are awaited with waitFor, which
 * polls a condition. The private helpers click rows, check started activities, find rows by name
 * and read the grid's size. Until becomeVip stores VIP login data, a test goes through the
 * offer-VIP dialogs.
 */
package com.melnodex.xgplayer.online;

import static com.melnodex.xgplayer.Waits.waitFor;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.OnlineVideoContentActivity;
import com.melnodex.xgplayer.activity.OnlineVideoListActivity;
import com.melnodex.xgplayer.activity.StreamMediaPlayActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.swiperecyclerview.SwipeRecyclerView;
import com.melnodex.xgplayer.ui.OnLineContentnFragment;
import com.melnodex.xgplayer.ui.SearchCanPayActivity;
import com.melnodex.xgplayer.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online section against the catalogue stand-in (stubs/com/yiyivideo/onlinevideoparsing).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {
    /**
     * The application context, set again in setUp before every test.
     */
    private Context context;

    /**
     * The server and configuration must be ready before any activity is built, since the first
     * test reads AppConfig.videoBeans while building its intent.
     */
    @Before
    public void setUp() {
        TestServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        AppConfig.Init(context);
        AppConfig.InitLocal(context);
    }

    @Test
    public void onlineTabShowsTheFirstPlatformsGroupsTablesAndPages() {
        // the extras MainActivity gives its online tab for the first configured platform, youku
        Intent intent = new Intent(context, OnlineVideoContentActivity.class).putExtra("EXTRA_TYPE", "优酷")
                .putExtra("EXTRA_PLATFORM", AppConfig.videoBeans.get(0).platform).putExtra("EXTRA_LOGO", R.drawable.online_youku)
                .putExtra("EXTRA_COLOR", context.getResources().getColor(R.color.youku_color)).putExtra("EXTRA_TITLE", "优酷");
        // setup() takes the activity through create, start, resume and visible.
        OnlineVideoContentActivity activity = Robolectric.buildActivity(OnlineVideoContentActivity.class, intent).setup().get();
        TabLayout groups = activity.findViewById(R.id.groupIndicator);
        TabLayout tables = activity.findViewById(R.id.indicator);
        assertEquals(3, groups.getTabCount());
        // the first table's first page: 12 shows and the footer
        waitFor(() -> tables.getTabCount() == 3 && gridCount(activity) == 13);
        assertEquals("古装", ((TextView) tables.getTabAt(1).getCustomView().findViewById(R.id.tvContent)).getText().toString());
        // Clicking the first show starts the episode list activity with that show's id as
        // EXTRA_CVID.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.la_content).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineVideoListActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("yk101", show.getStringExtra("EXTRA_CVID"));

        // scrolling on to the footer loads the next page, and a refresh goes back to the first
        grid(activity).scrollBy(0, 100000);
        waitFor(() -> gridCount(activity) == 15);
        ((OnLineContentnFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        waitFor(() -> gridCount(activity) == 13);

        // the group picker: 电影 has the tables 全部 and 喜剧, and three films
        activity.findViewById(R.id.ivNavigation).performClick();
        // The picker sits in a dialog, so it is measured and laid out by hand;
        // findViewHolderForAdapterPosition only finds rows that have been laid out.
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 1000);
        // Picking the second group gives two tables and a grid of 4, which is three films plus the
        // footer, and selects group tab 1.
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> tables.getTabCount() == 2 && gridCount(activity) == 4);
        assertEquals(1, groups.getSelectedTabPosition());
    }

    @Test
    public void anEpisodeOffersVipToOthersAndPlaysForAVipUser() {
        // the extras OnLineContentnFragment gives for a show
        Intent intent = new Intent(context, OnlineVideoListActivity.class)
                .putExtra("EXTRA_CVID", "yk101").putExtra("EXTRA_TITLE", "山河故人").putExtra("platform", "youku");
        OnlineVideoListActivity activity = Robolectric.buildActivity(OnlineVideoListActivity.class, intent).setup().get();
        ListView episodes = activity.findViewById(R.id.lv_local);
        // three episodes and a self ad
        waitFor(() -> episodes.getAdapter().getCount() == 4);
        // The row is found by name, so the test does not rely on the order of the rows.
        int second = positionOf(episodes.getAdapter(), "山河故人 第2集");

        // Without VIP the click opens a dialog; its first option and then the positive button of
        // the alert lead to SearchPayVipActivity.
        clickRow(episodes, second);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogBuilderOne).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(activity, SearchPayVipActivity.class);

        // With VIP login data stored, the same click starts playback directly.
        becomeVip();
        clickRow(episodes, second);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamMediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // the episode's play page shows in a WebView; no media player is made for it
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the test can check that none was made
        // for the web page.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<StreamMediaPlayActivity> page = Robolectric.buildActivity(StreamMediaPlayActivity.class, play).setup();
        WebView web = page.get().findViewById(R.id.wvStreamWeb);
        assertEquals("https://v.youku.example/v_show/yk101_2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(players.isEmpty());
        // Ends the player activity's lifecycle so it is not left running after the test.
        page.pause().stop().destroy();
    }

    @Test
    public void searchOffersVipToOthersAndGivesAVipUserBothTabs() {
        SearchCanPayActivity activity = Robolectric.buildActivity(SearchCanPayActivity.class,
                new Intent(context, SearchCanPayActivity.class).putExtra("EXTRA_PLATFORM", "youku")).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("山");
        // The search is made without VIP, so it takes the same dialog path as an episode click.
        activity.findViewById(R.id.la_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogBuilderOne).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(activity, SearchPayVipActivity.class);

        becomeVip();
        activity.findViewById(R.id.la_search).performClick();
        // Both lists wrap their adapters in HeaderViewListAdapter; getWrappedAdapter gives only
        // the data rows, which the counts below use.
        ListAdapter jp = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
        ListAdapter zh = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.zh_xlistview)).getAdapter()).getWrappedAdapter();
        // 精品: the three youku shows named with 山, and a self ad; 综合: their six episodes, and a self ad
        waitFor(() -> jp.getCount() == 4 && zh.getCount() == 7);
        // positionOf throws when no row has the name, so these calls serve as assertions.
        positionOf(jp, "明月照山岗");
        positionOf(zh, "山路十八弯 第1集");
    }

    @Test
    public void aDownloadAlreadyTrackedIsNotAddedAgain() {
        // Releases the shared downloader before the service starts, so the tracked list read below
        // is built within this test.
        DownLoaderClass.ReleaseDownLoader(context);
        DownloadInfo episode = new DownloadInfo();
        episode.setVid("yk101_1");
        // EXTRA_TYPE 1 with a one-element list of DownloadInfo; a list is used because the extra
        // is put as a serializable list.
        Intent add = new Intent(context, UnusedDownLoadService.class).putExtra("EXTRA_TYPE", 1)
                .putExtra("EXTRA_DOWNINFO", new ArrayList<>(Collections.singletonList(episode)));
        ServiceController<UnusedDownLoadService> service = Robolectric.buildService(UnusedDownLoadService.class, add).create();
        // Two start commands carry the same intent; after both, only one entry may be tracked.
        service.startCommand(0, 1);
        service.startCommand(0, 2);

        List<DownloadInfo> tracked = DownLoaderClass.getInstance(context).getDownloadInfos();
        assertEquals(1, tracked.size());
        // Waits until the single entry reaches status 16 or 32 before the service is destroyed.
        waitFor(() -> tracked.get(0).getStatus() == 16 || tracked.get(0).getStatus() == 32);
        service.destroy();
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // Built without an intent, so the keyword field is empty when search is clicked.
        SearchCanPayActivity activity = Robolectric.buildActivity(SearchCanPayActivity.class).setup().get();
        activity.findViewById(R.id.la_search).performClick();
        assertEquals("请输入关键字后点击搜索", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parses a LoginVO whose one feature is VIP with a far-future expiry and stores it through
     * CacheUtils. The Gson date format is Constant.DATE_FORMAT so that expireTime parses.
     */
    private static void becomeVip() {
        CacheUtils.setLoginData(new GsonBuilder().setDateFormat(Constant.DATE_FORMAT).create().fromJson(
                "{\"userFeatures\":[{\"feature\":\"VIP\",\"expireTime\":\"2999-01-01 00:00:00\"}]}", LoginVO.class));
    }

    /**
     * Builds the row view through the adapter's getView with no recycled view, which does not need
     * the ListView to have laid out its children. It then drains the main looper so the work the
     * click posts runs.
     */
    private static void clickRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.la_content).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void assertStarted(Activity activity, Class<?> started) {
        // Runs pending main-thread work first, so a launch posted by the last click has been
        // recorded.
        shadowOf(getMainLooper()).idle();
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row of the list that shows the video of that name. */
    private static int positionOf(ListAdapter adapter, String name) {
        // Ad rows are ADVideoDataListBean and are unwrapped to their inner MediaDataListBean;
        // other rows are cast directly.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            MediaDataListBean bean = item instanceof ADVideoDataListBean ? ((ADVideoDataListBean) item).getVideoDataListBean() : (MediaDataListBean) item;
            if (name.equals(bean.getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Items of the first table's grid, with its footer; -1 before it shows. */
    private static int gridCount(OnlineVideoContentActivity activity) {
        // The grid lives in the pager's current page; -1 while it or its adapter is missing keeps
        // waitFor polling.
        SwipeRecyclerView grid = activity.findViewById(R.id.pager).findViewById(R.id.result_grid);
        return grid == null || grid.getRecyclerView().getAdapter() == null ? -1 : grid.getRecyclerView().getAdapter().getItemCount();
    }

    private static RecyclerView grid(OnlineVideoContentActivity activity) {
        // No null check here; it is called only after gridCount has seen the grid appear.
        return ((SwipeRecyclerView) activity.findViewById(R.id.pager).findViewById(R.id.result_grid)).getRecyclerView();
    }
}
