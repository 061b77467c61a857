/*
 * A dialog whose three clickable views share one onClick handler: confirm opens the reward screen,
 * the not-warn view saves the opt-out together with the current version code, and close does
 * nothing more. Every path then dismisses the dialog.
 */
package com.melnodex.xgplayer.ds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.manager.DsDialogManager;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;

/**
 * The reward reminder that DsDialogManager shows: go to the reward screen, later, or "不再提醒",
 * which stops it until the app's version changes.
 */
public class DsDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public DsDialog(Activity activity) {
        super(activity, R.style.mDialogStyle);
        // Kept to start the reward screen and to open the preferences.
        this.activity = activity;
        setContentView(R.layout.dialog_ds);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tvNotWarn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                activity.startActivity(new Intent(activity, DaShangActivity.class));
                break;
            case R.id.tvNotWarn:
                PreferenceUtils preferenceUtils = new PreferenceUtils(activity);
                PackageInfo packageInfo = PublicUtil.getAppInfo();
                preferenceUtils.setBooleanPreference(DsDialogManager.SP_NOTWARN, true);
                // When the package info is null, version 0 is saved.
                preferenceUtils.setIntPreference(DsDialogManager.SP_VERSION, packageInfo == null ? 0 : packageInfo.versionCode);
                break;
            default:
                break;
        }
        // Reached by every branch, including close and any other view, so each tap ends the
        // dialog.
        dismiss();
    }
}
