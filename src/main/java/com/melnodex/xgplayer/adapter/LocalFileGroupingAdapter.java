/*
 * Shows one row per grouping of local files, with its name, size text and file count, and picks
 * the row icon by matching the group name against ten fixed names. The list comes in through the
 * constructor or setInfos, and setInfos also redraws every row. getItemCount treats a null list as
 * empty. onBindViewHolder stores each row's index in its holder, and the holder's click handler
 * later reads the bean at that index and hands it to the Listener given at construction.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.ScreenUtils;
import com.melnodex.xgplayer.utils.TextFileUtil;

import java.util.List;

public class LocalFileGroupingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData {
    private Context context;
    private List<LocalFileGroupingBean> infos;
    private Listener listener;
    /**
     * Vertical padding for the icons of the padded, CENTER_INSIDE groups. It is computed once in
     * the constructor from 10.0F through ScreenUtils.dp2px, so the context must be usable at
     * construction.
     */
    private int topAndBottomPadding;

    public LocalFileGroupingAdapter(Context context, List<LocalFileGroupingBean> infos, Listener listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
        topAndBottomPadding=ScreenUtils.dp2px(context,10.0F);
    }

    /**
     * Replaces the list reference without copying it and redraws all rows; returns this so calls
     * can be chained.
     */
    public LocalFileGroupingAdapter setInfos(List<LocalFileGroupingBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
        return this;
    }
    public List<LocalFileGroupingBean> getInfos() {
        return infos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_locale_grouping, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // RecyclerView binds only indices below getItemCount, so i is within infos here.
        final LocalFileGroupingBean info = infos.get(i);

        holder.tv_name.setText(info.getName());
        holder.tv_size.setText(TextFileUtil.getFileSize(info.getFileSize()));
        // The count is turned into text and the fixed suffix is appended, e.g. a count of 12 gives
        // "12" followed by the suffix.
        holder.fileCount.setText(info.getCount()+"个文件");
        // Saved so the holder's onClick can look the bean up again; it matches infos only until
        // the list changes and this row is bound again.
        holder.position = i;
        // Each branch sets the icon, background, padding and scale type together. The first two
        // names of each media kind use not_background, zero padding and FIT_XY; the other three of
        // each kind use a media-specific background, topAndBottomPadding above and below, and
        // CENTER_INSIDE. A name matching no branch leaves all four properties as the view already
        // had them.
        if(info.getName().equals("全部视频")){
            holder.iv_img.setImageResource(R.drawable.ic_video_group);
            holder.iv_img.setBackgroundResource(R.drawable.not_background);
            holder.iv_img.setPadding(0,0,0,0);
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(info.getName().equals("相册视频")){
            holder.iv_img.setImageResource(R.drawable.ic_video_group);
            holder.iv_img.setBackgroundResource(R.drawable.not_background);
            holder.iv_img.setPadding(0,0,0,0);
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(info.getName().equals("QQ视频")){
            holder.iv_img.setImageResource(R.drawable.ic_video_qq_group);
            holder.iv_img.setBackgroundResource(R.drawable.video_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else if(info.getName().equals("微信视频")){
            holder.iv_img.setImageResource(R.drawable.ic_video_wx_group);
            holder.iv_img.setBackgroundResource(R.drawable.video_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else if(info.getName().equals("其他视频")){
            holder.iv_img.setImageResource(R.drawable.ic_video_else_group);
            holder.iv_img.setBackgroundResource(R.drawable.video_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else if(info.getName().equals("全部音频")){
            holder.iv_img.setImageResource(R.drawable.ic_voice_group);
            holder.iv_img.setBackgroundResource(R.drawable.not_background);
            holder.iv_img.setPadding(0,0,0,0);
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(info.getName().equals("相册音频")){
            holder.iv_img.setImageResource(R.drawable.ic_voice_group);
            holder.iv_img.setBackgroundResource(R.drawable.not_background);
            holder.iv_img.setPadding(0,0,0,0);
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(info.getName().equals("QQ音频")){
            holder.iv_img.setImageResource(R.drawable.ic_voice_qq_group);
            holder.iv_img.setBackgroundResource(R.drawable.voice_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else if(info.getName().equals("微信音频")){
            holder.iv_img.setImageResource(R.drawable.ic_voice_wx_group);
            holder.iv_img.setBackgroundResource(R.drawable.voice_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else if(info.getName().equals("其他音频")){
            holder.iv_img.setImageResource(R.drawable.ic_voice_else_group);
            holder.iv_img.setBackgroundResource(R.drawable.voice_grouping_item_background);
            holder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return infos == null ? 0 : infos.size();
    }

    /**
     * Holds one row's views and handles taps on item_root only.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Index of the bean last bound into this holder, written by onBindViewHolder.
         */
        public int position;
        TextView tv_name;
        TextView tv_size;
        ImageView iv_img;
        TextView fileCount;
        View item_root;

        public ViewHolder(View itemView) {
            super(itemView);
            item_root = itemView.findViewById(R.id.item_root);
            tv_name = itemView.findViewById(R.id.fileName);
            tv_size = itemView.findViewById(R.id.fileSize);
            iv_img = itemView.findViewById(R.id.icon);
            fileCount = itemView.findViewById(R.id.fileCount);
            // Only the root view is registered, so a tap anywhere on the row reaches onClick with
            // item_root's id.
            item_root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The id check keeps the handler limited to item_root, the only view registered with
            // it.
            if (id == R.id.item_root) {
                LocalFileGroupingBean info = infos.get(position);
                // The listener comes from the constructor and is called without a null check, so
                // it must be non-null.
                listener.onItemSelect(position, info, v);
            }
        }
    }

    /**
     * Row-tap callback that receives the bound index, that row's bean and the clicked view.
     */
    public interface Listener {
        void onItemSelect(int index, LocalFileGroupingBean info, View view);
    }
}
