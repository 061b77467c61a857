/*
 * Shows a two-entry popup for sorting by time or by reward, dropped down from a clicked view. Each
 * constructor inflates the layout and wires both entries in init. Callers must call setClickView
 * before show, because show anchors to that view with no fallback. A tap dismisses the popup, then
 * calls the matching listener method if a listener is set.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.DensityUtil;

public class RewardSortPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;     //引入的布局
    /**
     * This is the anchor for showAsDropDown. It must be set before show is called.
     */
    private View clickView;       //点击View

    public RewardSortPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private OnItemClickListener onItemClickListener;

    public RewardSortPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RewardSortPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RewardSortPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_reward_sort, null);
        setContentView(contentView);
        //内容View可获取焦点
        contentView.setFocusable(true);
        //触摸模式下可获取焦点
        contentView.setFocusableInTouchMode(true);

        /* 设置弹出窗口特征 */
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        //不响应外部触摸
        this.setOutsideTouchable(false);

        // 透明背景
        this.setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.tvTimeSort).setOnClickListener(this);
        contentView.findViewById(R.id.tvRewardSort).setOnClickListener(this);
    }

    /**
     * 点击按钮
     * @param clickView 传入的View
     * @return 当前弹窗
     */
    public RewardSortPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // With Gravity.RIGHT the popup's right edge lines up with the anchor's, and then moves
        // left by 140 dp. At 3× density that is -(360 + 60) = -420 px.
        int xOff = -(DensityUtil.dp2px(120) + DensityUtil.dp2px(20));
        // A negative yOff lifts the popup so that it overlaps the bottom of the anchor by 18 dp,
        // which is 54 px at 3× density.
        int yOff = -DensityUtil.dp2px(18);
        showAsDropDown(clickView, xOff, yOff, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup even when no listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.tvTimeSort: {
                if (onItemClickListener != null){
                    onItemClickListener.onTimeSort();
                }
            }
            break;
            case R.id.tvRewardSort: {
                if (onItemClickListener != null){
                    onItemClickListener.onRewardSort();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Has one callback per sort entry, each called only from onClick.
     */
    public interface OnItemClickListener {
        void onTimeSort();
        void onRewardSort();
    }
}
