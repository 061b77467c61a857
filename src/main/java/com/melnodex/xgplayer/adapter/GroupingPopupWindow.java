/*
 * Popup offering rename and delete for a group. The caller creates it, sets the click view and
 * listener through the chained setters, and then calls show(), which places the popup at the
 * top-right using the position PopupWindowSizeUtil computes for the anchor. A tap on either action
 * dismisses the popup before calling the listener.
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

public class GroupingPopupWindow extends PopupWindow implements View.OnClickListener {

    private View clickView, contentView;

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only by the two-argument constructor; popups built with the attribute constructors keep
     * false and never apply the status bar offset.
     */
    private boolean hasNotchScreen;


    public GroupingPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;

    }

    public GroupingPopupWindow(Context context, boolean hasNotchScreen) {
        super(context);
        this.context = context;
        this.hasNotchScreen = hasNotchScreen;
        init();
    }

    public GroupingPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GroupingPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The content is inflated once here and shared by all constructors; both wrap-content sizes
     * are measured from this layout.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_grouping, null);

        setContentView(contentView);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key focus while shown, and outside touches are set not to be
        // delivered as outside touches.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.tvRename).setOnClickListener(this);
        contentView.findViewById(R.id.tvDelete).setOnClickListener(this);
    }

    /**
     * Returns this so it can be chained with setOnItemClickListener before show().
     */
    public GroupingPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // location[1] is the computed top. It is raised by 10 dp, and on notched screens also by
        // the status bar height.
        // Without a click view, the activity's window is the anchor.
        View anchor = clickView != null ? clickView : ((Activity) context).getWindow().getDecorView();
        int[] location = PopupWindowSizeUtil.calculatePopWindowPos(anchor, contentView);
        int y = location[1];
        y -= DensityUtil.dp2px(10);
        if (hasNotchScreen) {
            y -= ScreenUtils.getStatusHeight(context);
        }
        // The offset from the right edge is 0 dp; the popup is anchored to the click view when one
        // is set, and otherwise to the decor view chosen above.
        if (clickView != null) {
            showAtLocation(clickView, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(0), y);
        } else {
            showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(0), y);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so it is already closed when the listener runs; with no
        // listener set, a tap only closes it.
        dismiss();
        switch (v.getId()) {
            case R.id.tvRename:
                if (onItemClickListener != null)
                    onItemClickListener.onGroupRename();
                break;
            case R.id.tvDelete:
                if (onItemClickListener != null)
                    onItemClickListener.onGroupDelete();
                break;

        }
    }

    public interface OnItemClickListener {

        void onGroupRename();

        void onGroupDelete();
    }
}
