/*
 * Shows a three-column grid of online videos for one query, with pull-to-refresh and pull-up
 * paging. Each load starts on the UI thread in loadData, which fetches on a single background
 * thread. There it wraps the results into ad-capable beans, mixing in ads according to AppConfig's
 * placement type, and posts the outcome back to uiHandler as a numbered message. The handler then
 * replaces or appends the shown list depending on loadType and advances pageIndex, so loadType
 * must be set before each load starts. The first load is queued from onCreate, and every handler
 * case returns early while adapter is null.
 */
package com.melnodex.xgplayer.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.OnlineVideoListActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.FilterData;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.swiperecyclerview.SwipeRecyclerView;
import com.melnodex.xgplayer.ui.adapter.OnlineContentAdapter;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.Tools;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"HandlerLeak", "ValidFragment"})
public class OnLineContentnFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, IData, OnlineContentAdapter.Listener {
    public static final String EXTRA = "extra";
    // Query taken from the fragment arguments; refresh and load-more build new queries from its
    // platform plus filterBean and auto_id.
    private QueryParam queryParam;
    private OnlineContentAdapter adapter;
    private SwipeRecyclerView mGridView;
    private TextView mEmptyView;
    // Read by message 2000 to choose between replacing the list (REFRESH) and appending to it
    // (LOAD); also passed to AppConfig on the worker thread when ads are inserted.
    private LoadType loadType;
    private DataHelper dataHelper;
    private Context context;
    private String auto_id = "";
    private FilterData filterBean;
    // Raw results of the latest fetch, rebuilt inside the executor task; its size before clearing
    // tells an empty result from the end of paging.
    private List<MediaDataListBean> showBeans = new ArrayList<MediaDataListBean>();
    // Everything currently handed to the adapter; changed only on the main thread.
    private List<ADVideoDataListBean> adapterBeans = new ArrayList<ADVideoDataListBean>();
    // Wrapped beans of the latest page, rebuilt on the worker and sent to the handler as a copy.
    private List<ADVideoDataListBean> adBeans = new ArrayList<ADVideoDataListBean>();
    // One thread, so loads run one at a time in submission order and never rebuild showBeans and
    // adBeans at once.
    private final ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    private boolean isFirst = true;

    /**
     * 当前页
     */
    private int pageIndex = 0;

    BroadcastReceiver receiver;

