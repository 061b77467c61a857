/*
 * Lists the local videos stored under one named group and lets the user play, rename, delete or
 * add them to a group. When started with a target group it becomes a picker that adds the checked
 * videos to that group. loadData reads the rows for the group's name on a single-thread executor
 * and labels date bands through getTimeTypeData. It then swaps the list in on the UI thread, and
 * message 2000 hands it to the adapter. Edit actions go through a popup whose callbacks act on the
 * video saved in localInfo by onItemEdit, so onRename, onAdd and onDelete rely on that call coming
 * first.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.LocalListAdapter;
import com.melnodex.xgplayer.adapter.MediaLocalPopupWindow;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.RenameDialog;
import com.melnodex.xgplayer.file.FileUtil;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ScreenAdapterUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalFileListActivity extends BaseActivityNew implements IData, LocalListAdapter.Listener, MediaLocalPopupWindow.OnItemClickListener {

    /**
     * loadData replaces this list wholesale on the UI thread. The check flags set by onSelector
     * live on these entries, so a reload replaces the entries that hold them.
     */
    private List<DownloadInfo> localVideoList = new ArrayList<>();
    private LocalListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LocalFileGroupingBean localFileGroupingBean;
    private GroupingBean groupingBean;
    /**
     * The video whose edit popup was opened last; onRename, onAdd and onDelete all act on it.
     */
    private DownloadInfo localInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts here, and the results appear once uiHandler receives 2000.
        loadData();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_local_file_list;
    }

    @Override
    protected void initView() {
        // This extra is required: its name becomes the title and is the key for the database
        // query.
        localFileGroupingBean = (LocalFileGroupingBean)getIntent().getSerializableExtra("EXTRA_DATA");

        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_GROUP_DATA");
        // A group in the intent turns on picking mode. The group's current members are loaded so
        // they cannot be checked again, and the confirm button is shown.
        if (groupingBean != null) {
            favoriteBeansInGroup =  DBHelper.getInstance(context).queryFavoriteBeansByGroupId(groupingBean.get_id());
            setTitleRight("确定");
            setRightShow(true);
        } else {
            setRightShow(false);
        }

        setTitle(localFileGroupingBean.getName());
        findViewById(R.id.llRight).setOnClickListener(view -> {
            List<DownloadInfo>entities = getCheckList();
            if (entities == null || entities.size() == 0) {
                ToastUtil.show(context, "请选择添加的文件");
            } else {
                addDataBeGrouping(entities);
                // Result code 1002 tells the caller that videos were added.
                setResult(1002);
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The last argument tells the adapter whether to show selection controls.
        mAdapter = new LocalListAdapter(context, localVideoList, this, groupingBean != null);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
    }

    /***
     * 添加到分组内
     */
    private void addDataBeGrouping(List<DownloadInfo> entities) {
        // Each checked video becomes a FavoriteBean row carrying the group's id, and the group's
        // stored size grows by the sum of their sizes. For example, files of 3,000 and 5,000 bytes
        // take a group at 10,000 to 18,000.
        long addSize = 0;

        for (DownloadInfo entity : entities) {
            FavoriteBean itemListEntity = DataUtil.downloadToFavoriteBean(entity);
            itemListEntity.setGroupId(groupingBean.get_id());
            DBHelper.getInstance(context).insertFavoriteBean(itemListEntity);
            addSize += entity.getFileSize();
        }

        groupingBean.setFileSize(groupingBean.getFileSize() + addSize);
        DBHelper.getInstance(context).updateGroupingBean(groupingBean);
    }

    private List<DownloadInfo>getCheckList(){
        List<DownloadInfo>  entities = new ArrayList<>();
        for (DownloadInfo info : localVideoList) {
            if (info.isCheck()){
                entities.add(info);
            }
        }
        return entities;
    }

    @Override
    public void onPlay(int position, DownloadInfo info, View view) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", info.getCid());
        intent.putExtra("EXTRA_VID", info.getVid());

        intent.putExtra("EXTRA_TITLE", info.getName_cid());
        intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
        intent.putExtra("EXTRA_DATA", info);
        intent.putExtra("EXTRA_PLATFORM", info.getPlatform());

        intent.putExtra("cid_scal_big", info.getCid_scal_big());
        intent.putExtra("cid_scal_small", info.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", info.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", info.getCid_thumbnail());

        // File type 0 maps to play type 0, and any other file type maps to 1.
        intent.putExtra("EXTRA_PLAY_TYPE", info.getFileType() == 0 ? 0 : 1);
        intent.putExtra("EXTRA_GROUP_NAME", localFileGroupingBean.getName());
        intent.setClass(context, PlayActivity.class);
        startActivity(intent);

    }

    @Override
    public void onItemEdit(int position, DownloadInfo localInfo, View view) {

        this.localInfo = localInfo;
        new MediaLocalPopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(view)
                .show();
    }

    @Override
    public void onItemDelete(int position, DownloadInfo entity, View view) {
        // Only database rows are removed here, both the group records and the local record. The
        // file stays on disk, unlike in onDelete.
        deleteFile(entity);
        ToastUtil.showLong(context, "已经删除不存在的文件");
        loadData();
    }

    @Override
    public void onSelector(int position, boolean check) {
        DownloadInfo entity = localVideoList.get(position);

        //判断是否存在文件夹内
        if (isHaveGrouping(entity)) {
            ToastUtil.show(context, "文件夹已存在该文件");
            return;
        }

        // The adapter reports the old state, so it is inverted here, and the refresh goes through
        // the same 2000 message as a reload.
        entity.setCheck(!check);
        uiHandler.sendEmptyMessage(2000);
    }

    private List<FavoriteBean> favoriteBeansInGroup = new ArrayList<>();

    private boolean isHaveGrouping(DownloadInfo entity) {
        for (FavoriteBean bean : favoriteBeansInGroup) {
            if (bean.getVid().equals(entity.getVid())) {
                return true;
            }
        }
        return false;
    }

    private void deleteFile(DownloadInfo entity){
        //删除文件夹里面得数据
        DBHelper.getInstance(context).updateDeleteFileToGroupingBean(entity.getVid());
        //删除本地数据
        DBHelper.getInstance(context).deleteLocalInfo(entity);
    }

    @Override
    public void onRename() {
        // The dialog starts with the name up to its last dot, e.g. "clip.mp4" shows "clip"; a name
        // without a dot is shown whole.
        String fileName = localInfo.getName();
        new RenameDialog(context, fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName)
                .setListener((name, dialog) -> {
                    showProgress();
                    // The rename and the database update run off the UI thread, and the result is
                    // reported back on it. On failure the dialog stays open so the user can try
                    // again.
                    executorService.execute(() -> {
                        boolean rename = DataUtil.renameAndUpdateData(LocalFileListActivity.this, localInfo.getDir(), name, localInfo.getVid());
                        runOnUiThread(() -> {
                            hideProgress();
                            if (rename) {
                                dialog.dismiss();
                                loadData();
                            }
                            ToastUtil.show(context, rename ? "重命名成功" :"重命名失败");
                        });
                    });
                })
                .show();
    }

    @Override
    public void onAdd() {
        // The video is converted to a FavoriteBean and handed to MoveToGroupingActivity with
        // TYPE_ADD, where the group is chosen.
        FavoriteBean favoriteBean = DataUtil.downloadToFavoriteBean(localInfo);

        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_ADD");
        intent.putExtra("EXTRA_DATA", favoriteBean);
        startActivity(intent);
    }

    @Override
    public void onDelete() {
        new DeleteDialog(context).setContent("是否将该视频从手机中永久删除？").setListener(dialog -> {
                    // The file is removed from storage first, and then its database rows through
                    // deleteFile.
                    FileUtil.deleteFile(new File(localInfo.getDir()));
                    deleteFile(localInfo);
                    ToastUtil.show(context, "删除成功");
                    loadData();
                }).show();
    }

    public Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000://刷新本地文件列表

                    hideProgress();

                    // Skips the refresh when no adapter exists yet.
                    if (mAdapter == null) return;
                    mAdapter.setInfos(localVideoList);
                    break;
            }
        }
    };

    /**
     * A single worker thread means reloads and renames run in the order they were queued.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public void loadData() {
        showProgress();
        // The background task reads the rows; the list is replaced on the UI thread, and setInfos
        // then hands it to the adapter.
        executorService.execute(() -> {
            List<DownloadInfo> datas = DBHelper.getInstance(context).queryLocalVideoInfosBeGroupName(localFileGroupingBean.getName());
            List<DownloadInfo> infos = getTimeTypeData(datas);
            runOnUiThread(() -> {
                localVideoList = infos;
                uiHandler.sendEmptyMessage(2000);
            });
        });
    }

    /**
     * 更新时间
     */
    private List<DownloadInfo> getTimeTypeData(List<DownloadInfo> datas) {
        // The band edges are local midnight today and yesterday, then exactly one week and one
        // month before now.
        long toDayTime = getTodayTime();
        long yesterdayTime = getYesterdayTime();
        long weekTime = getWeekTime();
        long monthTime = getMonthTime();

        boolean isHaveToTime = false;
        boolean isHaveYestTime = false;
        boolean isHaveWeekTime = false;
        boolean isHaveMonthTime = false;

        // Only the first entry that falls in each band gets a label. The loop ends at the first
        // entry older than a month, which gets "更早", and entries after it are not labelled here.
        // For example, with today's midnight at T, entries at T+2h, T+1h and T-3h get "今天",
        // nothing, and "昨天". Because the checks run from newest band to oldest, each label marks
        // the start of a band when datas is ordered newest first.
        for (DownloadInfo info : datas) {
            if (info.getCreateTime() > toDayTime) {
                if (isHaveToTime) continue;
                info.setDateType("今天");
                isHaveToTime = true;
            } else if (info.getCreateTime() > yesterdayTime) {
                if (isHaveYestTime) continue;
                info.setDateType("昨天");
                isHaveYestTime = true;
            } else if (info.getCreateTime() > weekTime) {
                if (isHaveWeekTime) continue;
                info.setDateType("一周内");
                isHaveWeekTime = true;
            } else if (info.getCreateTime() > monthTime) {
                if (isHaveMonthTime) continue;
                info.setDateType("一月内");
                isHaveMonthTime = true;
            } else {
                info.setDateType("更早");
                break;
            }
        }

        return datas;
    }

    /**
     * Local midnight at the start of today, in milliseconds.
     */
    private long getTodayTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 昨天
     */
    private long getYesterdayTime() {

        // Midnight at the start of yesterday, in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayTime());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * One week before the current moment, not rounded to midnight.
     */
    private long getWeekTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.getTimeInMillis();
    }

    /**
     * One calendar month before now, also not rounded to midnight.
     */
    private long getMonthTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    private List<DownloadInfo>setDataSort(List<DownloadInfo>list){
        // Sorts in place, newest creation time first, and returns the same list.
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor, so it takes no new tasks once the activity is gone.
        executorService.shutdown();
    }
}
