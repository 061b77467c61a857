/*
 * Lists local audio entries with only a name and a duration per row, and forwards taps on the play
 * and edit buttons to a VoiceLocalAdapterListener. Each row's index is stored at bind time. When a
 * button is tapped, the code checks that the entry's file still exists, and a missing file goes to
 * onItemDelete instead of the requested action. setInfos replaces the list and redraws all rows.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class LocalVoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData {
    private Context context;
    private List<DownloadInfo> infos;
    private VoiceLocalAdapterListener listener;

    public LocalVoiceListAdapter(Context context, List<DownloadInfo> infos, VoiceLocalAdapterListener listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; returns this for chaining.
     */
    public LocalVoiceListAdapter setInfos(List<DownloadInfo> infos) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_locale, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final DownloadInfo info = infos.get(i);
        // Shows name_cid when it is non-empty, otherwise name.
        String name = TextUtils.isEmpty(info.getName_cid()) ? info.getName() : info.getName_cid();
        holder.tv_name.setText(name);
        holder.tvVoiceDuration.setText(info.getAllTime());

        // Read back by the holder's onClick to fetch the tapped bean.
        holder.position = i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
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
        TextView tvVoiceDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVoiceDuration = itemView.findViewById(R.id.tvVoiceDuration);
            la_content = itemView.findViewById(R.id.fileLl);
            tv_name = itemView.findViewById(R.id.fileName);
            tv_size = itemView.findViewById(R.id.fileSize);
            iv_img = itemView.findViewById(R.id.fileType);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            // Only ivEdit and ivPlay are registered, so taps elsewhere on the row never reach
            // onClick.
            ivEdit.setOnClickListener(this);
            ivPlay.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both branches check the file under getDir at tap time. For example, if the file was
            // deleted, either button reports onItemDelete and never onItemEdit or onPlay.
            if (id == R.id.ivEdit) {
                DownloadInfo info = infos.get(position);
                File file = new File(info.getDir());
                if (!file.exists()) {
                    listener.onItemDelete(position, info, v);
                } else {
                    listener.onItemEdit(position, infos.get(position), v);
                }
            } else if (id == R.id.ivPlay) {
                DownloadInfo info = infos.get(position);
                File file = new File(info.getDir());
                if (!file.exists()) {
                    listener.onItemDelete(position, info, v);
                } else {
                    listener.onPlay(position, info, v);
                }
            }
        }
    }

    /**
     * Has the same callbacks as LocalListAdapter.Listener except onSelector; this list has no
     * selection toggle.
     */
    public interface VoiceLocalAdapterListener {
        void onPlay(int index, DownloadInfo info, View view);

        void onItemEdit(int index, DownloadInfo info, View view);

        void onItemDelete(int index, DownloadInfo info, View view);
    }
}
