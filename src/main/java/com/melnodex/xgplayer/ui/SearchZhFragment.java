/*
 * Runs a paged video search: the search broadcast stores a keyword and platform and loads page 1,
 * pull-down reloads page 1, and load-more asks for pageNo + 1. loadData builds the QueryParam on
 * the UI thread, fetches and mixes results on one background thread, and hands them back through
 * the main-looper Handler to showResult. showResult then replaces or extends adapterBeans. pageNo
 * moves only when a page brings items.
 */
package com.melnodex.xgplayer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ui.adapter.ZhAdapter;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.Tools;
import com.melnodex.xgplayer.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The "综合" tab. It takes the keyword from the search broadcast and lists the videos that
 * DataHelper.getVideoSearchBeans finds, mixed with self ads, a page (from 1) at a time. The activity
 * already offers VIP to those who are not, so this tab searches for everyone it hears.
 */
public class SearchZhFragment extends Fragment implements IData {

    private XListView mXListView;
    private ZhAdapter adapter;
    private Activity context;
    private final List<MediaDataListBean> adapterBeans = new ArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so searches run one at a time in the order asked and their results reach
     * showResult in that order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private DataHelper dataHelper;
    private SearchReceiver receiver;
    /**
     * Empty until the first search broadcast; a pull-down before then searches with an empty
     * keyword.
     */
    private String searchKey = "";
    private String platform = "";
    /** The last page shown. */
    private int pageNo = 1;
    private View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        receiver = new SearchReceiver();
        context.registerReceiver(receiver, new IntentFilter("com.duoduoapp.nbplayer.ACTION_SEARCH"));
        dataHelper = DataHelper.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and handed back on later calls, so the list, its adapter and
        // loaded items are kept when the fragment's view is asked for again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_zh, container, false);
            mXListView = view.findViewById(R.id.zh_xlistview);
            adapter = new ZhAdapter(context, adapterBeans);
            mXListView.setAdapter(adapter);
            mXListView.setPullLoadEnable(true);
            mXListView.setPullRefreshEnable(true);
            mXListView.setAutoLoadEnable(false);
            mXListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    loadData(1);
                }

                @Override
                public void onLoadMore() {
                    // The page after the last one shown: after page 3 is shown, this asks for 4.
                    loadData(pageNo + 1);
                }
            });
        }
        return view;
    }

    /** Loads a page off the UI thread; page 1 replaces the list, a later page is added to it. */
    private void loadData(final int page) {
        // Without a network nothing is queued, and the list's indicators are stopped so a pull
        // does not keep spinning.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            onLoad();
            return;
        }
        final QueryParam searchParam = new QueryParam();
        searchParam.setQuery(searchKey);
        searchParam.setPage_no(String.valueOf(page));
        searchParam.setPlatform(platform);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<MediaDataListBean> found = dataHelper.getVideoSearchBeans(searchParam);
                // A null result from DataHelper stays null to mark failure; only real results are
                // mixed with self ads.
                final List<MediaDataListBean> beans = found == null ? null : AppConfig.getMIXVideoDataListBeans(context, found);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(page, beans);
                    }
                });
            }
        });
    }

    private void showResult(int page, List<MediaDataListBean> beans) {
        // A result that arrives after the fragment is detached, or before its view exists, is
        // dropped.
        if (!isAdded() || mXListView == null) {
            return;
        }
        onLoad();
        // On failure the list keeps what it had, even for page 1.
        if (beans == null) {
            Toast.makeText(context, "数据加载失败了", Toast.LENGTH_SHORT).show();
            return;
        }
        // Page 1 replaces the list even when it is empty, so a search with no hits clears the old
        // results.
        if (page == 1) {
            adapterBeans.clear();
        }
        adapterBeans.addAll(beans);
        adapter.notifyDataSetChanged();
        // If page 4 comes back empty, pageNo stays 3 and the next load-more asks for page 4 again.
        if (!beans.isEmpty()) {
            pageNo = page;
        } else {
            Toast.makeText(context, page == 1 ? "没有搜索到相关视频" : "最后一页了", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoad() {
        if (mXListView == null) {
            return;
        }
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    //搜索关键字广播
    private class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each broadcast replaces the keyword and platform and starts over from page 1.
            searchKey = intent.getStringExtra("EXTRA_SEARCH");
            platform = intent.getStringExtra("EXTRA_PLATFORM");
            loadData(1);
        }
    }
}
