/*
 * A FragmentActivity base class that shows or hides an optional reward label from config and
 * offers a single reusable progress dialog. When any subclass is destroyed, it also clears the
 * permission-request disposables shared by all screens.
 */
package com.melnodex.xgplayer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.help.PermissionRequestHelp;
import com.melnodex.xgplayer.utils.AppConfig;

public class BaseActivity extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    public static long time = 0;
    private TextView tvGiveReward;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label is optional: when the current view tree has no tvGiveReward, the lookup
        // returns null and visibility is left alone.
        tvGiveReward = findViewById(R.id.tvGiveReward);
        if (tvGiveReward != null){
            tvGiveReward.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        }
    }

    protected void showProgress() {
        showProgress("", "请稍候...", true);
    }

    /**
     * Reuses one dialog. Repeated calls update the title, message and cancelability of that
     * instance, and show it only if it is not already showing.
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing before the first showProgress call or when the dialog is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The container is static and shared: clear disposes what it holds and stays usable for
        // later requests.
        PermissionRequestHelp.compositeDisposable.clear();
    }
}
