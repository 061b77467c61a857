/*
 * Gives subclasses a context captured in onCreate and one progress dialog that is built on first
 * show. The dialog is reused while it exists and dropped when the view is destroyed, so the next
 * show builds a new one.
 */
package com.melnodex.xgplayer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Context context;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, after the fragment is attached, so subclasses can use it from
        // onCreateView and onResume.
        context = getContext();
    }

    /**
     * 显示一个默认样式的进度框
     */
    public void showProgress() {
        showProgress("请稍候...", true);
    }

    /**
     * 显示一个进度框,是否可取消
     * @param isCanceledTouch 按返回键是否可返回
     */
    public void showProgress(String text, boolean isCanceledTouch) {
        // Text and cancel flags apply only when the dialog is first built; while it exists, later
        // calls reuse it and ignore the new arguments.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(isCanceledTouch);
            mProgressDialog.setMessage(text);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    /**
     * 显示一个进度框,是否可取消
     * @param isCanceledTouch 按返回键是否可返回
     * @param isCanceled 点击外侧是否可消失
     */
    public void showProgress(String text, boolean isCanceledTouch, boolean isCanceled) {
        // As with the two-argument form, the settings apply only on creation, so a dialog first
        // built by the other overload keeps its own outside-touch behavior.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCanceledOnTouchOutside(isCanceled);
            mProgressDialog.setCancelable(isCanceledTouch);
            mProgressDialog.setMessage(text);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 释放进度框资源
     */
    protected void destroyProgress() {
        hideProgress();
        // Clearing the reference makes the next showProgress build a dialog for the new view with
        // the new message.
        mProgressDialog = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyProgress();
    }
}
