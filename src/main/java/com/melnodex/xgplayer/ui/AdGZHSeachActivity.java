package com.melnodex.xgplayer.ui;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivityNew;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.PackageUtil;
import com.melnodex.xgplayer.utils.WXGZHInfo;

import java.io.File;

/**
 * Shows the WeChat official account of a self ad (extra "wxgzhbean"): its name, introduction and
 * the picture saved at GZHPath + id + ".jpg"; the button opens its url.
 */
public class AdGZHSeachActivity extends BaseActivityNew {

    @Override
    protected void initView() {
        final WXGZHInfo info = (WXGZHInfo) getIntent().getSerializableExtra("wxgzhbean");
        if (info == null) {
            finish();
            return;
        }
        setTitle(info.displayName);
        ((TextView) findViewById(R.id.tvGzhName)).setText(info.displayName);
        ((TextView) findViewById(R.id.tvGzhIntroduction)).setText(info.introduction);
        File pic = new File(AppConfig.GZHPath + info.id + ".jpg");
        if (pic.exists()) {
            ((ImageView) findViewById(R.id.ivGzhPic)).setImageBitmap(BitmapFactory.decodeFile(pic.getAbsolutePath()));
        }
        findViewById(R.id.btGzhFollow).setOnClickListener(v -> PackageUtil.qidongLiulanqi(this, info.url));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ad_gzh;
    }
}
