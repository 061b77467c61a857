/*
 * An abstract base for the app's screens. onCreate makes the window full screen, sets the subclass
 * layout from layoutId, binds the optional title-bar views, and only then calls initView, so
 * subclasses can use the title helpers there. Every title helper null-checks its views, so layouts
 * without a title bar still work. The class also owns one lazily created progress dialog and an
 * ADControl, and releases both in onDestroy.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.AppConfig;

public abstract class BaseActivityNew extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before initView runs, just like mActivity, so subclasses
     * can pass either where a Context or Activity is needed.
     */
    protected Context context;

    private TextView tvGiveReward;
    private View llReturn;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private View llRight;
    /**
     * Each screen gets its own ADControl. Subclasses add ads through it in onResume, and its view
     * is destroyed in onDestroy.
     */
    protected ADControl adControl = new ADControl();
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(layoutId());
        context = this;
        mActivity = this;
        // initTitle must run before initView. Otherwise setTitle and the right-side helpers called
        // from a subclass's initView would find null views and silently do nothing.
        initTitle();
        initView();
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initTitle() {
        llReturn = findViewById(R.id.llReturn);
        llRight = findViewById(R.id.llRight);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivRight = findViewById(R.id.ivRight);
        tvGiveReward = findViewById(R.id.tvGiveReward);
        if (llReturn != null) {
            // The back arrow in the title bar behaves exactly like the system back action.
            llReturn.setOnClickListener(view -> onBackPressed());
        }
        if (tvGiveReward != null) {
            tvGiveReward.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One dialog per activity, made on first use and dropped by destroyProgress.
     */
    private ProgressDialog loadingDialog;

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * Repeated calls reconfigure and, if needed, show the same dialog instead of stacking new
     * ones.
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses without checking isShowing. It is a no-op only when no dialog has been created
     * yet.
     */
    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called from onDestroy; dismisses this activity's dialog and drops the reference.
     */
    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }

    /**
     * Writes only to the custom title view and does not call super, so the window's own title is
     * not changed. Before initTitle runs, or in a layout without tvTitle, the call does nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Toggles the whole right-side container, text and icon together.
     */
    public void setRightShow(boolean b) {
        if (llRight != null) {
            llRight.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passing true shows the icon and hides the text; passing false does the reverse. Both views
     * must exist, or nothing changes.
     */
    public void setRightShowImageView(boolean b) {
        if (tvRight != null && ivRight != null) {
            tvRight.setVisibility(b ? View.GONE : View.VISIBLE);
            ivRight.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the icon so that only one of the two right-side views is visible at a time.
     */
    public void setTitleRight(CharSequence text) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
            }
            tvRight.setText(text);
        }
    }

    /**
     * The mirror of setTitleRight: shows the icon, hides the text, and needs only ivRight to
     * exist.
     */
    public void setTitleRightImageView(int resId) {
        if (ivRight != null) {
            if (tvRight != null) {
                tvRight.setVisibility(View.GONE);
            }
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        }
    }

    protected void setTitleBold() {
        if (tvTitle != null) {
            PublicUtil.setTextViewBold(tvTitle);
        }
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists. Any exception is
     * logged and swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm.isActive()) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the framework teardown, drops the dialog reference and destroys the ad view owned by
     * this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyProgress();
        adControl.destroyView();
    }

    /**
     * Read once in onCreate, before initView, to set the content view.
     */
    protected abstract int layoutId();

    protected abstract void initView();
}
