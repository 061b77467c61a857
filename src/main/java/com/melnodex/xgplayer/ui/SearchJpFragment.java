/*
 * Shows the first search tab's results in an XListView with pull-to-refresh and load-more paging.
 * A receiver registered in onCreate takes the keyword and platform from the activity's search
 * broadcast, for VIP users only, and posts message 1000 to MyUiHandle, which shows a progress
 * dialog and calls loadData. loadData fetches one page on a single background thread and wraps the
 * results into adBeans under the fragment's lock. It then posts 2000 (results), 3000 (failure) or
 * 4000 (empty page) back to the main thread. There the handler replaces or extends adapterBeans
 * according to loadType and adjusts startIndex, and when nothing is found it switches
 * SearchCanPayActivity to its second tab.
 */
package com.melnodex.xgplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.ui.adapter.JpAdapter;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.Tools;
import com.melnodex.xgplayer.views.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchJpFragment extends Fragment implements IData{

    private XListView mXListView;
    private JpAdapter adapter;
    private Activity context;
    /**
     * Backing list of JpAdapter. Only MyUiHandle changes it, on the main thread, each time
     * followed by notifyDataSetChanged.
     */
    private final List<ADVideoDataListBean> adapterBeans = new ArrayList<>();
    private MyUiHandle uiHandler;
    private List<MediaDataListBean> beans = new ArrayList<>();
    /**
     * The latest page, wrapped for the adapter. The worker thread writes it and the handler reads
     * it, both holding the fragment's monitor.
     */
    private List<ADVideoDataListBean> adBeans = new ArrayList<>();
    private DataHelper dataHelper;
    /**
     * A single thread, so overlapping requests run one after another in submission order, and
     * their result messages arrive in that order.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);
    private String searchKey = "";
    //分页起止下标
    private int startIndex = 0;
    /**
     * endIndex is kept ten past startIndex; the page number sent to the server is startIndex / 10
     * + 1.
     */
    private int endIndex = startIndex + 10;
    private ProgressDialog progressDialog;
    private String platform = "";//平台，加载该平台的节目

    private SearchRecevier receiver;
    /**
     * Set to REFRESH or LOAD before each load and read when the result arrives, to decide between
     * replacing and appending. It is null until the first load.
     */
    private LoadType loadType;

    /**
     * Cached so onCreateView inflates and wires the list only once; later calls reuse the same
     * view, list and adapter.
     */
    private View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        uiHandler = new MyUiHandle(this);
        //接收搜索关键字广播
        receiver = new SearchRecevier();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.duoduoapp.nbplayer.ACTION_SEARCH");
        // Registered on the activity context and unregistered in onDestroy, so the receiver lives
        // as long as the fragment, not just its view.
        context.registerReceiver(receiver, intentFilter);
        dataHelper = DataHelper.getInstance(context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // shutdown lets a load that is already queued finish, but refuses new ones.
        executorService.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_search_jp, container, false);
            mXListView = view.findViewById(R.id.xlistview);
            adapter = new JpAdapter(context, adapterBeans);
            mXListView.setAdapter(adapter);

            mXListView.setPullLoadEnable(true);
            mXListView.setPullRefreshEnable(true);
            mXListView.setAutoLoadEnable(false);
            mXListView.setXListViewListener(listener);
        }
        return view;
    }

    //获取节目
    private void loadData(final QueryParam searchParam){

        // Checked on the calling thread before anything is queued. When offline, the dialog is
        // hidden and no message is posted.
        if(!Tools.isNetworkAvailable(context)){
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            hideLoadDialog();
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if(searchParam == null){
                    return;
                }
                // beans is replaced rather than appended, because each task holds one page.
                // AppConfig mixes the page before it is wrapped.
                beans = AppConfig.getMIXVideoDataListBeans(context, dataHelper.getProgramSearchBeans(searchParam));
                // null means the fetch failed (3000), while an empty list means no more results
                // (4000).
                if(beans == null){
                    uiHandler.sendEmptyMessage(3000);

                } else {
                    if(beans.size() > 0){
                        // Filled under the lock that the handler holds while it copies adBeans.
                        synchronized (SearchJpFragment.this) {
                            adBeans.clear();
                            for (MediaDataListBean bean : beans) {
                                ADVideoDataListBean nbVideoDataListBean = new ADVideoDataListBean();
                                nbVideoDataListBean.setVideoDataListBean(bean);
                                adBeans.add(nbVideoDataListBean);
                            }
                        }
                        // Posted after the lock is released, so the handler can take the lock to
                        // copy adBeans.
                        uiHandler.sendEmptyMessage(2000);

                    } else {
                        uiHandler.sendEmptyMessage(4000);
                    }

                }

            }
        });

    }

    private static class MyUiHandle extends Handler{
        WeakReference<SearchJpFragment> weakReference;
        public MyUiHandle(SearchJpFragment fragment){
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SearchJpFragment fragment = weakReference.get();

            // A fragment no longer attached has no activity to show results or toasts on.
            if(fragment == null || fragment.getActivity() == null){
                return;
            }

            switch (msg.what){
                case 1000: //关键字搜索程序到精品，开始加载数据
                    // Clearing isLoadOver blocks onLoadMore until a result message sets it back.
                    fragment.isLoadOver = false;
                    fragment.showLoadDialog();
                    QueryParam searchParam = (QueryParam) msg.obj;
                    fragment.loadData(searchParam);
                    break;

                case 2000://视频加载成功
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    if (fragment.adapter == null) {
                        return;
                    }
                    //下拉刷新
                    if(fragment.loadType == LoadType.REFRESH){
                        // A refresh restarts paging at page 1 (startIndex 0) and replaces the
                        // shown list with the new page.
                        fragment.startIndex = 0;
                        fragment.endIndex = fragment.startIndex + 10;
                        fragment.adapterBeans.clear();
                        synchronized (fragment) {
                            if(fragment.adBeans.size() > 0){
                                fragment.adapterBeans.addAll(fragment.adBeans);
                            }
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }else if(fragment.loadType == LoadType.LOAD){
                        synchronized (fragment) {
                            // Load-more appends the page; onLoadMore has already advanced
                            // startIndex.
                            fragment.adapterBeans.addAll(fragment.adBeans);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // Stops both the refresh and load-more indicators and stamps the refresh time.
                    fragment.onLoad();
                    // Checked after either kind of load: an empty list sends the user to the
                    // second tab with a hint.
                    if (fragment.adapterBeans.size() == 0) {
                        Toast.makeText(fragment.getActivity(), "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT).show();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && activity instanceof SearchCanPayActivity) {
                            ((SearchCanPayActivity) activity).setViewPagerCurrentItem(1);
                        }
                    }
                    break;

                case 3000:// 数据加载失败
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    fragment.onLoad();
                    // For example, load-more from startIndex 10 moved it to 20 and asked for page
                    // 3. On failure it goes back to 10, so the next load-more asks for page 3
                    // again.
                    if (fragment.loadType == LoadType.LOAD) {
                        // The failed page is asked for again by the next load-more, and what is
                        // shown stays.
                        fragment.startIndex -= 10;
                        fragment.endIndex = fragment.startIndex + 10;
                    } else if (fragment.adapter != null) {
                        fragment.adapterBeans.clear();
                        fragment.adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(fragment.getActivity(), "数据加载失败了", Toast.LENGTH_SHORT).show();
                    break;

                case 4000:// 没有更多的数据
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    fragment.onLoad();
                    // An empty page during load-more only reports the end and keeps the shown
                    // list.
                    if (fragment.loadType == LoadType.LOAD) {
                        Toast.makeText(fragment.getActivity(), "最后一页了", Toast.LENGTH_SHORT).show();
                    } else {
                            // An empty first page clears the list and moves to the second tab, the
                            // same as a 2000 result that leaves the list empty.
                            if (fragment.adapter != null) {
                                fragment.adapterBeans.clear();
                                fragment.adapter.notifyDataSetChanged();
                                Toast.makeText(fragment.getActivity(), "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT).show();
                                FragmentActivity activity = fragment.getActivity();
                                if (activity != null && activity instanceof SearchCanPayActivity) {
                                    ((SearchCanPayActivity) activity).setViewPagerCurrentItem(1);
                                }
                            }
                    }
                    break;

                default:
                    // Any other code only hides the dialog.
                    fragment.hideLoadDialog();
            }
        }
    }

    //搜索关键字广播
    private class SearchRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            //非 VIP 不搜索精品
            if(!CacheUtils.isVIP()){
                return;
            }
            // Each broadcast starts a new search from page 1. The keyword and platform are stored
            // so that refresh and load-more reuse them.
            loadType = LoadType.REFRESH;
            searchKey = intent.getStringExtra("EXTRA_SEARCH");
            platform = intent.getStringExtra("EXTRA_PLATFORM");
            QueryParam SearchQueryParam = new QueryParam();
            SearchQueryParam.setQuery(searchKey);//查询关键字
            SearchQueryParam.setPage_no("1");//查询页码 默认是1
            SearchQueryParam.setPlatform(platform);//平台，
            // Going through message 1000 lets the handler show the dialog and clear isLoadOver
            // before loading starts.
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = SearchQueryParam;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * True while no broadcast-started search is pending. Only message 1000 clears it, and every
     * result message sets it again.
     */
    private boolean isLoadOver = true;
    XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        //下拉刷新
        @Override
        public void onRefresh() {
            // Refresh ignores isLoadOver and shows no dialog; it reloads page 1 of the stored
            // keyword.
            loadType = LoadType.REFRESH;
            //查询参数
            QueryParam SearchQueryParam = new QueryParam();
            SearchQueryParam.setQuery(searchKey);//查询关键字
            SearchQueryParam.setPage_no("1");//查询页码 默认是1
            SearchQueryParam.setPlatform(platform);//平台，
            loadData(SearchQueryParam);
        }

        //上拉加载
        @Override
        public void onLoadMore() {
            // While a broadcast-started search is pending, the request is dropped without moving
            // startIndex.
            if(isLoadOver){
                loadType = LoadType.LOAD;
                startIndex += 10;
                endIndex = startIndex + 10;
                //查询参数
                QueryParam SearchQueryParam = new QueryParam();
                SearchQueryParam.setQuery(searchKey);//查询关键字
                // For example, startIndex 0 becomes 10 just above, so page 10 / 10 + 1 = 2 is
                // asked for.
                SearchQueryParam.setPage_no(startIndex / 10 + 1 + "");//查询页码
                SearchQueryParam.setPlatform(platform);//平台，
                loadData(SearchQueryParam);
            }

        }
    };

    private void showLoadDialog() {
        // Only one dialog exists at a time; a call while one is showing does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载数据中,请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void hideLoadDialog() {
        if (progressDialog != null) {
            // Set to null after cancel, so the next showLoadDialog builds a fresh dialog.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        // Local time to the second, which XListView shows as the last refresh time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
    }

    private void onLoad() {
        onLoad(true);
    }

    private void onLoad(boolean hasTime) {
        // Both indicators are stopped, whichever kind of load ran.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        //此处只是判断下是否需要设置刷新时间
        if (hasTime) {
            mXListView.setRefreshTime(getTime());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
