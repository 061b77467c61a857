/*
 * Shows the local audio groups kept in the database, and falls back to a VoiceFinder scan when no
 * groups are stored. Each resume calls loadData, which queries the groups on its own single-thread
 * executor and either posts them to the UI thread or starts the scan. When the scan ends,
 * onFindComplete stores every non-empty category and its files sorted newest first, reads the
 * audio groups back and posts them. Both paths refill localVoice on the UI thread and send message
 * 2000, which hides the progress dialog and passes the list to the adapter.
 */
package com.melnodex.xgplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.melnodex.xgplayer.file.VoiceFinder;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceFragment extends BaseFragment implements IData, LocalFileGroupingAdapter.Listener, FileFinder.FileFindListener {

    private RecyclerView rvLocalVoice;
    private LocalFileGroupingAdapter audioAdapter;
    /**
     * Swapped for a fresh list on every load; the adapter gets the new list only through setInfos
     * when message 2000 arrives.
     */
    private List<LocalFileGroupingBean> localVoice = new ArrayList<>();
    private VoiceFinder voiceFinder;
    private GroupingBean groupingBean;
    /**
     * A single thread runs the group queries in the order the loads were requested.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Puts the group under EXTRA_GROUP_DATA, where onCreate reads it and onItemSelect passes it
     * on.
     */
    public static VoiceFragment newInstance(GroupingBean groupingBean) {
        VoiceFragment voiceFragment = new VoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_GROUP_DATA", groupingBean);
        voiceFragment.setArguments(bundle);
        return voiceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceFinder = new VoiceFinder();
        voiceFinder.setFileFindListener(this);
        if (getArguments() != null) {
            groupingBean = (GroupingBean) getArguments().getSerializable("EXTRA_GROUP_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume, rather than only on creation, also picks up changes made in
        // LocalFileListActivity once the user returns.
        loadData();
    }

    /**
     * Bound to the looper of the constructing thread because no looper is given. Both the
     * stored-data path and the scan path send 2000 once localVoice is refilled.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                hideProgress();
                // hideProgress runs before this check, so the dialog closes even without an
                // adapter.
                if (audioAdapter == null){
                    return;
                }
                audioAdapter.setInfos(localVoice);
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
        // Database writes and the re-query are handed to AppExecutors.runDbIO; only the list
        // refill goes back through the UI handler.
        AppExecutors.runDbIO(() -> {
            insertLocalFilegrouping("全部音频", allInfo);
            insertLocalFilegrouping("相册音频", albumInfo);
            insertLocalFilegrouping("微信音频", weChatInfo);
            insertLocalFilegrouping("QQ音频", QQInfo);
            insertLocalFilegrouping("其他音频", otherInfo);
            // The groups shown are those read back from the database, not the scan results
            // themselves.
            List<LocalFileGroupingBean> beans = DBHelper.getInstance(context).queryLocalVoiceGroupingBeans();
            uiHandler.post(() -> {
                localVoice.clear();
                localVoice.addAll(beans);
                uiHandler.sendEmptyMessage(2000);
            });
        });
    }

    public void clearAndReloadData() {
        if (!canLoad()) {
            return;
        }
        new DialogTextViewBuilder.Builder(context, "提示", "是否清空数据，重新获取本地音频数据", "是").twoButton("否").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                // && short-circuits: the grouping rows are deleted only after the file rows delete
                // returns true, and the list is reset and reloaded only if both calls return true.
                if (DBHelper.getInstance(context).deleteLocalAllVoice() && DBHelper.getInstance(context).deleteVoiceLocalFileGroupingBean()) {
                    localVoice.clear();
                    localVoice = new ArrayList<>();
                    audioAdapter.setInfos(localVoice);
                    // The audio tables are now empty, so this load triggers a new scan.
                    loadData();
                }
            }

            @Override
            public void twoClick() {

            }
        }).build(false);
    }

    private void loadData() {
        if (!canLoad()) {
            return;
        }
        // A dialog created here can be cancelled with back but not by a touch outside it.
        showProgress("正在加载本地所有音频，请耐心等待...", true, false);
        localVoice.clear();
        localVoice = new ArrayList<>();
        executorService.execute(() -> {
            List<LocalFileGroupingBean> localfiles = DBHelper.getInstance(context).queryLocalVoiceGroupingBeans();
            if (localfiles != null && localfiles.size() != 0) {
                // The list is filled on the UI thread, where the adapter reads it, and replaced
                // rather than added to, so two loads don't show the groups twice.
                uiHandler.post(() -> {
                    localVoice.clear();
                    localVoice.addAll(localfiles);
                    uiHandler.sendEmptyMessage(2000);
                });
            } else {
                // An empty or null result starts the scan; the results come back later through
                // onFindComplete.
                voiceFinder.startFind();
            }
        });
    }

    private boolean canLoad(){
        // A scan already in progress blocks the load with a toast, so overlapping resumes or a
        // reload request cannot start another scan.
        if (voiceFinder.getIsFind()){
            ToastUtil.show(context, "正在获取中，请稍后");
            return false;
        }
        return true;
    }

    private void insertLocalFilegrouping(String title, FileFinderInfo info) {
        // Returns early on a null or empty file list, so a category with no files gets no grouping
        // row.
        if (info.getInfos() == null || info.getInfos().size() == 0) {
            return;
        }
        // The last argument is 1 here, where VideoFragment passes 0. The size and count come from
        // FileFinderInfo and its file list.
        DBHelper.getInstance(context).insertLocalFileGroupingBean(new LocalFileGroupingBean(title, info.getSize(), info.getInfos().size(), 1));
        DBHelper.getInstance(context).insertListLocalInfo(setDataSort(info.getInfos()));
    }

    private List<DownloadInfo> setDataSort(List<DownloadInfo> downloadInfos) {
        // Orders the list in place by createTime, descending. For times 3 and 8, s = 8 - 3 = 5 > 0
        // returns 1, so 3 follows 8. A null entry ties with everything.
        Collections.sort(downloadInfos, (o1,o2)-> {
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

    private void initView(View view) {
        rvLocalVoice = view.findViewById(R.id.rvLocalVoice);
        // The adapter holds the list object that is current at this point; later loads replace it
        // through setInfos.
        audioAdapter = new LocalFileGroupingAdapter(context, localVoice, this);
        rvLocalVoice.setAdapter(audioAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rvLocalVoice.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceFinder.destroy();
        // shutdown lets a query that is already submitted run to completion while refusing new
        // ones.
        executorService.shutdown();
    }

}
