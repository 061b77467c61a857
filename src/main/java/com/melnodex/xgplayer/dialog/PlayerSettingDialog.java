/*
 * Shows a full-width settings sheet at the bottom of the screen where the user picks one of three
 * screen-size options and one of four playback-speed options. The caller passes the current
 * choices as indices to the constructor, which builds the views and marks the matching options
 * selected. Each tap then clears the selection in its own group, reports the tapped option's index
 * to the listener and marks the tapped view selected. The selection lives only in the views'
 * selected flags, so the two int fields keep the initial values and are not updated on clicks.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

public class PlayerSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick calls this without a null check, so setListener must be called before any option can
     * be tapped.
     */
    private PlayerSettingDialogListener listener;

    /**
     * Returns this so calls can be chained, e.g. new PlayerSettingDialog(ctx, 0,
     * 1).setListener(l).show().
     */
    public PlayerSettingDialog setListener(PlayerSettingDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The indices follow the view order: screen size 0, 1 and 2 for the Full, 100 and 75 views,
     * and play speed 0 to 3 for the 05, 10, 15 and 20 views.
     */
    public interface PlayerSettingDialogListener {
        void onScreenSize(int index);

        void onPlaySpeed(int index);
    }

    private Context context;

    private TextView tvScreenSizeFull;

    private TextView tvScreenSize100;

    private TextView tvScreenSize75;

    /**
     * setContent reads this initial screen-size index only once, and any value outside 0 to 2
     * leaves no screen-size option selected.
     */
    private int screenSize;

    /**
     * The initial speed index; any value outside 0 to 3 leaves no speed option selected.
     */
    private int playSpeed;

    private TextView tvPlaySpeed05;

    private TextView tvPlaySpeed10;

    private TextView tvPlaySpeed15;

    private TextView tvPlaySpeed20;

    /**
     * A chainable wrapper around setCancelable.
     */
    public PlayerSettingDialog setCancelables(boolean flag){
        this.setCancelable(flag);
        return this;
    }


    public PlayerSettingDialog(@NonNull Context context, int screenSize, int playSpeed) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.screenSize = screenSize;
        this.playSpeed = playSpeed;
        // init runs inside the constructor, so the views and the initial selection exist before
        // the dialog is shown.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_player_setting);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);
            window.setGravity(Gravity.BOTTOM);
            lp = window.getAttributes();
        }
        // lp stays null when there is no window, and the sizing step is then skipped rather than
        // failing.
        if (lp != null) {
            // Full width with height fitted to the content, combined with the bottom gravity set
            // above.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        //sceen size
        tvScreenSizeFull = findViewById(R.id.tvScreenSizeFull);
        tvScreenSize100 = findViewById(R.id.tvScreenSize100);
        tvScreenSize75 = findViewById(R.id.tvScreenSize75);
        tvScreenSizeFull.setOnClickListener(this);
        tvScreenSize100.setOnClickListener(this);
        tvScreenSize75.setOnClickListener(this);
        //play speed
        tvPlaySpeed05 = findViewById(R.id.tvPlaySpeed05);
        tvPlaySpeed10 = findViewById(R.id.tvPlaySpeed10);
        tvPlaySpeed15 = findViewById(R.id.tvPlaySpeed15);
        tvPlaySpeed20 = findViewById(R.id.tvPlaySpeed20);
        tvPlaySpeed05.setOnClickListener(this);
        tvPlaySpeed10.setOnClickListener(this);
        tvPlaySpeed15.setOnClickListener(this);
        tvPlaySpeed20.setOnClickListener(this);
        // This must run after every view has been looked up, because it dereferences all seven of
        // them.
        setContent();
    }

    private void setContent(){
        switch (screenSize){
            case 0:
                tvScreenSizeFull.setSelected(true);
                break;
            case 1:
                tvScreenSize100.setSelected(true);
                break;
            case 2:
                tvScreenSize75.setSelected(true);
                break;
        }

        switch (playSpeed){
            case 0:
                tvPlaySpeed05.setSelected(true);
                break;
            case 1:
                tvPlaySpeed10.setSelected(true);
                break;
            case 2:
                tvPlaySpeed15.setSelected(true);
                break;
            case 3:
                tvPlaySpeed20.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch clears only its own group, so a screen-size tap leaves the speed selection
        // untouched, and the reverse.
        switch (v.getId()) {
            case R.id.tvScreenSizeFull:
                clearScreenSizeSelected();
                listener.onScreenSize(0);
                break;
            case R.id.tvScreenSize100:
                clearScreenSizeSelected();
                listener.onScreenSize(1);
                break;
            case R.id.tvScreenSize75:
                clearScreenSizeSelected();
                listener.onScreenSize(2);
                break;
            case R.id.tvPlaySpeed05:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(0);
                break;
            case R.id.tvPlaySpeed10:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(1);
                break;
            case R.id.tvPlaySpeed15:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(2);
                break;
            case R.id.tvPlaySpeed20:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(3);
                break;
        }
        // This runs for every click, and since only the seven option views register this listener,
        // the tapped view ends up as the only selected one in its group. The dialog stays open
        // after a choice.
        v.setSelected(true);
    }

    private void clearScreenSizeSelected(){
        tvScreenSizeFull.setSelected(false);
        tvScreenSize100.setSelected(false);
        tvScreenSize75.setSelected(false);
    }

    private void clearPlaySpeedSelected(){
        tvPlaySpeed05.setSelected(false);
        tvPlaySpeed10.setSelected(false);
        tvPlaySpeed15.setSelected(false);
        tvPlaySpeed20.setSelected(false);
    }
}
