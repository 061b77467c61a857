/*
 * Plays local videos through PlayActivity, reached the way the category list reaches it. Two files
 * are written and stored in the database under the Movies group, the list screen loads them, and
 * the first row's play button yields the intent that builds the player. A custom MediaPlayer
 * shadow, installed for every player through @Config, records the playback speed. A create
 * listener keeps every shadow so that player() can read the newest one. The tests check the data
 * source and state, the history row written on pause, switching through the play list dialog, and
 * the speed chosen in the setting dialog.
 */
package com.melnodex.xgplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LocalFileListActivity;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player started from a local category, as LocalFileListActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.SpeedShadowMediaPlayer.class)
public class PlayerTest {

    /** Keeps the speed the platform player is given, which Robolectric's player drops. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadowMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed, so a player that is never given params reads 1.
         */
        float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    private final List<SpeedShadowMediaPlayer> players = new ArrayList<>();
    private String first;
    private String second;

    @Before
    public void setUp() throws Exception {
        // Drops any DBHelper left in the static field by an earlier test, before addVideo stores
        // rows through getInstance.
        DBHelper.dbHelper = null;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add((SpeedShadowMediaPlayer) shadow));
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        first = addVideo(new File(dir, "first.mp4"));
        second = addVideo(new File(dir, "second.mp4"));
    }

    private String addVideo(File file) throws Exception {
        // Writing 64 zero bytes puts the file on disk. Playback details come from the media info
        // registered next: 60000 ms long with no preparation delay.
        Files.write(file.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Builds the row from the path and files it under Movies so the category opened below
        // finds it. The returned path is later compared with the player's data source.
        DownloadInfo info = DataUtil.getLocalData(file.getPath());
        info.setGroupName("Movies");
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertLocalInfo(info);
        return file.getPath();
    }

    /** Opens the category, taps the first file's play button and starts the player it asks for. */
    private ActivityController<PlayActivity> playFromCategory() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), LocalFileListActivity.class)
                .putExtra("EXTRA_DATA", new LocalFileGroupingBean("Movies", 0, 2, 0));
        LocalFileListActivity activity = Robolectric.buildActivity(LocalFileListActivity.class, list).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.mRecyclerView);
        // Rows load asynchronously, so the loop idles the looper every 10 ms until both videos are
        // listed or 5000 ms have passed.
        long deadline = System.currentTimeMillis() + 5000;
        while (recycler.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at 1080 by 1920 creates the view holders. Row 0 holds
        // first.mp4, as the first test asserts.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, play).setup();
        // Idling lets the player prepare and start before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private SpeedShadowMediaPlayer player() {
        // Returns the most recently created player shadow; with none created the list index is -1
        // and get throws.
        return players.get(players.size() - 1);
    }

    @Test
    public void playsLocalFileAndWritesHistory() throws Exception {
        ActivityController<PlayActivity> controller = playFromCategory();
        assertEquals(DataSource.toDataSource(first), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // Advances the shadow clock by 5 seconds, moving the player's position to 5000 ms. Pausing
        // then writes one history row with progress 5 and total time 00:01:00, which comes from
        // the 60000 ms duration (60 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause();

        List<HistoryBean> history = DBHelper.getInstance(RuntimeEnvironment.getApplication()).queryHistoryBeans();
        assertEquals(1, history.size());
        assertEquals(first, history.get(0).getFilePath());
        assertEquals(5, history.get(0).getProgress());
        assertEquals("00:01:00", history.get(0).getAllTime());
    }

    @Test
    public void playListDialogSwitchesItem() throws Exception {
        PlayActivity activity = playFromCategory().get();
        activity.findViewById(R.id.tvPlayList).performClick();
        // The play list opens in the latest dialog. Its rows exist only after measure and layout,
        // and row 1 is second.mp4.
        RecyclerView recycler = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing that row must start the second file and put its name in the title.
        assertEquals(DataSource.toDataSource(second), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("second.mp4", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void settingDialogChangesSpeed() throws Exception {
        PlayActivity activity = playFromCategory().get();
        activity.findViewById(R.id.tvSetting).performClick();
        // Choosing 1.5x in the setting dialog must reach setPlaybackParams, which the shadow
        // records, while playback continues.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPlaySpeed15).performClick();

        assertEquals(1.5f, player().speed, 0f);
        assertTrue(player().isReallyPlaying());
    }
}
