/*
 * Tests of the local library, run on real files under Robolectric's external storage root and on
 * rows written through the app's DBHelper. setUp clears the DBHelper singleton so each test opens
 * its own database, and tearDown destroys every screen opened with start, closes the database and
 * clears the singleton again. The helpers do the setup: file writes zero-filled files of a given
 * size and age, category stores a category as a scan would, and history builds a history row. The
 * interaction helpers popup, rowView and confirm each idle the main looper for 20 ms, while
 * waitFor covers work the app does on its own threads. Results between screens are passed on by
 * hand with receiveResult.
 */
package com.melnodex.xgplayer.library;

import static com.melnodex.xgplayer.Waits.waitFor;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.FavoriteActivity;
import com.melnodex.xgplayer.activity.HomePageActivity;
import com.melnodex.xgplayer.activity.LocalFileListActivity;
import com.melnodex.xgplayer.activity.MediaLocalActivity;
import com.melnodex.xgplayer.activity.MoveToGroupingActivity;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.adapter.GroupingPopupWindow;
import com.melnodex.xgplayer.adapter.LocalFileGroupingAdapter;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local library (issue 6): home page, groupings, media library scan, category lists, moving,
 * renaming and deleting, on files made under the storage root and rows made by the app's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LibraryTest {

    /**
     * The database for the current test, the same instance the app gets from DBHelper.getInstance.
     */
    private DBHelper db;
    private File root;
    /**
     * Every controller opened through start, kept so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Storage is marked mounted so the app reads and scans it. The files the tests create live
        // under this root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The singleton would still hold the previous test's database.
        DBHelper.dbHelper = null;
        // With the singleton cleared, getInstance builds a new helper for this test.
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Ends the screens, so their listeners and progress dialogs don't outlive the test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // The helper is closed and the singleton cleared, so the next test's getInstance does not
        // return a closed helper.
        db.close();
        DBHelper.dbHelper = null;
    }

    // Job 1 (and the defaults inserted once although both start paths ask for them).
    @Test
    public void homeShowsGroupingsThenHistoryNewestFirst() {
        db.initGrouping(); // WelcomeActivity's first run; opening the database runs onCreate first
        // History rows are inserted with times 1000 and 2000. After the two default groupings, the
        // newer row (2000, new.mp3) must come first.
        db.insertHistoryBean(history(file("Movies/old.mp4", 3), 1000L));
        db.insertHistoryBean(history(file("Music/new.mp3", 5), 2000L));

        HomePageActivity home = start(HomePageActivity.class, new Intent());
        ListView list = home.findViewById(R.id.lvGroupingAndHistory);
        // The list has 4 rows: 2 groupings followed by 2 history rows.
        waitFor(() -> list.getAdapter().getCount() == 4);

        assertEquals("视频文件夹", row(list, 0).getGroupingBean().getName());
        assertEquals("音频文件夹", row(list, 1).getGroupingBean().getName());
        assertEquals("new.mp3", row(list, 2).getHistoryBean().getName());
        assertEquals("old.mp4", row(list, 3).getHistoryBean().getName());
        // An audio row shows the audio placeholder through its res:// image.
        ImageView image = rowView(list, 2).findViewById(R.id.my_image_view);
        // getCreatedFromResId identifies which drawable resource the image view was loaded from.
        assertEquals(R.drawable.ic_audio_default, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The reward button on the home page opens DaShangActivity.
        home.findViewById(R.id.tvGiveReward).performClick();
        assertEquals(DaShangActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 2, with the blank name the dialog refuses.
    @Test
    public void groupingIsCreatedRenamedAndDeleted() {
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        ListView list = home.findViewById(R.id.lvGroupingAndHistory);
        // A fresh database holds only the two default groupings and no history.
        waitFor(() -> list.getAdapter().getCount() == 2);

        home.findViewById(R.id.ivCreateFile).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // Three spaces count as an empty name. A toast appears and the dialog stays open for
        // another try.
        confirm(create, "   ");
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        confirm(create, "旅行");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // A new grouping is listed after the two defaults, at index 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("旅行", row(list, 2).getGroupingBean().getName());

        home.findViewById(R.id.ivCreateFile).performClick();
        // A second grouping with the same name is refused with its own toast.
        confirm(ShadowDialog.getLatestDialog(), "旅行");
        assertEquals("该名称的文件夹已存在", ShadowToast.getTextOfLatestToast());

        // An item is placed in the grouping so that deleting the grouping can be shown to delete
        // its items as well.
        GroupingBean travel = row(list, 2).getGroupingBean();
        FavoriteBean item = DataUtil.downloadToFavoriteBean(DataUtil.getLocalData(file("Movies/a.mp4", 4)));
        item.setGroupId(travel.get_id());
        db.insertFavoriteBean(item);

        // Renaming goes through the row's edit popup and the name dialog. The list refreshes
        // asynchronously.
        popup(list, 2, R.id.ivEdit, R.id.tvRename);
        confirm(ShadowDialog.getLatestDialog(), "出行");
        waitFor(() -> "出行".equals(row(list, 2).getGroupingBean().getName()));

        popup(list, 2, R.id.ivEdit, R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After the grouping is deleted, no favourite rows remain with its id.
        assertTrue(db.queryFavoriteBeansByGroupId(travel.get_id()).isEmpty());

        // A GroupingPopupWindow built directly, with false as its second argument, must still
        // show.
        GroupingPopupWindow unanchored = new GroupingPopupWindow(home, false);
        unanchored.show();
        assertTrue(unanchored.isShowing());
        unanchored.dismiss();
    }

    // Job 3: both tabs scan the storage into the categories; "重新获取" scans again.
    @Test
    public void mediaLibraryScansStorageIntoCategories() {
        // The file sizes are chosen so the totals can be traced. The four videos add up to 10 + 20
        // + 30 + 40 = 100 bytes, and the .txt file counts in no category.
        file("DCIM/Camera/a.mp4", 10);
        file("tencent/MicroMsg/video/b.mp4", 20);
        file("Tencent/MobileQQ/c.mkv", 30);
        file("Movies/d.avi", 40);
        file("Music/e.mp3", 50);
        file("notes.txt", 60);

        MediaLocalActivity media = start(MediaLocalActivity.class, new Intent());
        RecyclerView videos = media.findViewById(R.id.rvLocal);
        waitFor(() -> categories(videos).size() == 5);
        // Each entry reads as "name count bytes". Files are sorted by directory: DCIM/Camera,
        // tencent/MicroMsg, Tencent/MobileQQ, and anything else into the last video category.
        assertEquals("[全部视频 4 100, 相册视频 1 10, 微信视频 1 20, QQ视频 1 30, 其他视频 1 40]", categories(videos).toString());

        // This 5-byte .3gp file lies in DCIM but outside Camera, and it is added after the first
        // scan.
        file("DCIM/b.3gp", 5);
        media.findViewById(R.id.llRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogBuilderOne).performClick();
        // After the rescan, all videos count 5 files and 105 bytes, and the first category counts
        // 2 files and 15 bytes (10 + 5).
        waitFor(() -> categories(videos).size() == 5 && categories(videos).get(0).startsWith("全部视频 5"));
        assertEquals("[全部视频 5 105, 相册视频 2 15, 微信视频 1 20, QQ视频 1 30, 其他视频 1 40]", categories(videos).toString());

        media.findViewById(R.id.tvVoice).performClick();
        waitFor(() -> categories(media.findViewById(R.id.rvLocalVoice)).size() == 2);
        // The audio tab holds only the 50-byte mp3, both in the total and in the "other" category.
        assertEquals("[全部音频 1 50, 其他音频 1 50]", categories(media.findViewById(R.id.rvLocalVoice)).toString());
    }

    // Job 4: the files of a category with their date labels; play.
    @Test
    public void categoryListsFilesWithDateLabelsAndPlays() {
        // The files are 0, 3 and 60 days old. Their date labels come out as today, within a week,
        // and earlier.
        LocalFileGroupingBean category = category("其他视频", file("Movies/today.mp4", 1, 0),
                file("Movies/lastweek.mp4", 2, 3), file("Movies/old.mp4", 3, 60));
        LocalFileListActivity activity = start(LocalFileListActivity.class, new Intent().putExtra("EXTRA_DATA", category));
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("今天", ((TextView) rowView(list, 0).findViewById(R.id.tvDateType)).getText().toString());
        assertEquals("一周内", ((TextView) rowView(list, 1).findViewById(R.id.tvDateType)).getText().toString());
        assertEquals("更早", ((TextView) rowView(list, 2).findViewById(R.id.tvDateType)).getText().toString());

        // The play button on row 1 opens PlayActivity with local type, play type 0, the category's
        // name, the file name as title, and the file's full path as the directory.
        rowView(list, 1).findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("TYPE_LOCAL", play.getStringExtra("EXTRA_TYPE"));
        assertEquals(0, play.getIntExtra("EXTRA_PLAY_TYPE", -1));
        assertEquals("其他视频", play.getStringExtra("EXTRA_GROUP_NAME"));
        assertEquals("lastweek.mp4", play.getStringExtra("EXTRA_TITLE"));
        assertEquals(new File(root, "Movies/lastweek.mp4").getAbsolutePath(), ((DownloadInfo) play.getSerializableExtra("EXTRA_DATA")).getDir());
    }

    // Job 4: rename the file on disk and in the tables, add it to a grouping, delete it.
    @Test
    public void categoryFileIsRenamedAddedAndDeleted() {
        // A zero-day-old file in a one-file category is renamed from the row's edit popup.
        String path = file("Movies/clip.mp4", 8, 0);
        LocalFileGroupingBean category = category("其他视频", path);
        LocalFileListActivity activity = start(LocalFileListActivity.class, new Intent().putExtra("EXTRA_DATA", category));
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        popup(list, 0, R.id.ivEdit, R.id.tvRename);
        confirm(ShadowDialog.getLatestDialog(), "trip");
        String renamed = new File(root, "Movies/trip.mp4").getAbsolutePath();
        // The wait requires both the success toast and the refreshed one-row list. String.valueOf
        // avoids a null toast text.
        waitFor(() -> "重命名成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && list.getAdapter().getItemCount() == 1);
        // The rename moves the file on disk and updates the category's row: the new name, and a
        // vid computed again from the new path.
        assertFalse(new File(path).exists());
        assertTrue(new File(renamed).exists());
        DownloadInfo row = db.queryLocalVideoInfosBeGroupName("其他视频").get(0);
        assertEquals("trip.mp4", row.getName());
        assertEquals(TextFileUtil.getVidFromUrl(renamed), row.getVid());

        // tvAdd opens MoveToGroupingActivity in TYPE_ADD mode. The FavoriteBean it passes already
        // carries the renamed path.
        popup(list, 0, R.id.ivEdit, R.id.tvAdd);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveToGroupingActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("TYPE_ADD", add.getStringExtra("EXTRA_TYPE"));
        assertEquals(renamed, ((FavoriteBean) add.getSerializableExtra("EXTRA_DATA")).getFilePath());

        // Deleting removes the file, the rows under its vid, and drops the category's count to 0.
        popup(list, 0, R.id.ivEdit, R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(new File(renamed).exists());
        assertTrue(db.queryLocalListFromVid(row.getVid()).isEmpty());
        assertEquals(0, db.queryLocalGroupingBeanBeName("其他视频").getCount());
    }

    // Job 5: a grouping gets local files picked with checkboxes in the media library (result 1002).
    @Test
    public void groupingGetsFilesPickedInTheMediaLibrary() {
        // This is the first default grouping that the database creates.
        GroupingBean grouping = db.queryGroupingBeans().get(0);
        // One stored category gives the media library exactly one row to open.
        category("其他视频", file("Movies/clip.mp4", 8, 0));
        FavoriteActivity favorite = start(FavoriteActivity.class, new Intent().putExtra("EXTRA_DATA", grouping));
        // llHint shows while the grouping has no items.
        waitFor(() -> favorite.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);

        favorite.findViewById(R.id.tvAdd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(favorite).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        // The media library is opened with the pick intent, so it knows it was asked to pick files
        // for a grouping.
        MediaLocalActivity media = start(MediaLocalActivity.class, pick.intent);
        waitFor(() -> categories(media.findViewById(R.id.rvLocal)).size() == 1);
        // Clicking the category opens its file list, again for a result.
        rowView(media.findViewById(R.id.rvLocal), 0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(media).getNextStartedActivityForResult();

        LocalFileListActivity files = start(LocalFileListActivity.class, open.intent);
        RecyclerView list = files.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Confirming with nothing checked gives a toast. After ivAdd checks the row, confirming
        // sets result 1002 and finishes the list.
        files.findViewById(R.id.llRight).performClick();
        assertEquals("请选择添加的文件", ShadowToast.getTextOfLatestToast());
        rowView(list, 0).findViewById(R.id.ivAdd).performClick();
        files.findViewById(R.id.llRight).performClick();
        assertEquals(1002, shadowOf(files).getResultCode());
        assertTrue(files.isFinishing());

        // The result is passed back by hand. The media library hands 1002 on as its own result,
        // and the grouping screen then lists the item.
        shadowOf(media).receiveResult(open.intent, 1002, null);
        assertEquals(1002, shadowOf(media).getResultCode());
        shadowOf(favorite).receiveResult(pick.intent, 1002, null);
        ListView items = favorite.findViewById(R.id.gridView);
        waitFor(() -> items.getAdapter().getCount() == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The grouping's stored size becomes the added file's 8 bytes.
        assertEquals(8, db.queryGroupingBeanById(grouping.get_id()).getFileSize());

        rowView(items, 0).findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(favorite).getNextStartedActivity();
        // Playing from a grouping passes that grouping's id and play type 3.
        assertEquals(grouping.get_id(), play.getIntExtra("EXTRA_GROUP_ID", -2));
        assertEquals(3, play.getIntExtra("EXTRA_PLAY_TYPE", -1));
    }

    // Job 5: an item moves to another grouping (TYPE_MOVE, result 1001) and is removed.
    @Test
    public void groupingItemIsMovedAndRemoved() {
        GroupingBean video = db.queryGroupingBeans().get(0);
        GroupingBean audio = db.queryGroupingBeans().get(1);
        // Two files of 4 and 6 bytes are put in the video grouping, whose size is set to their
        // total of 10.
        for (String path : new String[]{file("Movies/a.mp4", 4, 0), file("Movies/b.mp4", 6, 0)}) {
            FavoriteBean item = DataUtil.downloadToFavoriteBean(DataUtil.getLocalData(path));
            item.setGroupId(video.get_id());
            db.insertFavoriteBean(item);
        }
        video.setFileSize(10);
        db.updateGroupingBean(video);
        FavoriteActivity favorite = start(FavoriteActivity.class, new Intent().putExtra("EXTRA_DATA", video));
        ListView items = favorite.findViewById(R.id.gridView);
        waitFor(() -> items.getAdapter().getCount() == 2);

        popup(items, 0, R.id.ivEdit, R.id.tvMove);
        ShadowActivity.IntentForResult move = shadowOf(favorite).getNextStartedActivityForResult();
        assertEquals("TYPE_MOVE", move.intent.getStringExtra("EXTRA_TYPE"));
        FavoriteBean moved = (FavoriteBean) move.intent.getSerializableExtra("EXTRA_DATA");
        MoveToGroupingActivity mover = start(MoveToGroupingActivity.class, move.intent);
        RecyclerView groupings = mover.findViewById(R.id.recyclerGrouping);
        waitFor(() -> groupings.getAdapter().getItemCount() == 2);
        // Grouping 0 already holds the item, so choosing it is refused with a toast and no result
        // is set.
        rowView(groupings, 0).findViewById(R.id.itemRoot).performClick();
        assertEquals("已存在该文件夹中，不能重复添加", ShadowToast.getTextOfLatestToast());
        // Choosing the other grouping sets result 1001. It copies the item, with its file size,
        // into the audio grouping.
        rowView(groupings, 1).findViewById(R.id.itemRoot).performClick();
        assertEquals(1001, shadowOf(mover).getResultCode());
        assertEquals(moved.getVid(), db.queryFavoriteBeansByGroupId(audio.get_id()).get(0).getVid());
        assertEquals(moved.getFileSize(), db.queryGroupingBeanById(audio.get_id()).getFileSize());

        // When the grouping screen gets 1001, it drops the moved item from its own list.
        shadowOf(favorite).receiveResult(move.intent, 1001, null);
        waitFor(() -> items.getAdapter().getCount() == 1);
        popup(items, 0, R.id.ivEdit, R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> favorite.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);
        assertTrue(db.queryFavoriteBeansByGroupId(video.get_id()).isEmpty());
        // After one item moves and the other is deleted, the grouping holds nothing and its size
        // is back to 0.
        assertEquals(0, db.queryGroupingBeanById(video.get_id()).getFileSize());
    }

    // Job 6: a history row's popup renames the file, adds it to a grouping (TYPE_ADD) and deletes the row.
    @Test
    public void historyRowIsRenamedAddedAndDeleted() {
        // One history row is added, so the home list holds the 2 groupings plus 1 history row at
        // index 2.
        db.insertHistoryBean(history(file("Movies/clip.mp4", 8, 0), 1000L));
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        ListView list = home.findViewById(R.id.lvGroupingAndHistory);
        waitFor(() -> list.getAdapter().getCount() == 3);

        popup(list, 2, R.id.ivEdit, R.id.tvRename);
        confirm(ShadowDialog.getLatestDialog(), "trip");
        // The wait passes only once the refreshed history row shows the new name.
        waitFor(() -> list.getAdapter().getCount() == 3 && "trip.mp4".equals(row(list, 2).getHistoryBean().getName()));
        String renamed = new File(root, "Movies/trip.mp4").getAbsolutePath();
        assertTrue(new File(renamed).exists());

        // On a history row, tvMove starts MoveToGroupingActivity with a plain start rather than
        // for a result, in TYPE_ADD mode.
        popup(list, 2, R.id.ivEdit, R.id.tvMove);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("TYPE_ADD", add.getStringExtra("EXTRA_TYPE"));
        MoveToGroupingActivity mover = start(MoveToGroupingActivity.class, add);
        RecyclerView groupings = mover.findViewById(R.id.recyclerGrouping);
        waitFor(() -> groupings.getAdapter().getItemCount() == 2);
        // The file is not yet in grouping 0, so choosing it is accepted with result 1001. A fresh
        // query shows the new item and the grouping's size of 8.
        rowView(groupings, 0).findViewById(R.id.itemRoot).performClick();
        assertEquals(1001, shadowOf(mover).getResultCode());
        GroupingBean grouping = db.queryGroupingBeans().get(0);
        assertEquals(renamed, db.queryFavoriteBeansByGroupId(grouping.get_id()).get(0).getFilePath());
        assertEquals(8, grouping.getFileSize());

        popup(list, 2, R.id.ivEdit, R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Deleting the history row leaves only the two groupings, and the history table is empty.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(db.queryHistoryBeans().isEmpty());
    }

    // The database after an app update raises its version: the tables are made again, with the
    // default groups, and take new rows.
    @Test
    public void anUpgradedDatabaseStartsAgainWithTheDefaultGroups() {
        db.insertHistoryBean(history(file("Movies/a.mp4", 4), 1000L));
        // The helper is closed and then reopened with VERSION + 1, which makes SQLite upgrade the
        // database. The new helper becomes the singleton so app code uses it.
        db.close();
        db = new DBHelper(RuntimeEnvironment.getApplication(), DBHelper.DB_NAME, null, DBHelper.VERSION + 1);
        DBHelper.dbHelper = db;

        // After the upgrade, the two default groupings exist again and the old history row is
        // gone. The recreated table still accepts inserts.
        assertEquals(2, db.queryGroupingBeans().size());
        assertTrue(db.queryHistoryBeans().isEmpty());
        db.insertHistoryBean(history(file("Movies/b.mp4", 4), 2000L));
        assertEquals(1, db.queryHistoryBeans().size());
    }

    // Jobs 4, 5 and 6: a name without a dot is offered whole, and a refused rename (the name is
    // taken) keeps the dialog open with no progress left showing.
    @Test
    public void renameOffersANameWithoutADotAndARefusalEndsTheProgress() {
        // A name without a dot, next to a file called "taken" in the same folder, so renaming to
        // "taken" is refused.
        String path = file("Movies/clip", 8, 0);
        file("Movies/taken", 1, 0);

        // The same refusal is checked in the category file list, the grouping screen and the home
        // history list.
        LocalFileListActivity files = start(LocalFileListActivity.class, new Intent().putExtra("EXTRA_DATA", category("其他视频", path)));
        RecyclerView fileList = files.findViewById(R.id.mRecyclerView);
        waitFor(() -> fileList.getAdapter().getItemCount() == 1);
        popup(fileList, 0, R.id.ivEdit, R.id.tvRename);
        assertRenameRefused("clip");

        GroupingBean grouping = db.queryGroupingBeans().get(0);
        FavoriteBean item = DataUtil.downloadToFavoriteBean(DataUtil.getLocalData(path));
        item.setGroupId(grouping.get_id());
        db.insertFavoriteBean(item);
        FavoriteActivity favorite = start(FavoriteActivity.class, new Intent().putExtra("EXTRA_DATA", grouping));
        ListView items = favorite.findViewById(R.id.gridView);
        waitFor(() -> items.getAdapter().getCount() == 1);
        popup(items, 0, R.id.ivEdit, R.id.tvRename);
        assertRenameRefused("clip");

        db.insertHistoryBean(history(path, 1000L));
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        ListView history = home.findViewById(R.id.lvGroupingAndHistory);
        waitFor(() -> history.getAdapter().getCount() == 3);
        popup(history, 2, R.id.ivEdit, R.id.tvRename);
        assertRenameRefused("clip");
    }

    private static void assertRenameRefused(String offered) {
        Dialog rename = ShadowDialog.getLatestDialog();
        // The dialog offers the whole name "clip", since there is no extension to split off.
        assertEquals(offered, ((EditText) rename.findViewById(R.id.etName)).getText().toString());
        // The toast is reset so that an older toast cannot satisfy the wait for the failure text.
        ShadowToast.reset();
        confirm(rename, "taken");
        waitFor(() -> "重命名失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(rename.isShowing());
        // Every progress dialog shown during the rename has to be closed again once the rename is
        // refused.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    private static List<String> categories(RecyclerView view) {
        List<String> names = new ArrayList<>();
        if (view == null) {
            return names; // the tab's fragment is not in yet
        }
        List<LocalFileGroupingBean> infos = ((LocalFileGroupingAdapter) view.getAdapter()).getInfos();
        for (LocalFileGroupingBean bean : infos) {
            // Each category becomes "name count bytes", which makes the scan assertions single
            // string comparisons.
            names.add(bean.getName() + " " + bean.getCount() + " " + bean.getFileSize());
        }
        return names;
    }

    // ---- helpers ----

    private String file(String relative, int size) {
        // With no age given, the file is marked as modified now.
        return file(relative, size, 0);
    }

    /** A file of size bytes under the storage root, last modified daysAgo days ago. */
    private String file(String relative, int size, int daysAgo) {
        File file = new File(root, relative);
        // Parent folders are created first, because FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is size zero bytes, so the file's length is exactly size.
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The long literal keeps the product in long. For example, 60 days is 5,184,000,000 ms,
        // which does not fit in an int.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file.getAbsolutePath();
    }

    /** A video category of the given files (newest first), stored as VideoFragment stores a scan's. */
    private LocalFileGroupingBean category(String name, String... paths) {
        List<DownloadInfo> infos = new ArrayList<>();
        // The sizes of the files are summed so the stored category carries their total and the
        // count of paths.
        long size = 0;
        for (String path : paths) {
            DownloadInfo info = DataUtil.getLocalData(path);
            info.setGroupName(name);
            infos.add(info);
            size += info.getFileSize();
        }
        // The category row is inserted before its file rows. The bean is then read back from the
        // database and returned, so the screen receives the stored row.
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean(name, size, paths.length, 0));
        db.insertListLocalInfo(infos);
        return db.queryLocalGroupingBeanBeName(name);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // The caller's intent is copied and its class set to the screen being started. This way
        // both new Intent() and intents captured from other screens open the right activity, and
        // the original is left unchanged.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
        started.add(controller);
        return controller.setup().get();
    }

    private static HistoryBean history(String path, long time) {
        DownloadInfo info = DataUtil.getLocalData(path);
        HistoryBean bean = new HistoryBean(0, info.getVid(), "", info.getName(), info.getName(), "TYPE_LOCAL", "",
                0.75f, 0.75f, path, path, 0.75f, 0.75f, path, path, info.getFileSize(), info.getFileType());
        // The path, the duration and the viewing time are set after construction. The time is what
        // orders the history rows on the home page.
        bean.setFilePath(path);
        bean.setAllTime(info.getAllTime());
        bean.setTime(time);
        return bean;
    }

    private static AdAddBean row(ListView list, int position) {
        // Each home-list row is an AdAddBean holding either a grouping or a history entry.
        return (AdAddBean) list.getAdapter().getItem(position);
    }

    /** Clicks a view of a list row, then an item of the popup it opens. */
    private static void popup(ViewGroup list, int position, int rowViewId, int popupItemId) {
        rowView(list, position).findViewById(rowViewId).performClick();
        // The popup is taken from the application shadow as the latest one opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(popupItemId).performClick();
        // The main looper is idled so the work the popup item starts on it has run before the next
        // step.
        idle();
    }

    private static View rowView(ViewGroup list, int position) {
        // Idling first lets pending adapter updates lay out, so the row view exists.
        idle();
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        }
        ListView listView = (ListView) list;
        // A ListView only has children for rows that are laid out, so the adapter position is
        // shifted by the first visible position.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private static void confirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        // The name is typed, then confirmed. The idle afterwards lets the dialog's result show up
        // as a toast or a list update.
        dialog.findViewById(R.id.tvConfirm).performClick();
        idle();
    }

    private static void idle() {
        // This advances the main looper by 20 ms. That is enough for posted UI work, but not for
        // work on the app's own threads, which needs waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
