/*
 * Browses the device's external storage as a list and opens whatever entry the user taps.
 * Directory scans run one at a time on a single-thread executor. Each scan fills the shared data
 * list, then posts message 1000 to uiHandler, or 2000 when the directory is empty or cannot be
 * listed. The handler copies the result into adapterData and refreshes the list on the UI thread.
 * The current directory is kept in the static curFile, so a later instance resumes where the last
 * scan ended, and back presses climb through parent directories until the start path is reached.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.LocaleFileAdapter;
import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.FileUtils;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.PackageUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地文件管理
 */
public class LocalDirActivity extends BaseActivityNew implements IData {

    /**
     * Static, so the static handler can reach the latest list view and adapter; initView replaces
     * both each time the activity's view is set up.
     */
    private static LocaleFileAdapter adapter;
    private static ListView lv;

    /**
     * The scan thread fills data; adapterData is only changed on the UI thread in uiHandler, which
     * then copies data into it. Both hold the class's lock while they touch data.
     */
    private static List<BXFile> data = new ArrayList<BXFile>();
    private static List<BXFile> adapterData = new ArrayList<BXFile>();

    /**
     * Each scan sets this to the directory it lists, even when that directory turns out empty, so
     * onBackPressed and initData work from the last requested directory.
     */
    public static File curFile;
    public static String startPath;
    private static Context ctx;

    static {
        // The browser's root is the external storage directory, and onCreate reads it again.
        startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_local_dir;
    }

    @Override
    protected void initView() {
        lv = findViewById(R.id.listView);

        // The adapter reads adapterData, never data, so the visible list changes only when
        // uiHandler copies a finished scan across.
        adapter = new LocaleFileAdapter(adapterData, context);
        lv.setAdapter(adapter);
        initData();

        lv.setOnItemClickListener((parent, itemView, position, id) -> {
            Logger.debug("tt", "click item!");

            // The position indexes adapterData, the list the adapter shows, not the scan's working
            // list.
            BXFile f = adapterData.get(position);
            if (f.isDir()) {
                // A directory is rescanned into this same screen rather than opened in a new one.
                setData(f.getFilePath());
            } else {
                switch (f.getMimeType()) {
                    case APK:
                        PackageUtil.installNormal(context, f.getFilePath());
                        break;
                    case VIDEO:
                        playFile(position);
                        break;
                    case IMAGE:
                    case TXT:
                    case RAR:
                    case DOC:
                    case PPT:
                    case XLS:
                    case HTML:
                    case PDF:
                    case UNKNOWN:
                        // Every type other than a package, video or music file is handed to the
                        // system viewer.
                        PackageUtil.openView(context, f.getFilePath());
                        break;
                    case MUSIC:
                        playFile(position);
                        break;
                }
            }
        });
    }

    private void playFile(int position) {
        DownloadInfo downloadInfo;
        BXFile bxFile = adapterData.get(position);
        String pathVideo = bxFile.getFilePath();

        // Whole seconds from the millisecond duration, e.g. 95,400 ms gives 95, so allTime is "95".
        int duration = (int) (FileUtils.getDuration(pathVideo) / 1000);
        String allTime = "" + duration;
        // The file path fills each path position of the record, and the size and modification time
        // are read from the file itself.
        downloadInfo = new DownloadInfo(TextFileUtil.getVidFromUrl(pathVideo), bxFile.getFileName(),
                pathVideo, new File(pathVideo).length(), allTime, allTime, TimeUtil.getTime(new File(pathVideo).lastModified()),
                bxFile.getFileName(), 0, 0.75f, 0.75f, pathVideo, pathVideo,
                0.75f, 0.75f, pathVideo, pathVideo, FileUtils.getFileType(pathVideo),
                TimeUtil.sToHMS(duration)
        );

        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", downloadInfo);
        intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");

        intent.putExtra("EXTRA_CVID", "");
        intent.putExtra("EXTRA_VID", downloadInfo.getVid());
        intent.putExtra("EXTRA_TITLE", downloadInfo.getName());
        intent.putExtra("EXTRA_PLATFORM", "");
        intent.putExtra("cid_scal_big", downloadInfo.getCid_scal_big());
        intent.putExtra("cid_scal_small", downloadInfo.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", downloadInfo.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", downloadInfo.getCid_thumbnail());
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        downloadInfos.add(downloadInfo);
        // The player receives a play list holding only this file, with play type 4.
        intent.putExtra("EXTRA_PLAY_LIST", (Serializable) DataUtil.toPlayListbyDownload(downloadInfos));
        intent.putExtra("EXTRA_PLAY_TYPE", 4);
        intent.setClass(context, PlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setTitle("本地文件管理");
        startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Resumes at curFile when an earlier scan set it, and otherwise starts at startPath.
     */
    public static void initData() {
        if (curFile == null) {
            setData(startPath);
        } else {
            setData(curFile.getAbsolutePath());
        }
    }

    /**
     * A single worker thread means scans queued by quick taps run in order, and the one requested
     * last is shown last.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void setData(final String dir) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                curFile = new File(dir);
                File[] files = curFile.listFiles();
                // listFiles returns null when the path is not a directory or cannot be read. Both
                // that case and an empty directory hide the list and leave data and adapterData
                // unchanged.
                if (files == null || files.length == 0) {
                    uiHandler.sendEmptyMessage(2000);
                } else {
                    synchronized (LocalDirActivity.class) {
                        if (data != null) {
                            data.clear();
                        } else {
                            data = new ArrayList<BXFile>();
                        }
                        for (File f : files) {
                            // Entries for which the builder returns null are left out of the list.
                            BXFile bxFile = new BXFile.Builder(f.getAbsolutePath()).build();
                            if (bxFile != null) {
                                data.add(bxFile);
                            }
                        }
                        // Sorted by BXFile's own ordering before the UI sees it.
                        Collections.sort(data);
                    }
                    // Sent after the lock is released, so the handler can take the lock to copy.
                    uiHandler.sendEmptyMessage(1000);
                }
            }
        });
    }

    static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                        /**
                         * 先将数据放入adapterData缓存，再redraw adapter
                         */
                    synchronized (LocalDirActivity.class) {
                        if (data != null) {
                            // Copying under the same lock keeps the scan thread from changing data
                            // in the middle of the copy.
                            adapterData.clear();
                            adapterData.addAll(data);
                        }
                    }
                    if (lv != null) {
                        lv.setVisibility(View.VISIBLE);
                    }
                    if (adapter == null) {
                        // Builds an adapter if none exists yet, using the context saved in
                        // onCreate.
                        adapter = new LocaleFileAdapter(adapterData, ctx);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        // Scrolls back to the top for the newly listed directory.
                        lv.setSelection(0);
                    }
                    break;
                case 2000:
                    if (lv != null) {
                        // The list stays hidden until a later scan finds entries and sets it
                        // visible again.
                        lv.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    @Override
    public void onBackPressed() {
        // In the start directory a back press shows an interstitial while isShowTPDialog is set,
        // and otherwise leaves. In any other directory it lists the parent of curFile.
        if (startPath.equals(curFile.getAbsolutePath())) {
            if (isShowTPDialog) {
                adControl.showTPAD(LocalDirActivity.this);
            } else {
                super.onBackPressed();
            }
        } else {
            setData(curFile.getParentFile().getAbsolutePath());
        }
    }

    //是否需要弹出插屏
    private boolean isShowTPDialog = true;

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }
}