    // Runs on the main thread. Codes: 1000 starts a load, 2000 delivers a page, 3000 means nothing
    // was found at all, 4000 means there is no further page.
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    // adapter is null before onCreateView creates it and after onDestroy clears
                    // it.
                    if (adapter == null)
                        return;
                    // Clears the shown list before the first load so the refresh starts from
                    // empty.
                    adapterBeans.clear();
                    QueryParam param = (QueryParam) msg.obj;
                    loadData(param);
                }
                break;
                // 成功获取数据
                case 2000: {

                    if (adapter == null)
                        return;

                    if (mGridView != null)
                        mGridView.complete();
                    @SuppressWarnings("unchecked")
                    List<ADVideoDataListBean> temporary_addBeans = (List<ADVideoDataListBean>) msg.obj;
                    // An empty page leaves the list and pageIndex unchanged.
                    if (temporary_addBeans == null || temporary_addBeans.isEmpty()) {
                        return;
                    }
                    // Snapshot of the worker's copy of its adBeans.
                    List<ADVideoDataListBean> addBeans = new ArrayList<ADVideoDataListBean>();
                    addBeans.addAll(temporary_addBeans);

                    // A refresh restarts paging and replaces the whole list; the true flag is
                    // passed to addAlbums for this case only.
                    if (loadType == LoadType.REFRESH) {
                        pageIndex = 0;
                        adapterBeans.clear();
                        if (addBeans.size() > 0) {
                            adapterBeans.addAll(temporary_addBeans);
                            adapter.addAlbums(adapterBeans, true);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (loadType == LoadType.LOAD) {
                        adapterBeans.addAll(temporary_addBeans);
                        adapter.addAlbums(adapterBeans, false);
                        adapter.notifyDataSetChanged();
                    }

                    // Example: a refresh sets pageIndex to 0 and this raises it to 1, so the next
                    // load-more requests page "1" and, on success, moves it to 2.
                    pageIndex++;

                }
                break;
                case 3000: {
                    if (adapter == null)
                        return;
                    if (mGridView != null) {
                        mGridView.complete();
                        mEmptyView.setText("对不起，暂时没找到可供播放的影片..");
                        // The empty view shows the not-found text set on the line above.
                        mGridView.setEmptyView(mEmptyView);
                    }
                }
                break;
                case 4000: {
                    if (adapter == null)
                        return;
                    if (mGridView != null) {
                        mGridView.onNoMore("已经是最后一页了哦!");
                        mGridView.complete();
                        Toast.makeText(context, "已经是最后一页了哦!", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            }
        }

    };
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    // The query travels as a Serializable argument, so it is available again when the system
    // recreates the fragment.
    public static OnLineContentnFragment getInstance(QueryParam queryParam) {

        OnLineContentnFragment fragment = new OnLineContentnFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, queryParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAction runs next and replaces this value whenever arguments exist.
        if (savedInstanceState != null) {
            queryParam = (QueryParam) savedInstanceState.getParcelable(EXTRA);
        }

        initAction();

        // Queues the first load instead of calling loadData directly; when the message runs, the
        // handler skips it if the view and adapter are not yet created.
        if (isFirst) {
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = queryParam;
            loadType = LoadType.REFRESH;
            uiHandler.sendMessage(msg);
        }
        isFirst = false;
    }

    // Assumes the arguments hold a non-null QueryParam, since its getters are called right away.
    private void initAction() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            queryParam = (QueryParam) bundle.getSerializable(EXTRA);
            auto_id = queryParam.getAuto_id();
            filterBean = queryParam.getFilterBean();
            loadType = LoadType.REFRESH;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前搜索内容
        if (outState != null) {
            outState.putSerializable(EXTRA, queryParam);
            outState.putInt("Data", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_online_content, container, false);
        // The hosting activity serves as context for data access, toasts and starting activities.
        context = getActivity();
        dataHelper = DataHelper.getInstance(context);
        adapter = new OnlineContentAdapter(context, queryParam, this);

        mGridView = view.findViewById(R.id.result_grid);
        mEmptyView = view.findViewById(R.id.empty);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL);
        mGridView.getRecyclerView().setLayoutManager(manager);
        mGridView.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.red_color));
        // 启用下拉刷新功能
        mGridView.setRefreshEnable(true);
        // 启用上拉加载功能
        mGridView.setLoadMoreEnable(true);
        mGridView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Set before loadData so that message 2000 appends the page rather than replacing
                // the list.
                loadType = LoadType.LOAD;
                System.out.println("上拉加载");

                QueryParam loadMoreParam = new QueryParam(
                        filterBean, auto_id, "" + pageIndex, queryParam.getPlatform());
                loadData(loadMoreParam);
            }
        });

        mGridView.setAdapter(adapter);
        return view;
    }

    private void loadData(final QueryParam param) {

        // Without a network the method returns without posting any message.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Size of the previous fetch. Example: the previous fetch had 20 items and this
                // one returns none, which sends 4000; if the very first fetch returns none, 3000
                // is sent.
                int showBeans_size = showBeans.size();
                showBeans.clear();
                adBeans.clear();
                List<MediaDataListBean> tempShowBeans = dataHelper
                        .getVideoDataBeans(param);
                if (tempShowBeans != null) {
                    showBeans.addAll(tempShowBeans);
                }
                if (showBeans.size() > 0) {
                    // Every branch wraps the results through changeToAdData. "self" mixes items
                    // into the raw list before wrapping, while "gdt" and "gdtmb" insert ads after
                    // wrapping.
                    switch (AppConfig.getPOSType()) {
                        case "self":

                            if (showBeans != null && !showBeans.isEmpty()) {
                                showBeans = AppConfig.getMIXVideoDataListBeans(
                                        context, showBeans);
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

                    // 成功获取数据
                    Message msg = new Message();
                    msg.what = 2000;
                    // Sends a copy of adBeans, which the next load clears and refills on this
                    // thread.
                    msg.obj = new ArrayList<ADVideoDataListBean>(adBeans);
                    uiHandler.sendMessage(msg);
                } else {

                    if (showBeans_size == 0) {
                        // 一条数据都没有
                        uiHandler.sendEmptyMessage(3000);
                    } else {
                        // 没有更多的数据
                        uiHandler.sendEmptyMessage(4000);
                    }
                }
            }
        });
    }

    /**
     * 将网络请求回来都数据进行转换
     */
    private void changeToAdData() {
        // Appends to adBeans, which the running task cleared first, so adBeans holds only this
        // page.
        if (showBeans != null) {
            for (MediaDataListBean bean : showBeans) {
                ADVideoDataListBean videoBean = new ADVideoDataListBean();
                videoBean.setVideoDataListBean(bean);
                adBeans.add(videoBean);
            }
        }
    }

    /**
     * 如果拉取广点通的数据，添加广点通原生广告到列表
     */
    private void addADIntoList() {

        if (adBeans != null) {
            // Replaces adBeans with AppConfig's list, built with the current loadType and
            // pageIndex.
            adBeans = AppConfig.getGDTADVideoDataListBeans(adBeans, loadType, pageIndex);
        }
    }

    private void addModelADList() {
        if (adBeans != null) {
            // mAdViewPositionMap is a field, so the same map is passed on every gdtmb load.
            adBeans = AppConfig.getGDTMBVideoDataListBeans(adBeans, mAdViewPositionMap, loadType, pageIndex);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null && context != null)
            context.unregisterReceiver(receiver);
        adapter = null;
        executorService.shutdown();
        System.gc();
    }

    // Only resets loadType, pageIndex and auto_id; the next refresh or load-more then queries with
    // the new auto_id.
    class Type extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent == null)
                return;
            loadType = LoadType.REFRESH;
            auto_id = intent.getStringExtra("EXTRA_TYPE");
            QueryParam typeParam = new QueryParam(filterBean, auto_id, "0",
                    queryParam.getPlatform());
            pageIndex = 0;
        }

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        loadType = LoadType.REFRESH;
        // A refresh always asks for page "0"; pageIndex is reset only when message 2000 arrives.
        QueryParam refreshParam = new QueryParam(filterBean,
                auto_id, "0", queryParam.getPlatform());
        mEmptyView.setText("加载中...");
        System.out.println("下拉刷新");
        loadData(refreshParam);
    }

    /**
     * @param videoId  视频的ID
     * @param title    视频名称
     * @param platform 视频平台
     */
    @Override
    public void onVideoClick(String videoId, String title, String platform) {
        // Passes the clicked video's id, title and platform to OnlineVideoListActivity under these
        // extra keys.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", videoId);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("platform", platform);

        intent.setClass(context, OnlineVideoListActivity.class);
        context.startActivity(intent);
    }

}
