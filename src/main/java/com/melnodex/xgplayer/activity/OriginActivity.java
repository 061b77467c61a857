/*
 * Entry screen whose four buttons start FtpShareActivity, LocalDirActivity, StreamMediaActivity or
 * DaShangActivity, each through the one onClick switch. It also loads an ad into ad_layout on
 * every resume and routes Back to the ad control instead of the default handling.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.DaShangActivity;

public class OriginActivity extends BaseActivityNew implements View.OnClickListener {

    @Override
    protected int layoutId() {
        return R.layout.activity_origin;
    }

    @Override
    protected void initView() {
        findViewById(R.id.llWifiShare).setOnClickListener(this);
        findViewById(R.id.llLocalManage).setOnClickListener(this);
        findViewById(R.id.llStreamMedia).setOnClickListener(this);
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these four ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.llWifiShare:
                startActivity(new Intent(context, FtpShareActivity.class));
                break;
            case R.id.llLocalManage:
                startActivity(new Intent(context, LocalDirActivity.class));
                break;
            case R.id.llStreamMedia:
                startActivity(new Intent(context, StreamMediaActivity.class));
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, DaShangActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        adControl.showTPAD(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }
}
