/*
 * Shows a play list of favourite entries, each row with a thumbnail, name, file size and duration,
 * and gives the row at currentPlay a different background. Type 0 entries show their thumbnail and
 * tvPlayDuration. Type 1 shows a bundled audio icon, and every non-zero type shows tvVoiceDuration
 * instead. setSelectedItem moves the highlight and setDatas replaces the list; both redraw all
 * rows. A tap sends the row's position and entry to the listener.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FavoriteBean> datas;
    /**
     * Index of the highlighted row. A value that matches no row, such as -1, highlights none.
     */
    private int currentPlay;
    private int type;
    private Display display;

    public PlayerListAdapter(Context context, List<FavoriteBean> datas, int type,
                             int currentPlay, PlayerListAdapterListener playerListAdapterListener) {
        this.context = context;
        this.datas = datas;
        this.type = type;
        this.currentPlay = currentPlay;
        this.listener = playerListAdapterListener;
        display = ((Activity)context).getWindowManager().getDefaultDisplay();
    }

    public PlayerListAdapter setDatas(List<FavoriteBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public PlayerListAdapter setSelectedItem(int position) {
        this.currentPlay = position;
        // A full redraw is needed so that the old row loses its highlight as well as the new row
        // gaining it.
        notifyDataSetChanged();
        return this;
    }

    public List<FavoriteBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        FavoriteBean playerBean = datas.get(position);
        setFavoriteData(viewHolder, playerBean);

        // The background is chosen on every bind, because a recycled holder may still carry the
        // highlight of another row.
        viewHolder.itemRoot.setBackgroundResource(position == currentPlay ? R.drawable.player_list_check_background_selector : R.drawable.player_list_background_selector);
        viewHolder.position = position;
    }

    private void setFavoriteData(ViewHolder viewHolder, FavoriteBean favoriteBean) {
        boolean isHD = AppConfig.isshowHDPicture;

        // Every type starts with its thumbnail, big or small by the HD flag. Type 0 sets it again
        // and adds a background, type 1 replaces it, and other types keep just this image with
        // their background left as it was.
        viewHolder.simpleDraweeIcon.setImageURI(isHD ? favoriteBean.getVid_bigThumbnail() : favoriteBean.getVid_thumbnail());
        if(favoriteBean.getFileType() == 0){
            viewHolder.simpleDraweeIcon.setImageURI(isHD ? favoriteBean.getVid_bigThumbnail() : favoriteBean.getVid_thumbnail());
            viewHolder.simpleDraweeIcon.setBackgroundColor(context.getResources().getColor(R.color.player_setting_background));
        } else if(favoriteBean.getFileType() == 1){
            Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_audio_default);
            viewHolder.simpleDraweeIcon.setImageURI(uri);
            viewHolder.simpleDraweeIcon.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
        }

        viewHolder.tvName.setText(favoriteBean.getName_cid());
        viewHolder.tvFileSize.setText(TextFileUtil.getFileSize(favoriteBean.getFileSize()));
        // Exactly one of the two duration views is visible: tvPlayDuration for type 0,
        // tvVoiceDuration for every other type. Both get the same getAllTime text.
        viewHolder.tvPlayDuration.setVisibility(favoriteBean.getFileType() == 0 ? View.VISIBLE : View.GONE);
        viewHolder.tvPlayDuration.setText(favoriteBean.getAllTime());
        viewHolder.tvVoiceDuration.setVisibility(favoriteBean.getFileType() != 0 ? View.VISIBLE : View.GONE);
        viewHolder.tvVoiceDuration.setText(favoriteBean.getAllTime());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface PlayerListAdapterListener {
        void onSelect(int position, FavoriteBean favoriteBean);
    }

    private PlayerListAdapterListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position; // 位置

        private TextView tvPlayDuration;
        private TextView tvVoiceDuration;
        private TextView tvName;    //名称
        private TextView tvFileSize;
        private SimpleDraweeView simpleDraweeIcon; // 图标
        private View itemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            tvPlayDuration = itemView.findViewById(R.id.tvPlayDuration);
            tvVoiceDuration = itemView.findViewById(R.id.tvVoiceDuration);
            tvName = itemView.findViewById(R.id.tvName);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            simpleDraweeIcon = itemView.findViewById(R.id.simpleDraweeIcon);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    // listener is not null-checked, so the constructor must be given one.
                    listener.onSelect(position, datas.get(position));
                    break;
            }
        }
    }
}
