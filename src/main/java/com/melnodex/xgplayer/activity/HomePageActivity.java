/*
 * Shows the user's folders (groupings) above the play history, with popup menus to rename, delete
 * or move entries. Data loads on a single background executor. getGroupingData refills the folder
 * list and then queues getHistoryData. That method refills the history and wraps each entry in an
 * AdAddBean. Depending on the configured ad type, it also mixes in ads, then posts message 2000.
 * MyHandler, on the main thread, merges the folder rows and history rows into adapterBeans and
 * gives them to the adapter. Database changes reported through the DBHelper listener, and each
 * onResume, trigger the same reload.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.FilePopupWindow;
import com.melnodex.xgplayer.adapter.GroupingAndHistoryAdapter;
import com.melnodex.xgplayer.adapter.GroupingPopupWindow;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.CreateFilesDialog;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.RenameDialog;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ScreenAdapterUtil;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomePageActivity extends BaseActivityNew implements IData, View.OnClickListener, GroupingAndHistoryAdapter.GroupingAndHistoryAdapterListener, FilePopupWindow.OnItemClickListener, GroupingPopupWindow.OnItemClickListener, CreateFilesDialog.CreateFilesDialogListener {
    private ListView lvGroupingAndHistory;
    private List<GroupingBean> groupingBeanList = new ArrayList<>();
    private List<HistoryBean> dataBeans = new ArrayList<>();
    private List<AdAddBean> adBeans=new ArrayList<>();
    private GroupingAndHistoryAdapter adapter;
    private DBHelper dbHelper;
    private List<AdAddBean> adapterBeans = new ArrayList<>();
    /**
     * One worker thread, so reloads and renames run one at a time in the order they are submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * These four fields hold the row picked in onGroupEdit or onFileEdit; the later popup
     * callbacks (rename, delete, move) act on these saved values.
     */
    private int groupingPosition;
    private GroupingBean groupingBean;
    private int historyPosition;
    private HistoryBean historyBean;
    private MyHandler uiHandler;
    /**
     * Keyed by ad view, filled by AppConfig.getGDTMBHistoryBean for the "gdtmb" ad type and handed
     * to the adapter.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCreateFile:
                new CreateFilesDialog(context).setListener(this).show();
                break;
            case R.id.llMediaLibrary:
                startActivity(new Intent(context, MediaLocalActivity.class));
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, DaShangActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(String name, CreateFilesDialog dialog) {
        GroupingBean groupingBean = new GroupingBean(name, 0L);
        // A duplicate name returns before dismissing, so the dialog stays open for another name.
        if (dbHelper.queryIsExistGroupingBean(groupingBean)) {
            ToastUtil.show(context, "该名称的文件夹已存在");
            return;
        }
        // The dialog closes whether the insert succeeded or failed; only the toast tells the two
        // apart.
        ToastUtil.show(context, dbHelper.insertGroupingBean(groupingBean) ? "创建成功" : "创建失败");
        dialog.dismiss();
    }

    /**
     * 文件编辑
     */
    @Override
    public void onGroupEdit(int groupingPosition, GroupingBean groupingBean, View view) {
        this.groupingPosition = groupingPosition;
        this.groupingBean = groupingBean;
        new GroupingPopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(view)
                .show();
    }

    /**
     * 视频编辑
     */
    @Override
    public void onFileEdit(int historyPosition, HistoryBean historyBean, View view) {
        this.historyPosition = historyPosition;
        this.historyBean = historyBean;
        new FilePopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(view)
                .show();
    }

    /**
     * 文件重命名
     */
    @Override
    public void onGroupRename() {
        new RenameDialog(context, groupingBean.getName())
                .setListener((name, dialog) -> {
                    // The saved bean is renamed in memory, then written to the database, then the
                    // list reloads.
                    groupingBean.setName(name);
                    dbHelper.updateGroupingBean(groupingBean);
                    dialog.dismiss();
                    getGroupingData();
                })
                .show();
    }

    /**
     * 删除文件夹
     */
    @Override
    public void onGroupDelete() {
        new DeleteDialog(context)
                .setContent("是否删除" + groupingBean.getName() + "文件夹？")
                .setListener(dialog -> {
                    // Favorites stored in the folder are deleted by its id before the folder
                    // record itself.
                    dbHelper.deleteInGroupingFavoriteBean(groupingBean.get_id());
                    dbHelper.deleteGroupingBean(groupingBean);
                    ToastUtil.show(context, "删除成功");
                }).show();
    }

    /**
     * 重命名
     */
    @Override
    public void onRename() {
        String fileName = historyBean.getName();
        // Strips only the last extension for editing: "clip.final.mp4" becomes "clip.final", and a
        // name without a dot is used whole.
        String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        new RenameDialog(context, name)
                .setListener((newName, dialog) -> {
                    showProgress();
                    // The file rename and record update run on the worker, and the result goes
                    // back to the UI thread. There the dialog closes only on success, so a failed
                    // name can be edited and retried.
                    executorService.execute(() -> {
                        boolean result = DataUtil.renameAndUpdateData(HomePageActivity.this, historyBean.getFilePath(), newName, historyBean.getVid());
                        runOnUiThread(() -> {
                            hideProgress();
                            if (result) {
                                dialog.dismiss();
                                getGroupingData();
                            }
                            ToastUtil.show(context, result ? "重命名成功" : "重命名失败");
                        });
                    });
                }).show();
    }

    /**
     * 移动至播放列表
     */
    @Override
    public void onMove() {
        // The history entry is converted to a favorite and passed, with the "TYPE_ADD" type, to
        // MoveToGroupingActivity.
        FavoriteBean bean = DataUtil.historyToFavoriteBean(historyBean);
        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_ADD");
        intent.putExtra("EXTRA_DATA", bean);
        startActivity(intent);
    }

    /**
     * 删除
     */
    @Override
    public void onDelete() {
        new DeleteDialog(context).setListener(dialog -> {
            dbHelper.deleteHistoryBean(historyBean);
            ToastUtil.show(context, "删除成功");
        }).show();
    }

    DBHelper.DBChangeListener listener = new DBHelper.DBChangeListener() {
        @Override
        public void onDBChanged() {
            getGroupingData();
        }
    };

    private void initData() {
        uiHandler = new MyHandler(this);
        dbHelper = DBHelper.getInstance(context);
        // Registered under the class name, the same key that onDestroy uses to remove it.
        dbHelper.setListener(getClass().getName(), listener);
        getGroupingData();
    }


    private void getGroupingData() {
        executorService.execute(() -> {
            // The lists are rebuilt under the lock that the handler holds while it copies them.
            synchronized (HomePageActivity.this) {
                groupingBeanList.clear();
                List<GroupingBean> query = dbHelper.queryGroupingBeans();
                if (query != null) {
                    groupingBeanList.addAll(query);
                }
            }
            // Queued from inside the worker task, so on the single thread the history always loads
            // after the folders.
            getHistoryData();
        });
    }

    private void getHistoryData() {
        executorService.execute(() -> {
            synchronized (HomePageActivity.this) {
                dataBeans.clear();
                adBeans.clear();
                List<HistoryBean> query = dbHelper.queryHistoryBeans();
                if (query != null) {
                    if (query.size()!=0){
                        dataBeans.addAll(query);
                    }
                }

                    // Every branch wraps the history as AdAddBeans through changeToAdData. "self"
                    // first mixes entries into dataBeans, while "gdt" and "gdtmb" insert ads into
                    // adBeans afterwards.
                    switch (AppConfig.getPOSType()) {
                        case "self":
                            if (dataBeans != null && !dataBeans.isEmpty()) {
                                // Replaces the list reference rather than refilling it; the
                                // handler passes the current dataBeans reference to the adapter.
                                dataBeans = AppConfig.getMIXHistoryBeans(context, dataBeans);
                            }
                            changeToAdData();
                            break;
                        case "gdt":
                            changeToAdData();
                            addADIntoList();
                            break;
                        case "gdtmb":
                            changeToAdData();
                            addModelADList();
                            break;
                        default:
                            changeToAdData();
                    }
            }

            // Posted after the lock is released; the handler then takes the lock itself to copy
            // the lists.
            uiHandler.sendEmptyMessage(2000);
        });
    }

    private static class MyHandler extends Handler {
        WeakReference<HomePageActivity> weakReference;

        private MyHandler(HomePageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePageActivity activity = weakReference.get();
            // The weak reference lets a finished activity be collected; a late message is then
            // dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 2000:
                    activity.hideProgress();
                    // Holding the lock keeps a concurrent reload from clearing the lists mid-copy;
                    // folder rows always come before history rows.
                    synchronized (activity) {
                        activity.adapterBeans.clear();
                        activity.adapterBeans.addAll(activity.groupingChangeToAdData());
                        activity.adapterBeans.addAll(activity.adBeans);
                    }
                    if (activity.adapter != null) {
                        // adapterBeans is the same list instance the adapter was built with in
                        // initView.
                        activity.adapter.setDataBeans(activity.adapterBeans, activity.dataBeans);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        setTitle("本地视频");
        lvGroupingAndHistory = findViewById(R.id.lvGroupingAndHistory);
        adapter = new GroupingAndHistoryAdapter(context, adapterBeans, this);
        lvGroupingAndHistory.setAdapter(adapter);
        // A transparent selector removes the list's default press highlight.
        lvGroupingAndHistory.setSelector(new ColorDrawable(0));
        findViewById(R.id.ivCreateFile).setOnClickListener(this);
        findViewById(R.id.llMediaLibrary).setOnClickListener(this);
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
    }

    private List<AdAddBean> groupingChangeToAdData() {
        List<AdAddBean> temp = new ArrayList<>();
        if (groupingBeanList != null) {
            for (GroupingBean g : groupingBeanList) {
                AdAddBean bean = new AdAddBean();
                bean.setGroupingBean(g);
                // Folder rows are tagged "grouping"; the history rows built in changeToAdData get
                // no type here.
                bean.setType("grouping");
                temp.add(bean);
            }
        }
        return temp;
    }

    private void changeToAdData() {
        if (dataBeans != null) {
            for (HistoryBean g : dataBeans) {
                AdAddBean bean = new AdAddBean();
                bean.setHistoryBean(g);
                adBeans.add(bean);
            }
        }
    }

    private void addADIntoList() {
        if (adBeans != null) {
            // The returned list replaces adBeans, and the handler later appends it after the
            // folder rows.
            adBeans = AppConfig.getGDTADHistoryBean(adBeans);
        }
    }

    private void addModelADList() {
        if (adBeans != null) {
            adBeans = AppConfig.getGDTMBHistoryBean(adBeans, mAdViewPositionMap);
            // The filled map is handed to the adapter together with the ad-mixed list.
            adapter.setAdViewPositionMap(mAdViewPositionMap);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to adControl.showTPAD instead of the default behaviour;
        // super.onBackPressed is not called here.
        adControl.showTPAD(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
        // Reloads each time the screen returns, on top of the first load started in onCreate.
        getGroupingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before shutdown so that later database changes no longer queue
        // reloads; shutdown lets already queued tasks finish but takes no new ones.
        dbHelper.removeListener(getClass().getName());
        if (adapter != null) {
            adapter.destroyVideo();
        }
        executorService.shutdown();
    }
}
