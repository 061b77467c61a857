/*
 * Lists local media entries as rows with a name, a duration, a size, an optional date label and a
 * thumbnail, and switches between a video layout and a voice layout by each entry's file type. A
 * flag fixed at construction selects one of two modes: a selection mode that shows only a check
 * toggle, or a normal mode with play and edit buttons. A tap first checks that the entry's file
 * still exists on disk. If it is missing, the tap is reported as a delete instead of a play or
 * edit, and the Listener decides how to handle the entry.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class LocalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData {
    private Context context;
    private List<DownloadInfo> infos;
    private Listener listener;
    /**
     * Fixed for the adapter's life: true shows only the ivAdd selector on every row, while false
     * shows ivPlay and ivEdit.
     */
    private boolean isAddFile;

    public LocalListAdapter(Context context, List<DownloadInfo> infos, Listener listener, boolean isAddFile) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
        this.isAddFile = isAddFile;
    }

    /**
     * Swaps in the new list reference and redraws all rows; returns this for chaining.
     */
    public LocalListAdapter setInfos(List<DownloadInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
        return this;
    }
    public List<DownloadInfo> getInfos() {
        return infos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_locale_media, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final DownloadInfo info = infos.get(i);
        // Uses name_cid when it is non-empty and otherwise falls back to name; TextUtils.isEmpty
        // treats both null and "" as empty.
        String name = TextUtils.isEmpty(info.getName_cid()) ? info.getName() : info.getName_cid();
        holder.tv_name.setText(name);
        // Both labels get the same duration text, and the visibility lines below decide which one
        // is seen.
        holder.tvPlayDuration.setText(info.getAllTime());
        holder.tvVoiceDuration.setText(info.getAllTime());
        holder.tv_size.setText(TextFileUtil.getFileSize(info.getFileSize()));
        holder.tvDateType.setText(info.getDateType());
        // An empty date label is set to GONE, so it takes no space in the row.
        holder.tvDateType.setVisibility(info.getDateType().equals("") ? View.GONE : View.VISIBLE);
        // File type 0 counts as video and shows tvPlayDuration and rlVideo while hiding the voice
        // pair; any other value, such as 1, does the reverse.
        holder.tvPlayDuration.setVisibility(info.getFileType() == 0 ? View.VISIBLE : View.GONE);
        holder.tvVoiceDuration.setVisibility(info.getFileType() == 0 ? View.GONE : View.VISIBLE);

        holder.rlVideo.setVisibility(info.getFileType() == 0 ? View.VISIBLE : View.GONE);
        holder.rlVoice.setVisibility(info.getFileType() == 0 ? View.GONE : View.VISIBLE);
        // The global AppConfig.isshowHDPicture chooses getCid_bigThumbnail over getCid_thumbnail
        // as the image source.
        holder.iv_img.setImageURI(AppConfig.isshowHDPicture ? info.getCid_bigThumbnail() : info.getCid_thumbnail());
        if (isAddFile) {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);
            // The drawable follows the bean's isCheck. The adapter never flips that flag itself,
            // so the listener has to change it and rebind the row.
            holder.ivAdd.setImageResource(info.isCheck() ? R.drawable.ic_selector_check : R.drawable.ic_selector_default);
        } else {
            holder.ivAdd.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivEdit.setVisibility(View.VISIBLE);
        }
        // Read back in onClick to find the tapped bean.
        holder.position = i;
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        LinearLayout la_content;
        TextView tv_name;
        TextView tv_size;
        SimpleDraweeView iv_img;

        ImageView ivPlay;
        ImageView ivEdit;
        ImageView ivAdd;
        View rlVoice;
        View rlVideo;
        TextView tvPlayDuration;
        TextView tvDateType;
        TextView tvVoiceDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            rlVoice = itemView.findViewById(R.id.rlVoice);
            rlVideo = itemView.findViewById(R.id.rlVideo);
            tvPlayDuration = itemView.findViewById(R.id.tvPlayDuration);
            tvDateType = itemView.findViewById(R.id.tvDateType);
            la_content = itemView.findViewById(R.id.la_content);
            tv_name = itemView.findViewById(R.id.fileName);
            tv_size = itemView.findViewById(R.id.fileSize);
            iv_img = itemView.findViewById(R.id.fileType);
            tvVoiceDuration = itemView.findViewById(R.id.tvVoiceDuration);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            // All four tap targets share one handler. Buttons set to GONE get no taps, so
            // isAddFile decides which of them can fire.
            la_content.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            ivPlay.setOnClickListener(this);
            ivAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A tap on the row body acts like the play button. The file under getDir is checked at
            // tap time, so a file removed after binding is reported through onItemDelete instead
            // of onPlay.
            if (id == R.id.la_content || id == R.id.ivPlay) {
                DownloadInfo info = infos.get(position);
                File file = new File(info.getDir());
                if (!file.exists()) {
                    listener.onItemDelete(position, info, v);
                } else {
                    listener.onPlay(position, info, v);
                }
            } else if (id == R.id.ivEdit) {
                DownloadInfo info = infos.get(position);
                File file = new File(info.getDir());
                if (!file.exists()) {
                    listener.onItemDelete(position, info, v);
                } else {
                    listener.onItemEdit(position, info, v);
                }
            } else if (id == R.id.ivAdd) {
                // Passes the current isCheck value, before any toggle, and leaves the change to
                // the listener.
                listener.onSelector(position, infos.get(position).isCheck());
            }
        }
    }

    /**
     * Each callback gets the bound index; all except onSelector also get the bean and the tapped
     * view.
     */
    public interface Listener {
        void onPlay(int index, DownloadInfo info, View view);

        void onSelector(int index, boolean isCheck);

        void onItemEdit(int index, DownloadInfo info, View view);

        void onItemDelete(int index, DownloadInfo info, View view);
    }
}
