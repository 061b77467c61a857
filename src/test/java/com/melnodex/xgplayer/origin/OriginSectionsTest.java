/*
 * Drives the hub screen's file manager, stream URL player and FTP share under Robolectric. Each
 * section is reached by open(), which clicks a section on OriginActivity and builds whatever
 * screen that click asks for. Every screen built this way is recorded in screens and torn down
 * after the test. Work done off the main thread is observed through waitUntil, which idles the
 * main looper between checks so that results posted back by background loaders reach the views.
 * The FTP test also builds the service from the intent the screen started, then reads files from
 * it through a real ftp URL connection.
 */
package com.melnodex.xgplayer.origin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LocalDirActivity;
import com.melnodex.xgplayer.activity.OriginActivity;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.activity.StreamMediaPlayActivity;
import com.melnodex.xgplayer.adapter.StreamMediaHistoryAdapter;
import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.StreamMediaHistoryBean;
import com.ppareit.swiftp.FtpService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub screen's three sections, each opened from OriginActivity as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginSectionsTest {

    /**
     * The Robolectric application used by the preference, connectivity, Wi-Fi and package setup in
     * the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers of every activity opened here: the hub, each section screen and the
     * stream player screen. closeScreens tears them down in the order they were added.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens as the app would. */
    @After
    public void closeScreens() {
        // Walks each controller through pause, stop and destroy in that order, which is the
        // lifecycle a finishing activity passes through.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void fileManagerListsOpensFoldersGoesUpAndOpensFiles() throws Exception {
        // Builds a tree on the emulated external storage: a Videos folder holding clip.mp4, plus a
        // text file and an apk at the top level. There is one file for each kind of open action
        // checked below.
        File root = Environment.getExternalStorageDirectory();
        File videos = new File(root, "Videos");
        videos.mkdirs();
        write(new File(videos, "clip.mp4"), "video");
        write(new File(root, "a.txt"), "text");
        write(new File(root, "setup.apk"), "apk");

        LocalDirActivity activity = (LocalDirActivity) open(R.id.llLocalManage).get();
        ListView listView = activity.findViewById(R.id.listView);
        // The listing fills asynchronously, so the test waits until the last created entry appears
        // instead of reading the adapter at once.
        waitUntil(() -> names(listView).contains("setup.apk"));
        List<String> shown = names(listView);
        // Other entries may sit on the storage root, so retainAll filters down to the three
        // created names and keeps their shown order. The assertion then checks that the folder
        // comes before the files and that a.txt comes before setup.apk.
        shown.retainAll(Arrays.asList("Videos", "a.txt", "setup.apk"));
        assertEquals(Arrays.asList("Videos", "a.txt", "setup.apk"), shown);

        // Opening the folder replaces the listing with the folder's contents, which must be
        // exactly the single clip.
        click(listView, "Videos");
        waitUntil(() -> names(listView).equals(Collections.singletonList("clip.mp4")));
        // A video opens PlayActivity with play type 4 and a DownloadInfo whose dir is the clip's
        // absolute path.
        click(listView, "clip.mp4");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(4, play.getIntExtra("EXTRA_PLAY_TYPE", 0));
        assertEquals(new File(videos, "clip.mp4").getAbsolutePath(),
                ((DownloadInfo) play.getSerializableExtra("EXTRA_DATA")).getDir());

        // Back returns to the storage root listing, which the test confirms by waiting for
        // setup.apk to reappear.
        activity.onBackPressed();
        waitUntil(() -> names(listView).contains("setup.apk"));
        click(listView, "setup.apk");
        // An apk is handed out by MIME type, using the standard Android package archive type.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        click(listView, "a.txt");
        // Any other file is sent out as ACTION_VIEW, with the file path as the intent's data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(root, "a.txt").getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void streamUrlPlaysKeepsHistoryReplaysDeletesAndClears() {
        String url = "http://media.example.com/live/channel1.m3u8";
        // Registers the URL with the shadow player, giving it a 60000 ms duration and a 0 ms
        // preparation delay so the player built for it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created during the test, so the one the player screen creates
        // can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Activity activity = open(R.id.llStreamMedia).get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerHistory);
        StreamMediaHistoryAdapter adapter = (StreamMediaHistoryAdapter) recycler.getAdapter();
        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        activity.findViewById(R.id.tvPlay).performClick();

        // The play button only records a start of StreamMediaPlayActivity. The test builds that
        // activity from the recorded intent, then idles the looper so preparation and start
        // complete.
        Intent played = shadowOf(activity).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(StreamMediaPlayActivity.class, played).setup());
        shadowOf(getMainLooper()).idle();
        // Exactly one player must exist, and it must be playing the typed URL.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(0)).getDataSource());

        // The history entry is written off the main thread. getDatas may be null before the first
        // load, so it is checked for null before urls reads it.
        waitUntil(() -> adapter.getDatas() != null && urls(adapter).contains(url));
        StreamMediaHistoryBean row = adapter.getDatas().get(urls(adapter).indexOf(url));
        // The domain name stored for the row is the URL's host.
        assertEquals("media.example.com", row.getDomainName());
        // holderOf lays out the list so a view holder exists for the row. The row's play icon
        // starts the player again with the stored URL in EXTRA_URL.
        RecyclerView.ViewHolder holder = holderOf(recycler, urls(adapter).indexOf(url));
        holder.itemView.findViewById(R.id.ivPlay).performClick();
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_URL"));

        // A long press asks for confirmation. confirm checks the label of the dialog's first
        // button and clicks it, after which the row must disappear.
        holder.itemView.findViewById(R.id.itemRoot).performLongClick();
        confirm("删除");
        waitUntil(() -> !urls(adapter).contains(url));

        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        // Playing the URL again re-creates its history row, so the clear button has something to
        // remove. After confirming, the list must end up empty.
        activity.findViewById(R.id.tvPlay).performClick();
        waitUntil(() -> urls(adapter).contains(url));
        activity.findViewById(R.id.tvClearHistory).performClick();
        confirm("清空");
        waitUntil(() -> adapter.getDatas().isEmpty());
    }

    @Test
    public void blankStreamUrlIsRefused() {
        Activity activity = open(R.id.llStreamMedia).get();
        ((EditText) activity.findViewById(R.id.etUrl)).setText("   ");
        // A URL made only of spaces counts as empty: the click shows the prompt toast and starts
        // nothing.
        activity.findViewById(R.id.tvPlay).performClick();
        assertEquals("请输入要播放的网址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ftpShareOpensWifiSettingsThenServesStorageOverWifi() throws Exception {
        // Stores port 0 in the FTP preferences before the screen opens. The address check below
        // therefore matches any port digits rather than a fixed number.
        app.getSharedPreferences("ftp_settings", Context.MODE_PRIVATE).edit().putInt("portNum", 0).commit();
        // Creates a known file at the storage root, which is later listed and downloaded over FTP.
        write(new File(Environment.getExternalStorageDirectory(), "share.txt"), "shared over ftp");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the share button does not start sharing; instead the first click
        // opens the system Wi-Fi settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity activity = open(R.id.llWifiShare).get();
        TextView button = activity.findViewById(R.id.btnConnectWifi);
        TextView address = activity.findViewById(R.id.tvAddress);
        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The shadow connectivity and Wi-Fi managers now report a connected Wi-Fi network at
        // 127.0.0.1. The connectivity broadcast lets the screen notice the change.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        // Clearing the recorded service starts makes the next started service the one this click
        // launches.
        shadowOf(app).clearStartedServices();
        button.performClick();
        shadowOf(getMainLooper()).idle();
        // Robolectric only records startService calls. The test therefore builds FtpService from
        // the recorded intent itself and runs onCreate, then onStartCommand with flags 0 and start
        // id 1.
        ServiceController<FtpService> service = Robolectric.buildService(FtpService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        String shown = address.getText().toString();
        assertTrue(shown, shown.matches("ftp://127\\.0\\.0\\.1:\\d+/"));
        // Appending ;type=d is the ftp URL typecode for a directory listing, so this stream
        // returns the root's file names. The next request fetches the bytes of share.txt.
        try (InputStream listing = new URL(shown + ";type=d").openStream()) {
            assertTrue(read(listing).contains("share.txt"));
        }
        try (InputStream file = new URL(shown + "share.txt").openStream()) {
            assertEquals("shared over ftp", read(file));
        }

        // The same button now stops the share. A stop must be recorded for FtpService, and once
        // the service is destroyed the static running flag must be false and the address line must
        // show the no-address text.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(FtpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(FtpService.isRunning());
        assertEquals("无地址，暂未启动服务", address.getText().toString());
    }

    @Test
    public void anotherAppCannotStartTheFtpServer() throws Exception {
        open(R.id.llWifiShare);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installs a second package so that createPackageContext can return a context that sends
        // broadcasts as that package.
        shadowOf(app.getPackageManager()).installPackage(other);
        shadowOf(app).clearStartedServices();
        // A broadcast of the FTP start action sent from that other package must not lead to any
        // started service.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Clicks a section of the hub screen and starts the screen it asks for. */
    private ActivityController<? extends Activity> open(int sectionId) {
        // Builds the hub through create, start and resume, and records it for teardown before its
        // section is clicked.
        ActivityController<OriginActivity> controller = Robolectric.buildActivity(OriginActivity.class).setup();
        screens.add(controller);
        OriginActivity origin = controller.get();
        origin.findViewById(sectionId).performClick();
        // The click only records an intent. The target class is loaded by name and built with that
        // same intent so its extras reach the screen; a class that cannot be loaded fails the test
        // as an AssertionError.
        Intent intent = shadowOf(origin).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
            screens.add(opened);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Turns the adapter's items, each cast to BXFile, into their file names in list order. click
     * and the assertions rely on this order matching the list positions.
     */
    private static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((BXFile) listView.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    private static void click(ListView listView, String name) {
        // The position also serves as the item id. A name that is not listed gives position -1.
        int position = names(listView).indexOf(name);
        listView.performItemClick(null, position, position);
    }

    private static List<String> urls(StreamMediaHistoryAdapter adapter) {
        List<String> urls = new ArrayList<>();
        for (StreamMediaHistoryBean bean : adapter.getDatas()) {
            urls.add(bean.getUrl());
        }
        return urls;
    }

    private static RecyclerView.ViewHolder holderOf(RecyclerView recycler, int position) {
        // Measuring with 0 specs (unspecified mode) and laying out in a 480 by 800 box makes the
        // RecyclerView bind rows. Without a layout pass no view holder exists for the position.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Clicks the first button of the confirmation dialog on screen. */
    private static void confirm(String button) {
        // Uses the latest dialog Robolectric has recorded, which is the confirmation just raised.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView one = dialog.findViewById(R.id.tvDialogBuilderOne);
        assertEquals(button, one.getText().toString());
        one.performClick();
    }

    /**
     * Polls for up to 10000 ms of wall-clock time. Each round idles the main looper so posted
     * results land, then checks the condition, and throws once the deadline has passed. Because
     * idling happens before the first check, a condition already met after pending tasks returns
     * at once.
     */
    private static void waitUntil(BooleanSupplier condition) throws AssertionError {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            // Yielding gives background threads a turn between rounds without sleeping.
            Thread.yield();
        }
    }

    private static void write(File file, String text) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so the whole stream comes back as
        // one token. A stream with no content has no token and yields an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
