/*
 * Shows one platform's online videos in two tab levels: a group strip filled from DataHelper's
 * sliding-menu entries, and below it a ViewPager of content fragments whose page titles drive the
 * second TabLayout. initView looks up the views, builds GoogleMusicAdapter and wires both strips.
 * initData, called from onCreate, reads the intent extras, styles the views and adds the group
 * tabs, so it only works after initView has found those views. Selecting a group runs
 * setVideoTable, which fetches that group's tables on a worker thread and hands titles and query
 * params to the adapter through message 2000 on uiHandler. originType picks the drawables and
 * colors of every themed element.
 */
package com.melnodex.xgplayer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FilterData;
import com.melnodex.xgplayer.bean.OnlineTable;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.OnlineVideoGroupSelectDialog;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.ds.manager.DsDialogManager;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.ui.OnLineContentnFragment;
import com.melnodex.xgplayer.ui.SearchCanPayActivity;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.DensityUtil;
import com.melnodex.xgplayer.utils.GDTManager;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.ScreenUtils;
import com.melnodex.xgplayer.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineVideoContentActivity extends BaseActivityNew implements IData, View.OnClickListener {

    private TextView tvGiveReward;
    private TextView tvVideoTitle;
    private TabLayout groupIndicator;
    private ViewPager pager;
    private TabLayout indicator;
    private LinearLayout la_search;

    private GoogleMusicAdapter adapter;
    private FragmentManager fManager;

    private DataHelper dataHelper;
    /**
     * Platform key from the intent; it goes into the group lookup, into every QueryParam and into
     * the search screen's intent.
     */
    private String platform = "";
    /**
     * Selects drawables and colors in the four getters below. They call equals on it, so the
     * EXTRA_TYPE extra must be present before initData styles the views.
     */
    private String originType;
    private String title;
    private int logoDrawable;
    private int themeColor;
    private int tablayoutTextDetailsColor;
    /**
     * Position i here is group tab i, because addGroupIndicatorData adds one tab per entry in list
     * order. setVideoTable and the group dialog callback both rely on that match.
     */
    private List<SlidingMenuInfo> videoGroupTypeList = new ArrayList<>();
    /**
     * Never edited in place: the fetch in setVideoTable replaces it with a whole new list, and
     * message 2000 passes that same instance to the adapter.
     */
    private List<QueryParam> videoList = new ArrayList<>();
    private List<String> videoTypeTitleList = new ArrayList<>();
    /**
     * A single worker runs fetches in submission order, so when groups are switched quickly the
     * lists posted last belong to the group chosen last.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    @Override
    protected int layoutId() {
        return R.layout.activity_online_video_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDTManager.getInstance().getAD();
        ADControl.InitGDTTP(this);
        ADControl.update(this);
        DsDialogManager.showDashangDialog(this);
        initData();
        MobclickAgent.onResume(context);
    }

    private void initData() {
        dataHelper = DataHelper.getInstance(context);
        platform = getIntent().getStringExtra("EXTRA_PLATFORM");
        originType = getIntent().getStringExtra("EXTRA_TYPE");
        title = getIntent().getStringExtra("EXTRA_TITLE");
        logoDrawable = getIntent().getIntExtra("EXTRA_LOGO", 0);
        // Falls back to R.color.colorTheme when the caller passed no EXTRA_COLOR.
        themeColor = getIntent().getIntExtra("EXTRA_COLOR", context.getResources().getColor(R.color.colorTheme));
        tablayoutTextDetailsColor = context.getResources().getColor(R.color.text_color);

        setTitle("在线视频");
        tvGiveReward.setTextColor(themeColor);
        tvVideoTitle.setBackgroundResource(getVideoTitleBackground());
        groupIndicator.setSelectedTabIndicatorColor(themeColor);

        videoGroupTypeList = dataHelper.getsSlidingBeans(platform);

        // Adding the first tab to an empty TabLayout selects it, and the listener from initView is
        // already registered. So this also styles the first group and loads its tables through
        // setVideoTable(0) without any tap.
        addGroupIndicatorData();
        // The adapter is still empty at this point; message 2000 sets page 0 again once the pages
        // exist.
        pager.setCurrentItem(0);

    }

    @Override
    protected void initView() {
        tvGiveReward = findViewById(R.id.tvGiveReward);
        tvVideoTitle = findViewById(R.id.tvVideoTitle);
        groupIndicator = findViewById(R.id.groupIndicator);
        la_search = findViewById(R.id.la_search);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        // From here on, the type tabs are rebuilt from getPageTitle whenever the adapter reports a
        // change. That is why message 2000 puts its custom views back on every tab after
        // notifyDataSetChanged.
        indicator.setupWithViewPager(pager);

        groupIndicator.setUnboundedRipple(true);
        groupIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    groupSelectView((TextView) customView);
                }
                setVideoTable(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    groupDefaultView((TextView) customView);
                }
            }

            // Reselecting the current group does nothing, so tapping it again neither reloads nor
            // restyles.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        indicator.setUnboundedRipple(true);
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    typeSelectView((TextView) customView);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    typeDefaultView((TextView) customView);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        findViewById(R.id.ivNavigation).setOnClickListener(this);
        tvGiveReward.setOnClickListener(this);
        la_search.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),SearchCanPayActivity.class);
            intent.putExtra("EXTRA_PLATFORM", platform);
            startActivity(intent);
        });
    }

    /**
     * Clears the pages and reloads them for the group at tabPosition, which must be a valid index
     * into videoGroupTypeList. With no network it only shows a toast, and the previous group's
     * pages stay on screen.
     */
    private void setVideoTable(int tabPosition) {
        // Group-level query with no filter, used to ask DataHelper which tables the group has.
        QueryParam queryParam = new QueryParam(null, videoGroupTypeList.get(tabPosition).getId(), "", platform);
        if (Tools.isNetworkAvailable(context)) {
            // Emptying the adapter first makes getCount zero, so the old group's fragments
            // disappear while the new tables load.
            adapter.setData(new ArrayList<>(), new ArrayList<>());
            adapter.notifyDataSetChanged();
            pager.removeAllViews();

            // The fetch runs off the main thread, one group after another, into lists of its own.
            // Entry i of the titles and the params both come from table i, so titles and query
            // params stay index-aligned for the adapter.
            service.execute(() -> {
                List<QueryParam> params = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                List<OnlineTable> tables = dataHelper.getTables(queryParam);
                for (int i = 0; i < tables.size(); i++) {
                    titles.add(tables.get(i).getTitle());
                    // Per-table query that carries the table's page id inside a FilterData, so
                    // each fragment fetches its own table.
                    QueryParam para = new QueryParam(new FilterData("", tables.get(i).getPageId(), "", ""), videoGroupTypeList.get(tabPosition).getId(), "0", platform);
                    para.setScal(tables.get(i).getScal());
                    params.add(para);
                }
                // The lists are swapped in on the main thread, and message 2000 hands them to
                // the adapter.
                runOnUiThread(() -> {
                    videoList = params;
                    videoTypeTitleList = titles;
                    uiHandler.sendEmptyMessage(2000);
                });
            });
        } else {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNavigation:
                new OnlineVideoGroupSelectDialog(
                        context,
                        videoGroupTypeList,
                        getDialogMarkBackground(),
                        getVideoGroupItemBackground(),
                        (id, info) -> {
                            // The id handed back by the dialog is used as a tab index, so it has
                            // to equal the entry's position in videoGroupTypeList. select then
                            // runs the same onTabSelected path as a tap.
                            groupIndicator.getTabAt(id).select();
                        }).show();
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, DaShangActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the query for a page. Any exception, for example a position past the end of
     * queryParam, is logged and null is returned.
     */
    private OnLineContentnFragment getFragment(List<QueryParam> queryParam, int position) {
        OnLineContentnFragment content;
        try {
            content = OnLineContentnFragment.getInstance(queryParam.get(position));
        } catch (Exception e) {
            Logger.error(e);
            content = null;
        }
        return content;

    }

    //标签栏目切换状态回调
    private void typeSelectView(TextView selectView) {
        selectView.setTextColor(themeColor);
        selectView.setBackgroundResource(getBackground(true));
        selectView.setPressed(true);
        PublicUtil.setTextViewBold(selectView);
    }

    /**
     * Unlike group tabs, type tabs keep the theme text color in both states. They show selection
     * only through the background, the pressed state and bold text.
     */
    private void typeDefaultView(TextView unSelectView) {
        unSelectView.setTextColor(themeColor);
        unSelectView.setBackgroundResource(getBackground(false));
        unSelectView.setPressed(false);
        PublicUtil.setTextViewNotBold(unSelectView);
    }

    /**
     * A selected group tab gets the theme color, 18sp and bold; groupDefaultView undoes this with
     * the plain text color at 15sp.
     */
    private void groupSelectView(TextView selectView) {
        selectView.setTextColor(themeColor);
        selectView.setTextSize(18);
        PublicUtil.setTextViewBold(selectView);
    }

    private void groupDefaultView(TextView unSelectView) {
        unSelectView.setTextColor(tablayoutTextDetailsColor);
        unSelectView.setTextSize(15);
        PublicUtil.setTextViewNotBold(unSelectView);
    }

    /**
     * Builds the custom view for a type tab with 15dp horizontal and 8dp vertical padding.
     * Position 0 starts with the selected background because message 2000 returns the pager to
     * page 0.
     */
    private View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tablayout_cutom, null);
        TextView tvContent = view.findViewById(R.id.tvContent);
        int pad1 = ScreenUtils.dp2px(context, 15);
        int pad2 = ScreenUtils.dp2px(context, 8);
        tvContent.setPadding(pad1, pad2, pad1, pad2);
        tvContent.setText(videoTypeTitleList.get(position));
        tvContent.setTextColor(themeColor);
        tvContent.setBackgroundResource(getBackground(position == 0));
        return view;
    }

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    // If indicator is null, the new lists stay in the fields but are not shown.
                    if (indicator == null) return;
                    adapter.setData(videoTypeTitleList, videoList);
                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < indicator.getTabCount(); i++) {
                        TabLayout.Tab tab = indicator.getTabAt(i);
                        if (tab != null) {
                            // Custom views replace the default tab text; typeSelectView and
                            // typeDefaultView restyle them as the selection moves.
                            tab.setCustomView(getTabView(i));
                        }
                    }
                    pager.setCurrentItem(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the type-tab background for the selected or plain state. An originType matching none
     * of the three strings gets the same drawables as the second branch, and the three getters
     * below follow the same pattern and fallback.
     */
    private int getBackground(boolean isSelect) {
        if (originType.equals("爱奇艺")) {
            return isSelect ? R.drawable.tablayout_aiqiyi_selector_check : R.drawable.tablayout_aiqiyi_selector;
        } else if (originType.equals("优酷")) {
            return isSelect ? R.drawable.tablayout_youku_selector_check : R.drawable.tablayout_youku_selector;
        } else if (originType.equals("乐视")) {
            return isSelect ? R.drawable.tablayout_leshi_selector_check : R.drawable.tablayout_leshi_selector;
        } else {
            return isSelect ? R.drawable.tablayout_youku_selector_check : R.drawable.tablayout_youku_selector;
        }
    }

    private int getVideoTitleBackground() {
        if (originType.equals("爱奇艺")) {
            return R.drawable.aiqiyi_background;
        } else if (originType.equals("优酷")) {
            return R.drawable.youku_background;
        } else if (originType.equals("乐视")) {
            return R.drawable.leshi_background;
        } else {
            return R.drawable.youku_background;
        }
    }

    private int getVideoGroupItemBackground() {
        if (originType.equals("爱奇艺")) {
            return R.drawable.group_item_aiqiyi_selector;
        } else if (originType.equals("优酷")) {
            return R.drawable.group_item_youku_selector;
        } else if (originType.equals("乐视")) {
            return R.drawable.group_item_leshi_selector;
        } else {
            return R.drawable.group_item_youku_selector;
        }
    }

    private int getDialogMarkBackground() {
        if (originType.equals("爱奇艺")) {
            return R.color.aiqiyi_color;
        } else if (originType.equals("优酷")) {
            return R.color.youku_color;
        } else if (originType.equals("乐视")) {
            return R.color.leshi_color;
        } else {
            return R.color.youku_color;
        }
    }

    /**
     * Adds one tab per group, each with a plain TextView showing info.getName(), and keeps the
     * list order.
     */
    private void addGroupIndicatorData() {
        for (SlidingMenuInfo info : videoGroupTypeList) {
            TabLayout.Tab tab = groupIndicator.newTab();
            TextView view = new TextView(context);
            view.setTextSize(DensityUtil.dp2px(5.0F));
            view.setPadding(0, 5, 0, 5);
            view.setText(info.getName());
            tab.setCustomView(view);
            groupIndicator.addTab(tab);
        }
    }


    /**
     * Pager adapter over two parallel lists. getCount follows titleList, so queryParams must be at
     * least as long, or getFragment returns null for the extra pages.
     */
    class GoogleMusicAdapter extends FragmentStatePagerAdapter {
        private List<QueryParam> queryParams = new ArrayList<>();
        private List<String> titleList = new ArrayList<>();

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the references as given, without copying.
         */
        public void setData(List<String> titleList, List<QueryParam> queryParams) {
            this.titleList = titleList;
            this.queryParams = queryParams;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(queryParams, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged,
         * so a new group's pages never reuse fragments built for the old one.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Does not call super, so Back only runs adControl.showTPAD, and the screen closes only if
     * that call closes it.
     */
    @Override
    public void onBackPressed() {
        adControl.showTPAD(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new fetches but lets a fetch already queued or running finish. Removing
        // callbacks drops any 2000 message still waiting on uiHandler.
        service.shutdown();
        uiHandler.removeCallbacksAndMessages(null);
        System.gc();
    }
}
