package com.melnodex.xgplayer.activity;

import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.TuijianAppAdapter;
import com.melnodex.xgplayer.utils.AppConfig;

/**
 * The recommended-apps wall: the self ads of the config, each opened by AppConfig.openAD.
 */
public class TuijianActivity extends BaseActivityNew {

    @Override
    protected void initView() {
        setTitle("精品推荐");
        ListView listView = findViewById(R.id.lvTuijian);
        listView.setAdapter(new TuijianAppAdapter(this, this, AppConfig.selfadBeans));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_tuijian;
    }
}
