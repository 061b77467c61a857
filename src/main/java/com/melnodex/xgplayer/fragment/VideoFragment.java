/*
 * Shows the local video groups stored in the database, and scans the device for videos when none
 * are stored. loadData runs on every resume and queries the stored groups on a private
 * single-thread executor. A non-empty result is posted to the UI thread; otherwise VideoFinder
 * starts, and onFindComplete saves each non-empty category with its files newest first, reads the
 * groups back and posts them. Both paths refill localVideoList on the UI thread and send message
 * 2000, whose handler hides the progress dialog and passes the list to the adapter.
 */
package com.melnodex.xgplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LocalFileListActivity;
import com.melnodex.xgplayer.adapter.LocalFileGroupingAdapter;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FileFinderInfo;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.file.FileFinder;
import com.melnodex.xgplayer.file.VideoFinder;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends BaseFragment implements IData, LocalFileGroupingAdapter.Listener, FileFinder.FileFindListener {
    private RecyclerView rvLocal;
    private LocalFileGroupingAdapter mAdapter;
    /**
     * Replaced by a new list on each load, so the adapter sees the current list only after message
     * 2000 hands it over through setInfos.
     */
    private List<LocalFileGroupingBean> localVideoList = new ArrayList<>();
    private GroupingBean groupingBean;
    private VideoFinder videoFinder;
    /**
     * A single worker thread, so the database reads from repeated loads run one after another in
     * call order.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * The group is stored under EXTRA_GROUP_DATA, which onCreate reads back and onItemSelect
     * forwards to LocalFileListActivity.
     */
    public static VideoFragment newInstance(GroupingBean groupingBean) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_GROUP_DATA", groupingBean);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFinder = new VideoFinder();
        videoFinder.setFileFindListener(this);
        if (getArguments() != null) {
            groupingBean = (GroupingBean) getArguments().getSerializable("EXTRA_GROUP_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        rvLocal = view.findViewById(R.id.rvLocal);
        mAdapter = new LocalFileGroupingAdapter(getActivity(), localVideoList, this);
        rvLocal.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rvLocal.setLayoutManager(layoutManager);
        return view;
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * fragment. 2000 is the code that both load paths send after refilling the list.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                hideProgress();
                // The dialog is hidden first, so it closes even when the view and its adapter have
                // not been created yet.
                if (mAdapter == null){
                    return;
                }
                mAdapter.setInfos(localVideoList);
            }
        }
    };

    @Override
    public void onItemSelect(int index, LocalFileGroupingBean entity, View view) {
        Intent intent = new Intent(context, LocalFileListActivity.class);
        intent.putExtra("EXTRA_DATA", entity);
        intent.putExtra("EXTRA_GROUP_DATA", groupingBean);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onFileFind(List<DownloadInfo> allList, List<DownloadInfo> albumList, List<DownloadInfo> weChatList, List<DownloadInfo> QQList, List<DownloadInfo> otherList) {

    }

    @Override
    public void onFindComplete(FileFinderInfo allInfo, FileFinderInfo albumInfo, FileFinderInfo weChatInfo, FileFinderInfo QQInfo, FileFinderInfo otherInfo) {
        // The inserts and the re-query run through AppExecutors.runDbIO, not on the caller's
        // thread; only the list swap is posted to the UI handler.
        AppExecutors.runDbIO(() -> {
            Log.e("albumLocal", "albumLocal" + albumInfo.getInfos().size());
            insertLocalFilegrouping("全部视频", allInfo);
            insertLocalFilegrouping("相册视频", albumInfo);
            insertLocalFilegrouping("微信视频", weChatInfo);
            insertLocalFilegrouping("QQ视频", QQInfo);
            insertLocalFilegrouping("其他视频", otherInfo);
            // The shown groups are read back from the database rather than built from the scan
            // results.
            List<LocalFileGroupingBean> beans = DBHelper.getInstance(context).queryLocalVideoGroupingBeans();
            uiHandler.post(() -> {
                localVideoList.clear();
                localVideoList.addAll(beans);
                uiHandler.sendEmptyMessage(2000);
            });
        });
    }


    public void clearAndReloadData() {
        if (!canLoad()) {
            return;
        }
        // Confirmation dialog: the first button wipes the data and reloads, the second does
        // nothing.
        new DialogTextViewBuilder.Builder(context, "提示", "是否清空数据，重新获取本地视频数据", "是").twoButton("否").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                // Because && short-circuits, the grouping rows are deleted only if deleting the
                // file rows returned true, and the reload happens only when both deletes succeed.
                if (DBHelper.getInstance(context).deleteLocalAllVideo() && DBHelper.getInstance(context).deleteVideoLocalFileGroupingBean()) {
                    localVideoList.clear();
                    localVideoList = new ArrayList<>();
                    mAdapter.setInfos(localVideoList);
                    // With the tables now empty, loadData finds no groups and starts a new scan.
                    loadData();
                }
            }

            @Override
            public void twoClick() {

            }
        }).build(false);
    }

    public void loadData() {
        if (!canLoad()) {
            return;
        }
        // The back key can cancel a dialog built here, but a touch outside it cannot.
        showProgress("正在加载本地所有视频，请耐心等待...", true, false);
        localVideoList.clear();
        localVideoList = new ArrayList<>();
        executorService.execute(() -> {
            List<LocalFileGroupingBean> localfiles = DBHelper.getInstance(context).queryLocalVideoGroupingBeans();
            if (localfiles != null && localfiles.size() != 0) {
                // The list is filled on the UI thread, where the adapter reads it, and replaced
                // rather than added to, so two loads don't show the groups twice.
                uiHandler.post(() -> {
                    localVideoList.clear();
                    localVideoList.addAll(localfiles);
                    uiHandler.sendEmptyMessage(2000);
                });
            } else {
                // Nothing is stored, so the scan runs, and its onFindComplete callback saves and
                // shows the results.
                videoFinder.startFind();
            }
        });
    }

    private void insertLocalFilegrouping(String title, FileFinderInfo info) {
        // An empty category gets no grouping row, so only categories that hold files appear.
        if (info.getInfos().size() == 0) {
            return;
        }
        // The group row holds the title, the size from FileFinderInfo and the file count. This
        // fragment passes 0 as the last value, where VoiceFragment passes 1.
        DBHelper.getInstance(context).insertLocalFileGroupingBean(new LocalFileGroupingBean(title, info.getSize(), info.getInfos().size(), 0));
        DBHelper.getInstance(context).insertListLocalInfo(setDataSort(info.getInfos()));
    }

    private List<DownloadInfo> setDataSort(List<DownloadInfo> downloadInfos) {
        // Sorts the caller's list in place, newest first. With createTimes 5 and 9, s = 9 - 5 = 4
        // > 0, so 5 sorts after 9. A null entry compares equal to every other entry.
        Collections.sort(downloadInfos, (o1, o2) -> {
            if (o1 == null || o2 == null){
                return 0;
            }
            long s = o2.getCreateTime() - o1.getCreateTime();
            if (s > 0) {
                return 1;
            } else if (s == 0) {
                return 0;
            } else { // 第一个创建时间大于第二个创建时间
                return -1;
            }
        });
        return downloadInfos;
    }

    private boolean canLoad(){
        // Loads are refused with a toast while the finder reports a scan in progress, so a resume
        // during a scan does not start a second one.
        if (videoFinder.getIsFind()){
            ToastUtil.show(context, "正在获取中，请稍后");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoFinder.destroy();
        // shutdown refuses new tasks but lets a database read that is already queued finish.
        executorService.shutdown();
    }
}
