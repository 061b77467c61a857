/*
 * Lets the user file a favorite into a folder (GroupingBean) and create new folders, either moving
 * the favorite from a previous folder or adding it as a new record. getGroupingData loads the
 * folders on a single-thread executor and marks each one by whether it already holds the
 * favorite's vid. It then signals message 1001 to a Handler that passes the list to the adapter on
 * the main thread. Choosing a folder saves the favorite, adjusts the stored folder sizes and
 * returns result 1001.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.MoveToGroupingAdapter;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.CreateFilesDialog;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoveToGroupingActivity extends BaseActivityNew implements IData, View.OnClickListener,
        CreateFilesDialog.CreateFilesDialogListener, MoveToGroupingAdapter.GroupingListener {


    private RecyclerView recyclerGrouping;
    private FavoriteBean favoriteBean;
    /**
     * A single worker thread runs the folder loads one after another, so two getGroupingData calls
     * never clear and refill groupingBeanList at the same time.
     */
    private ExecutorService executorService;
    private List<GroupingBean> groupingBeanList;
    private MoveToGroupingAdapter groupingAdapter;
    private MyHandler uiHandler;
    private DBHelper dbHelper;
    private String handlerType;
    private GroupingBean previousGroupingBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_move_to_grouping;
    }

    @Override
    protected void initView() {
        recyclerGrouping = findViewById(R.id.recyclerGrouping);
        findViewById(R.id.ivCreateFile).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        groupingAdapter = new MoveToGroupingAdapter(context, this);
        recyclerGrouping.setAdapter(groupingAdapter);
        recyclerGrouping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executorService = Executors.newSingleThreadExecutor();
        groupingBeanList = new ArrayList<>();
        uiHandler = new MyHandler(this);
        initData();
    }

    private void initData() {
        favoriteBean = (FavoriteBean) getIntent().getSerializableExtra("EXTRA_DATA");
        handlerType = getIntent().getStringExtra("EXTRA_TYPE");
        previousGroupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_PREVIOUS");
        dbHelper = DBHelper.getInstance(context);
        // EXTRA_TYPE must be present, or equals is called on null. Any value other than
        // "TYPE_MOVE" leaves the title unset and is saved as an insert by saveFavoriteBean.
        if (handlerType.equals("TYPE_MOVE")) {
            setTitle("移动到");
        } else if (handlerType.equals("TYPE_ADD")) {
            setTitle("加入到");
        }
        getGroupingData();
    }

    @Override
    public void onSelect(GroupingBean groupingBean) {
        // The target folder id is set before saving, so the updated or inserted record belongs to
        // the chosen folder.
        favoriteBean.setGroupId(groupingBean.get_id());
        boolean isSuccess = saveFavoriteBean();
        ToastUtil.show(context, isSuccess ? "成功" : "失败");
        if (isSuccess) {
            // Sizes are kept as running totals. For example, a target folder of 500 receiving a
            // favorite of 120 becomes 620, and under TYPE_MOVE a previous folder of 300 drops to
            // 180, so previousGroupingBean must be supplied for moves.
            groupingBean.setFileSize(groupingBean.getFileSize() + favoriteBean.getFileSize());
            dbHelper.updateGroupingBean(groupingBean);
            if (handlerType.equals("TYPE_MOVE")) {
                long fileSize = previousGroupingBean.getFileSize() - favoriteBean.getFileSize();
                previousGroupingBean.setFileSize(fileSize);
                dbHelper.updateGroupingBean(previousGroupingBean);
            }
            // Result 1001 is set only on success; after a failure the screen stays open with the
            // failure toast.
            setResult(1001);
            finish();
        }
    }

    private boolean saveFavoriteBean() {
        if (handlerType.equals("TYPE_MOVE")) {
            return dbHelper.updateFavoriteBean(favoriteBean);
        } else {
            return dbHelper.insertFavoriteBean(favoriteBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCreateFile:
                new CreateFilesDialog(context).setListener(this).show();
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    public void onConfirm(String name, CreateFilesDialog createFilesDialog) {
        // A new folder starts with size 0. If the name already exists, the dialog stays open so
        // the user can pick another name.
        GroupingBean groupingBean = new GroupingBean(name, 0L);
        if (dbHelper.queryIsExistGroupingBean(groupingBean)) {
            ToastUtil.show(context, "该名称的文件夹已存在");
            return;
        }
        boolean isSuccess = dbHelper.insertGroupingBean(groupingBean);
        ToastUtil.show(context, isSuccess ? "创建成功" : "创建失败");
        createFilesDialog.dismiss();
        // Reloads the list so the new folder appears, marked against the current favorite.
        getGroupingData();
    }

    private void getGroupingData() {
        executorService.execute(() -> {
            groupingBeanList.clear();
            List<GroupingBean> list = dbHelper.queryGroupingBeans();
            if (list != null) {
                for (GroupingBean groupingBean : list) {
                    groupingBean.setExist(dbHelper.queryFavoriteBeanIsExistFromVidAndGroupId(favoriteBean.getVid(), groupingBean.get_id()));
                }
                groupingBeanList.addAll(list);
            }
            // Sent even when the query returned null, so the adapter then receives the emptied
            // list.
            uiHandler.sendEmptyMessage(1001);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the executor from accepting new loads; a load already queued may still finish and
        // post 1001, which the Handler ignores once the activity has been collected.
        executorService.shutdown();
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity from being collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<MoveToGroupingActivity> weakReference;

        private MyHandler(MoveToGroupingActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoveToGroupingActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1001:
                    if (activity.groupingAdapter != null) {
                        activity.groupingAdapter.setDatas(activity.groupingBeanList);
                    }
                    break;
            }

        }
    }
}
