/*
 * Shows the app's name and installed version on the about screen, and adds a banner ad each time
 * the screen resumes.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class AboutMeActivity extends BaseActivityNew {

    @Override
    protected void initView() {
        setTitle("关于应用");
        TextView textView = findViewById(R.id.tvVersionName);
        // If the package lookup throws, the error is only logged, the version label keeps its
        // layout text, and the app name below is still set.
        try {
            textView.setText("V" + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvAppName)).setText(PublicUtil.getAppName());
    }

    /**
     * Reads versionName for the given package with no extra flags, so a versionName of "1.2" is
     * shown as "V1.2".
     */
    private String getVersionName(Context context, String packageName) throws Exception {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is requested again each time the screen comes back to
        // the front.
        adControl.addAdNew(findViewById(R.id.ad_layout),this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about_me;
    }
}
