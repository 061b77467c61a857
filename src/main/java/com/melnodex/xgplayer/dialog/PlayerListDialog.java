/*
 * Shows the play list as a vertical list in a bottom sheet that fills the width and 70 percent of
 * the screen height, highlighting and scrolling to the item at currentPlay. The adapter reports
 * taps to onSelect, which passes the position and bean to the listener and then dismisses.
 * setListener must be called before any tap. setSelectedItem can be called again while the dialog
 * exists to move the highlight.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.PlayerListAdapter;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.ScreenUtils;

import java.util.List;

public class PlayerListDialog extends Dialog implements PlayerListAdapter.PlayerListAdapterListener {
    private Context context;
    private List<FavoriteBean> playListBeans;
    private RecyclerView recycler;
    private PlayerListAdapter playerListAdapter;
    private PlayerListDialogListener listener;
    /**
     * type and currentPlay are passed unchanged to the adapter; currentPlay also keeps the latest
     * position given to setSelectedItem.
     */
    private int type;
    private int currentPlay;

    public PlayerListDialog setListener(PlayerListDialogListener listener){
        this.listener = listener;
        return this;
    }
    public PlayerListDialog setCancelables(boolean isCan){
        setCancelable(isCan);
        return this;
    }

    public PlayerListDialog(@NonNull Context context, List<FavoriteBean> playListBeans, int type, int currentPlay) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.playListBeans = playListBeans;
        this.type = type;
        this.currentPlay = currentPlay;
        init();
    }

    /**
     * Stores the position first, then updates the adapter highlight and scrolls to it once the
     * list view exists. The null check covers a call made before the view is found; init assigns
     * it before calling here.
     */
    public void setSelectedItem(int currentPlay){
        this.currentPlay = currentPlay;
        if(null != recycler){
            playerListAdapter.setSelectedItem(this.currentPlay);
            recycler.scrollToPosition(this.currentPlay);
        }
    }

    private void init() {
        setContentView(R.layout.dialog_player_list);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.mBottomDialog_Animation_Theme);
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            // The height is truncated to whole pixels, so a 1920 px screen gives 1344 px.
            int height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            dialogWindow.setAttributes(lp);
        }
        recycler = findViewById(R.id.recycler);
        playerListAdapter = new PlayerListAdapter(context, playListBeans, type, currentPlay, this);
        recycler.setAdapter(playerListAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // Runs after the adapter and layout manager are attached, so the scroll has a layout
        // manager to act on.
        setSelectedItem(currentPlay);
    }

    @Override
    public void onSelect(int position, FavoriteBean bean) {
        // The listener is called before dismiss, the reverse of the order in the group-select
        // dialog.
        listener.onSelectPlay(position, bean);
        dismiss();
    }

    public interface PlayerListDialogListener{
        void onSelectPlay(int position, FavoriteBean bean);
    }
}
