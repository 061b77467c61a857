/*
 * Lists the favorite files of the group passed in "EXTRA_DATA", wrapping each in an AdAddBean with
 * ad rows mixed in according to the configured ad type. Loading runs on a single-thread executor:
 * initData fills dataBeans and adBeans while holding the activity's lock, then sends message 2000
 * to MyHandler. On the main thread, the handler copies adBeans into adapterBeans, the list the
 * adapter displays, and switches between the list and the empty hint. A DBHelper change, a
 * successful rename or delete, or a known result from the move or add screens all re-run initData.
 * The group's stored file size is reduced for each deleted file and reset to 0 when the list is
 * empty.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.FavoriteAdapter;
import com.melnodex.xgplayer.adapter.FilePopupWindow;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.RenameDialog;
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

public class FavoriteActivity extends BaseActivityNew implements IData, View.OnClickListener, FavoriteAdapter.FavoriteAdapterListener, FilePopupWindow.OnItemClickListener {

    private ListView listView;
    private View llHint;
    /**
     * The raw favorites of the group, written on the worker thread. In "self" mode it is replaced
     * by the mixed list from AppConfig.
     */
    private List<FavoriteBean> dataBeans = new ArrayList<>();
    private FavoriteAdapter adapter;
    private DBHelper dbHelper;
    private ExecutorService executorService;
    private GroupingBean groupingBean;
    /**
     * The row picked by onItemEdit. The popup callbacks onRename, onMove and onDelete all act on
     * it.
     */
    private FavoriteBean favoriteBean;
    /**
     * Rows built on the worker thread. The gdt modes replace this with a new list returned by
     * AppConfig.
     */
    private List<AdAddBean> adBeans = new ArrayList<>();

    private LinearLayout adLayout;
    /**
     * This instance is handed to the adapter in initView and is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<AdAddBean> adapterBeans = new ArrayList<>();
    /**
     * Filled by addModelADList with ad views and their row positions, then passed to the adapter.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();

    private MyHandler uiHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group must be in the intent; getName on a missing extra would throw here.
        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_DATA");
        setTitle(groupingBean.getName());

        // A single worker thread runs loads and renames one at a time, in the order they were
        // submitted.
        executorService = Executors.newSingleThreadExecutor();
        uiHandler = new MyHandler(this);
        dbHelper = DBHelper.getInstance(context);
        // Registered under the class name, and removed under the same key in onDestroy.
        dbHelper.setListener(getClass().getName(), listener);
        // super.onCreate has already run initView, so the adapter and views exist by the time
        // message 2000 arrives.
        initData();
    }

    @Override
    protected void initView() {

        setTitleRightImageView(R.drawable.ic_add);
        findViewById(R.id.llRight).setOnClickListener(this);
        findViewById(R.id.tvAdd).setOnClickListener(this);

        llHint = findViewById(R.id.llHint);
        adLayout = findViewById(R.id.AdLinearLayout);
        listView = findViewById(R.id.gridView);

        adapter = new FavoriteAdapter(context, adapterBeans, this);
        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(0));
    }

    private void initData() {
        // Runs on the worker thread; the adapter's list is only touched later by the handler on
        // the main thread, which copies under the same lock.
        executorService.execute(() -> {
            synchronized (FavoriteActivity.this) {
                dataBeans.clear();
                adBeans.clear();
                List<FavoriteBean> beans = dbHelper.queryFavoriteBeansByGroupId(groupingBean.get_id());
                if (beans != null) {
                    dataBeans.addAll(beans);
                }

                // Chooses how rows are built. "self" replaces a non-empty dataBeans with
                // AppConfig's mixed list before wrapping. "gdt" and "gdtmb" wrap first and then
                // let AppConfig add ad rows, with "gdtmb" also recording ad view positions. Any
                // other value only wraps.
                switch (AppConfig.getPOSType()) {
                    case "self":
                        if (dataBeans != null && !dataBeans.isEmpty()) {
                            dataBeans = AppConfig.getMIXFavoriteBeans(context, dataBeans);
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
                        break;
                }
            }
            // Sent after the lock is released, even when the query returned null, so the screen
            // always refreshes, possibly to the empty hint.
            uiHandler.sendEmptyMessage(2000);
        });
    }

    @Override
    public void onItemEdit(int position, FavoriteBean bean, View clickView) {
        favoriteBean = bean;
        // Opens the item menu with the move option, positioned from the tapped view and adjusted
        // for a notched screen.
        new FilePopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this)).setOnItemClickListener(this).setMove().setClickView(clickView).show();
    }

    @Override
    public void onFileNotExist(int position, FavoriteBean bean, View clickView) {
        // Removes the missing file's record and subtracts its size from the group before telling
        // the user.
        deleteFile(bean);
        ToastUtil.show(context, "已经删除不存在的记录");
    }

    @Override
    public void onRename() {
        // The dialog is prefilled with the name up to its last dot, e.g. "clip.mp4" becomes
        // "clip"; a name without a dot is shown whole.
        String fileName = favoriteBean.getName();
        new RenameDialog(context, fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName).setListener((name, dialog) -> {

            // The rename runs on the worker thread, and the result comes back through
            // runOnUiThread. The dialog is dismissed and the list reloaded only on success, so a
            // failed rename leaves the dialog open for another try.
            showProgress();

            executorService.execute(() -> {

                boolean renamed = DataUtil.renameAndUpdateData(FavoriteActivity.this, favoriteBean.getFilePath(), name, favoriteBean.getVid());
                runOnUiThread(() -> {
                    hideProgress();
                    if (renamed) {
                        dialog.dismiss();
                        initData();
                    }
                    ToastUtil.show(context, renamed ? "重命名成功" : "重命名失败");
                });

            });
        }).show();
    }

    @Override
    public void onMove() {
        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_MOVE");
        intent.putExtra("EXTRA_DATA", favoriteBean);
        intent.putExtra("EXTRA_PREVIOUS", groupingBean);
        // onActivityResult branches on result codes 1001 and 1002 set by the started screens. Any
        // other result, such as a cancel, leaves the list as it is.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onDelete() {
        // Runs only after the user confirms. It deletes the record, updates the group size, and
        // reloads.
        new DeleteDialog(context).setContent("是否将文件从分组中删除？").setListener(dialog -> {
            deleteFile(favoriteBean);
            ToastUtil.show(context, "删除成功");
            initData();
        }).show();
    }

    /**
     * The new group size is the old size minus the file's size, for example 500 − 120 = 380, saved
     * back to the group row.
     */
    private void deleteFile(FavoriteBean bean) {
        dbHelper.deleteFavoriteBean(bean);
        long fileSize = groupingBean.getFileSize() - bean.getFileSize();
        groupingBean.setFileSize(fileSize);
        dbHelper.updateGroupingBean(groupingBean);
    }

    @Override
    public void onClick(View v) {
        // The add label and the right title icon both open the local media picker for this group.
        switch (v.getId()) {
            case R.id.tvAdd:
            case R.id.llRight:
                Intent intent = new Intent(context, MediaLocalActivity.class);
                intent.putExtra("EXTRA_GROUP_DATA", groupingBean);
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed screen alive.
     * Messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<FavoriteActivity> weakReference;

        private MyHandler(FavoriteActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 2000) {
                activity.hideProgress();
                // Copies under the same lock the worker holds while building, so it never copies a
                // half-built adBeans.
                synchronized (activity) {
                    activity.adapterBeans.clear();
                    activity.adapterBeans.addAll(activity.adBeans);
                }
                if (activity.adapterBeans == null || activity.adapterBeans.size() == 0) {
                    // An empty list resets the group's stored size to 0 and shows the hint instead
                    // of the list.
                    activity.groupingBean.setFileSize(0);
                    activity.dbHelper.updateGroupingBean(activity.groupingBean);
                    activity.llHint.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                } else {
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.llHint.setVisibility(View.GONE);
                    if (activity.adapter != null) {
                        // Besides the adapterBeans list given in the constructor, the adapter also
                        // receives the current dataBeans.
                        activity.adapter.setDataBeans(activity.dataBeans);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Appends one AdAddBean per favorite to adBeans, keeping the favorites' order.
     */
    private void changeToAdData() {
        if (dataBeans == null) {
            return;
        }
        for (FavoriteBean bean : dataBeans) {
            AdAddBean adBean = new AdAddBean();
            adBean.setFavoriteBean(bean);
            adBeans.add(adBean);
        }
    }

    private void addADIntoList() {
        if (adBeans == null) {
            return;
        }
        adBeans = AppConfig.getGDTADHistoryBean(adBeans);
    }

    private void addModelADList() {
        if (adBeans == null) {
            return;
        }
        adBeans = AppConfig.getGDTMBHistoryBean(adBeans, mAdViewPositionMap);
        adapter.setAdViewPositionMap(mAdViewPositionMap);
    }

    /**
     * Any database change reported by DBHelper triggers a full reload.
     */
    DBHelper.DBChangeListener listener = () -> initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.removeListener(getClass().getName());
        if (adapter != null) {
            adapter.destroyVideo();
        }
        // shutdown lets already queued tasks finish but accepts no new ones.
        executorService.shutdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            groupingBean = dbHelper.queryGroupingBeanById(groupingBean.get_id());
            initData();
        } else if (resultCode == 1002) {
            ToastUtil.show(context, "添加成功");
            groupingBean = dbHelper.queryGroupingBeanById(groupingBean.get_id());
            initData();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the ad on every resume, into the layout's ad container.
        adControl.addAdNew(adLayout,this);
    }
}
