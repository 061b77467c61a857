/*
 * Presents a two-column grid of the online video platforms from AppConfig.videoBeans plus a fixed
 * FM radio entry, and opens the chosen one. initData maps each configured platform to display data
 * and hands the list to the adapter. onSelect launches OnlineVideoContentActivity for entries with
 * a non-blank platform and opens FmActivity for the FM entry. Pressing back shows an ad instead of
 * running the default back handling.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.OnlineVideoMenuAdapter;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ds.DaShangActivity;
import com.melnodex.xgplayer.fm.FmActivity;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class OnlineVideoActivity extends BaseActivityNew implements IData, View.OnClickListener, OnlineVideoMenuAdapter.OnlineVideoAdapterListener {


    private List<OnlineVideoInfo> datas;
    private OnlineVideoMenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = new ArrayList<>();
        // initData calls adapter.setDatas, so the adapter created in initView must already exist
        // at this point.
        initData();
    }

    private void initData() {
        for (VideoInfo info : AppConfig.videoBeans) {
            // The three known platforms get their own drawables, display names and theme colors.
            // Any other platform falls back to the generic icon, the youku color and its
            // configured name.
            if (info.platform.equals("iqiyi")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_aiqiyi, "爱奇艺", R.drawable.online_aiqiyi_content, context.getResources().getColor(R.color.aiqiyi_color), info.platform, info.name));
            } else if (info.platform.equals("youku")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_youku, "优酷", R.drawable.online_youku, context.getResources().getColor(R.color.youku_color), info.platform, info.name));
            } else if (info.platform.equals("leshi")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_leshi, "乐视", R.drawable.online_leshi_content, context.getResources().getColor(R.color.leshi_color), info.platform, info.name));
            } else {
                datas.add(new OnlineVideoInfo(R.drawable.icon, info.name, R.drawable.icon, context.getResources().getColor(R.color.youku_color), info.platform, info.name));
            }
        }
        // The FM entry has an empty platform, so onSelect routes it by its name instead of opening
        // the content screen.
        datas.add(new OnlineVideoInfo(R.drawable.ic_online_fm, "FM电台", R.drawable.ic_online_fm, context.getResources().getColor(R.color.colorTheme), "", "FM电台"));
        adapter.setDatas(datas);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_online_video;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new OnlineVideoMenuAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGiveReward:
                startActivity(new Intent(context, DaShangActivity.class));
                break;
        }
    }

    @Override
    public void onSelect(int position, OnlineVideoInfo info) {
        // A platform made only of spaces trims to "" and counts as absent, so such an entry falls
        // through to the name checks.
        if (info.getPlatform() != null && !info.getPlatform().trim().equals("")) {
            jumpVideo(info.getName(), info.getPlatform(), info.getContentDrawable(), info.getThemeColor(), info.getTitle());
        } else if (info.getName().equals("FM电台")) {
            startActivity(new Intent(context, FmActivity.class));
        } else if (info.getName().equals("热点")) {

        } else if (info.getName().equals("更多期待")) {

        }
    }

    /**
     * Uses the same extra keys as the intent MainActivity builds for its first tab, so
     * OnlineVideoContentActivity receives the same data whichever screen opens it.
     */
    private void jumpVideo(String type, String platform, int logoId, int color, String title) {
        Intent intent = new Intent(context, OnlineVideoContentActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_PLATFORM", platform);
        intent.putExtra("EXTRA_LOGO", logoId);
        intent.putExtra("EXTRA_COLOR", color);
        intent.putExtra("EXTRA_TITLE", title);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close this screen here; only the ad
        // call runs.
        adControl.showTPAD(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }
}
