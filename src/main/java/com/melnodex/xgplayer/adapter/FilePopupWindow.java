/*
 * Shows a popup menu with rename, move and delete entries, inflated from popup_file. Callers chain
 * setOnItemClickListener, setClickView and setMove, then call show, which places the popup at the
 * top right and offsets it vertically from the anchor. Each tap first dismisses the popup and then
 * reports the choice to the listener, if one is set.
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
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.help.PopupWindowSizeUtil;
import com.melnodex.xgplayer.utils.DensityUtil;
import com.melnodex.xgplayer.utils.ScreenUtils;

public class FilePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView,clickView;
    private TextView tvMove;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only by the two-argument constructor; the attribute-based constructors leave it false.
     */
    private boolean hasNotchScreen;

    public FilePopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public FilePopupWindow(Context context,boolean hasNotchScreen) {
        super(context);
        this.context = context;
        // Must be stored before init, although init itself reads only context.
        this.hasNotchScreen = hasNotchScreen;
        init();
    }

    public FilePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FilePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_file, null);
        setContentView(contentView);
        //获取焦点
        //(1) 解决pop显示后，再次点击其它地方无反应 (2) 解决pop显示期间，按返回键失效问题
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        //设置pop的宽和高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置pop可以获取焦点（主要是为了让pop内的按钮的单击事件生效，若pop中没有按钮，则不设置也可）
        this.setFocusable(true);
        //设置在pop之外点击是否有效
        this.setOutsideTouchable(false);
        //设置背景透明
        this.setBackgroundDrawable(new ColorDrawable());
        // Kept in a field so that setMove can change its label later.
        tvMove=contentView.findViewById(R.id.tvMove);
        contentView.findViewById(R.id.tvRename).setOnClickListener(this);
        tvMove.setOnClickListener(this);
        contentView.findViewById(R.id.tvDelete).setOnClickListener(this);
    }

    /**
     * Changes the move entry's label and returns this so calls can be chained before show.
     */
    public FilePopupWindow setMove(){
        if(tvMove!=null){
            tvMove.setText("移动");
        }
        return this;
    }
    public FilePopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show(){
        // The y offset is the position from PopupWindowSizeUtil minus 10 dp, computed from
        // clickView or, without one, from the activity's window.
        View anchor = clickView != null ? clickView : ((Activity) context).getWindow().getDecorView();
        int yOffset=PopupWindowSizeUtil.calculatePopWindowPos(anchor, contentView)[1]- DensityUtil.dp2px(10);
        // On notched screens the status bar height is also subtracted; for example, a position y
        // of 500, 10 dp converting to 30 px and an 80 px status bar give 390.
        if(hasNotchScreen){
            yOffset-=ScreenUtils.getStatusHeight(context);
        }
        if(clickView!=null){
            // Anchored top right with no horizontal offset. Without a click view, the activity's
            // window serves as the anchor.
            showAtLocation(clickView, Gravity.RIGHT|Gravity.TOP, DensityUtil.dp2px(0),yOffset);
        }else{
            showAtLocation(anchor, Gravity.RIGHT|Gravity.TOP, DensityUtil.dp2px(0),yOffset);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs; without a listener a tap only dismisses it.
        dismiss();
        switch (v.getId()) {
            case R.id.tvRename:
                if (onItemClickListener != null) {
                    onItemClickListener.onRename();
                }
                break;
            case R.id.tvMove:
                if (onItemClickListener != null) {
                    onItemClickListener.onMove();
                }
                break;
            case R.id.tvDelete:
                if (onItemClickListener != null) {
                    onItemClickListener.onDelete();
                }
                break;
        }
    }

    /**
     * One callback per menu entry, dispatched by view id in onClick.
     */
    public interface OnItemClickListener {
        void onRename();

        void onMove();

        void onDelete();
    }
}
