/*
 * Shows a small popup menu with rename, add and delete entries and passes the tapped entry on to a
 * listener. Each constructor inflates the layout and wires the three entries in init. Callers
 * chain setOnItemClickListener and setClickView, then call show, which places the popup from the
 * top-right corner of the anchor's window. A tap on any entry first dismisses the popup, then
 * calls the matching listener method if a listener is set.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.help.PopupWindowSizeUtil;
import com.melnodex.xgplayer.utils.DensityUtil;
import com.melnodex.xgplayer.utils.ScreenUtils;

public class MediaLocalPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;     //引入的布局
    private View clickView;       //点击View

    public MediaLocalPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Only the two-argument constructor sets this flag. The AttributeSet constructors leave it
     * false, so for them show never subtracts the status bar height.
     */
    private boolean hasNotchScreen;

    public MediaLocalPopupWindow(Context context, boolean hasNotchScreen) {
        super(context);
        this.context = context;
        this.hasNotchScreen = hasNotchScreen;
        init();
    }

    public MediaLocalPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MediaLocalPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this after assigning context, because inflating the layout needs it.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_media_local, null);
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
        // A ColorDrawable made with no color draws nothing, so the layout's own background is all
        // that shows.
        this.setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.tvRename).setOnClickListener(this);
        contentView.findViewById(R.id.tvAdd).setOnClickListener(this);
        contentView.findViewById(R.id.tvDelete).setOnClickListener(this);
    }

    /**
     * 点击按钮
     * @param clickView 传入的View
     * @return 当前弹窗
     */
    public MediaLocalPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // Only the vertical value of the computed position is used; the horizontal offset is fixed
        // below.
        // Without a click view, the activity's window is the anchor.
        View anchor = clickView != null ? clickView : ((Activity) context).getWindow().getDecorView();
        // Only location[1], the vertical value, is read from the result.
        int[] location = PopupWindowSizeUtil.calculatePopWindowPos(anchor, getContentView());
        int xOff = DensityUtil.dp2px(0);
        // The popup is raised 10 dp above the computed position. For example, if location[1] is
        // 500 and dp2px(10) gives 30, yOff is 470.
        int yOff = location[1] - DensityUtil.dp2px(10);
        // On notch screens the status bar height is subtracted too. With a 72 px status bar, 470
        // becomes 398.
        if (hasNotchScreen){
            yOff -= ScreenUtils.getStatusHeight(context);
        }
        // With Gravity.TOP | Gravity.RIGHT, the offsets count from the top-right corner of the
        // anchor's window, so an xOff of 0 keeps the popup flush with the right edge.
        if (clickView != null){
            showAtLocation(clickView, Gravity.TOP | Gravity.RIGHT, xOff, yOff);
        }else {
            showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, xOff, yOff);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch closes the popup even when no listener is set, and before the
        // listener reacts.
        dismiss();
        switch (v.getId()) {
            case R.id.tvRename: {
                if (onItemClickListener != null){
                    onItemClickListener.onRename();
                }
            }
            break;
            case R.id.tvAdd: {
                if (onItemClickListener != null){
                    onItemClickListener.onAdd();
                }
            }
            break;
            case R.id.tvDelete: {
                if (onItemClickListener != null){
                    onItemClickListener.onDelete();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Has one callback per menu entry, each called only from onClick.
     */
    public interface OnItemClickListener {
        void onRename();
        void onAdd();
        void onDelete();
    }
}
