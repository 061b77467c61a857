/*
 * Tests of the FM screen and the service that plays the audio, using Robolectric's media player
 * shadow. setUp registers media info for the two live URLs and one replay URL so those can be
 * prepared. A create listener keeps the newest player shadow in player. setUp then opens
 * FmActivity, waits for its progress view to go, and hands the started service intents to the one
 * FmRealizeService. After each click that sends a command, the tests call deliverToService and
 * then check the player's data source and state.
 */
package com.melnodex.xgplayer.fm;

import static com.melnodex.xgplayer.Waits.waitFor;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmTest {
    /**
     * These URLs are built once from SERVER_URL when the class loads. They keep the original
     * address even while anUnreadableDirectoryShowsNoCategories swaps SERVER_URL.
     */
    private static final String LIVE_101 = Constant.SERVER_URL + "fm/live/101.wav";
    private static final String LIVE_102 = Constant.SERVER_URL + "fm/live/102.wav";

    private Application app;
    private ActivityController<FmActivity> controller;
    private FmActivity activity;
    private ServiceController<FmRealizeService> serviceController;
    /**
     * The create listener reassigns this for each new MediaPlayer, so it always holds the most
     * recent player.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        TestServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Each registered URL is given 3600000 ms (one hour) of duration and no preparation delay.
        // The replay registered is only the one for date position 0 starting at "000000". Any
        // other replay URL has no media info.
        for (String url : new String[]{LIVE_101, LIVE_102, replayUrl(0, "000000")}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // The disc spins forever: frames are drawn only as idle() moves the clock on.
        ShadowChoreographer.setPaused(true);

        controller = Robolectric.buildActivity(FmActivity.class).setup();
        activity = controller.get();
        // la_pro disappears once the categories have loaded, and the app then starts the first
        // station.
        waitFor(() -> activity.findViewById(R.id.la_pro).getVisibility() == View.GONE);
        // Delivering the start intents here means every test begins with the service created and
        // the first station playing.
        deliverToService();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // serviceController exists only if some intent was delivered. A test that never reached
        // the service has nothing to destroy.
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    @Test
    public void categoriesAndStationsShowAndTheFirstStationPlaysLive() throws Exception {
        ListView left = (ListView) activity.findViewById(R.id.listView);
        // The left list shows three categories, the first being "新闻".
        assertEquals(3, left.getAdapter().getCount());
        assertEquals("新闻", ((FMTypeData) left.getAdapter().getItem(0)).getName());
        ListView stations = stations();
        assertEquals(2, stations.getAdapter().getCount());
        // Only the first station of the first category is marked as checked, and it is playing
        // live.
        assertTrue(((FMNodesBean) stations.getAdapter().getItem(0)).isChecked());
        assertEquals(DataSource.toDataSource(LIVE_101), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(text(R.id.tvProgramName).startsWith("直播：新闻综合广播-"));

        // Clicking the second category row replaces the station list. No station in the new list
        // is checked, because the station playing belongs to the first category.
        left.getAdapter().getView(1, null, left).performClick();
        waitFor(() -> "音乐广播".equals(((FMNodesBean) stations().getAdapter().getItem(0)).getName()));
        assertFalse(((FMNodesBean) stations().getAdapter().getItem(0)).isChecked());
    }

    @Test
    public void anotherStationPlaysAndPauseAndResumeReachThePlayer() throws Exception {
        ListView stations = stations();
        // The click is on position 1 with id 1. Only after deliverToService does the player switch
        // to LIVE_102, and the checked mark moves from row 0 to row 1.
        stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 1);
        deliverToService();
        assertEquals(DataSource.toDataSource(LIVE_102), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertFalse(((FMNodesBean) stations.getAdapter().getItem(0)).isChecked());
        assertTrue(((FMNodesBean) stations.getAdapter().getItem(1)).isChecked());

        // Pause and play each reach the player only through a service command, so deliverToService
        // comes between each click and its assertion.
        activity.findViewById(R.id.la_pause).performClick();
        deliverToService();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        activity.findViewById(R.id.la_play).performClick();
        deliverToService();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void aPastProgrammeOfTheScheduleTabsPlaysItsReplay() throws Exception {
        // la_menu shows the la_dialog panel. Its schedule list fills to four rows asynchronously.
        activity.findViewById(R.id.la_menu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_dialog).getVisibility());
        waitFor(() -> schedule().getAdapter().getCount() == 4);

        // la_zuotian switches the schedule to an earlier day. The wait ends only when row 0
        // carries the replay URL registered in setUp.
        activity.findViewById(R.id.la_zuotian).performClick();
        waitFor(() -> schedule().getAdapter().getCount() > 0
                && replayUrl(0, "000000").equals(((FMNodesBean) schedule().getAdapter().getItem(0)).getReplayUrl()));
        ListView schedule = schedule();
        schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.ivPlay).performClick();
        deliverToService();

        // Playing a replay closes the panel, and the title changes to the replay form.
        assertEquals(View.GONE, activity.findViewById(R.id.la_dialog).getVisibility());
        assertEquals("回播：新闻综合广播-夜间新闻", text(R.id.tvProgramName));
        assertEquals(DataSource.toDataSource(replayUrl(0, "000000")), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // A replay whose media can't be loaded is not prepared; like a device's player, this one
        // now throws on a call in the wrong state.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Row 1's replay URL has no registered media, so it cannot be prepared and the player
        // stays IDLE. With the ASSERT behaviour, any call the app made in the wrong state would
        // fail the test.
        activity.findViewById(R.id.la_menu).performClick();
        schedule.getAdapter().getView(1, null, schedule).findViewById(R.id.ivPlay).performClick();
        deliverToService();
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
    }

    @Test
    public void backListensInTheBackgroundOrStopsTheServiceAndLeaves() throws Exception {
        // Back asks first. The positive button keeps listening: the activity is not finishing and
        // the player is still started.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        deliverToService();
        assertFalse(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        activity.onBackPressed();
        // The negative button stops the player, stops FmRealizeService and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        deliverToService();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FmRealizeService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadableDirectoryShowsNoCategories() {
        String server = Constant.SERVER_URL;
        // SERVER_URL is static, so it is swapped for this test only. The finally block restores it
        // even when an assertion fails, so later tests in the same sandbox keep the real server.
        Constant.SERVER_URL = "http://127.0.0.1:1/";
        try {
            FmActivity offline = Robolectric.buildActivity(FmActivity.class).setup().get();
            waitFor(() -> offline.findViewById(R.id.la_pro).getVisibility() == View.GONE);
            // When the directory cannot be read, the progress view still goes away, and the
            // category list is left empty.
            assertEquals(0, ((ListView) offline.findViewById(R.id.listView)).getAdapter().getCount());
        } finally {
            Constant.SERVER_URL = server;
        }
    }

    @Test
    public void aScreenSentToTheBackgroundBeforeItsCategoriesCameStillShowsThem() throws Exception {
        ActivityController<FmActivity> background = Robolectric.buildActivity(FmActivity.class).setup();
        // The screen is paused, stopped and has saved its state before the directory request
        // returns.
        background.pause().stop().saveInstanceState(new Bundle());
        long deadline = System.currentTimeMillis() + 20000;
        // This polls until the app's thread has queued message 1000 on uiHandler. The main looper
        // is not run meanwhile, so the message stays pending while the screen is in the
        // background.
        while (!background.get().uiHandler.hasMessages(1000)) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // Running the looper now delivers the queued message to the stopped screen. The assertions
        // after resume show that the categories still appear and only one fragment was added.
        idle();
        background.start().resume();
        assertEquals(View.GONE, background.get().findViewById(R.id.la_pro).getVisibility());
        assertEquals(1, background.get().getSupportFragmentManager().getFragments().size());
        background.pause().stop().destroy();
    }

    private static String replayUrl(int datePosition, String startTime) {
        // A replay URL is built from the station id 101, the date TimeUtil gives for the position,
        // and the programme's start time.
        return Constant.SERVER_URL + "fm/replay/101/" + TimeUtil.getDateByPosition(datePosition) + "/" + startTime + ".wav";
    }

    /**
     * Hands the services the app started, as the system would, to the one FmRealizeService.
     */
    private void deliverToService() {
        // Idling first records any service start posted by queued main-thread work.
        idle();
        Intent intent;
        // The loop drains every intent that was started. The first intent creates the service, and
        // each intent is then passed to onStartCommand, as the system would do for a running
        // service.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (serviceController == null) {
                serviceController = Robolectric.buildService(FmRealizeService.class, intent).create();
            }
            serviceController.get().onStartCommand(intent, 0, 0);
        }
        // Idling again runs the player callbacks and UI updates the commands posted to the main
        // looper.
        idle();
    }

    private static void idle() {
        // This advances the main looper's clock by 100 ms. With the Choreographer paused, this is
        // also what lets frames be drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ListView stations() {
        // The station list has the same id as the category list, so the search is scoped to the
        // fragment container.
        return (ListView) activity.findViewById(R.id.fragment).findViewById(R.id.listView);
    }

    private ListView schedule() {
        // The schedule list is the first child of pop_fragment.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.pop_fragment)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
