/*
 * Shows online video entries as rows with an icon and a title, and reports taps to a listener. The
 * list comes only through setDatas, so the adapter shows no rows until it is called. Binding picks
 * one of two image views by whether the entry names a platform. The entry titled "更多期待" is drawn
 * in gray_text, and all others in the theme colour.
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
import com.melnodex.xgplayer.bean.OnlineVideoInfo;

import java.util.List;

public class OnlineVideoMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setDatas is called. getItemCount treats null as zero rows.
     */
    private List<OnlineVideoInfo> datas;

    public OnlineVideoMenuAdapter(Context context, OnlineVideoAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OnlineVideoMenuAdapter setDatas(List<OnlineVideoInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<OnlineVideoInfo> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_video_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        OnlineVideoInfo info = datas.get(position);
        viewHolder.position = position;
        // If the platform is non-blank, ivVideoLogo is shown and ivLogo hidden; if it is null or
        // blank, the reverse. Both visibilities are set each time, so a recycled holder never
        // shows both views.
        if (info.getPlatform() != null && !info.getPlatform().trim().equals("")){
            viewHolder.ivLogo.setVisibility(View.GONE);
            viewHolder.ivVideoLogo.setVisibility(View.VISIBLE);
            viewHolder.ivVideoLogo.setImageResource(info.getDrawable());
        }else {
            viewHolder.ivVideoLogo.setVisibility(View.GONE);
            viewHolder.ivLogo.setVisibility(View.VISIBLE);
            viewHolder.ivLogo.setImageResource(info.getDrawable());
        }
        // equals is called on getTitle(), so every entry needs a non-null title.
        viewHolder.tvName.setTextColor(info.getTitle().equals("更多期待") ? context.getResources().getColor(R.color.gray_text) : context.getResources().getColor(R.color.colorTheme));
        viewHolder.tvName.setText(info.getTitle());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnlineVideoAdapterListener {
        void onSelect(int position, OnlineVideoInfo info);
    }

    private OnlineVideoAdapterListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position; // 位置

        private TextView tvName;    //名称
        private ImageView ivLogo; // 图标
        private ImageView ivVideoLogo; // 图标
        private View itemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            ivVideoLogo = itemView.findViewById(R.id.ivVideoLogo);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    // Reports the last bound position, and requires a non-null listener from the
                    // constructor.
                    listener.onSelect(position, datas.get(position));
                    break;
            }
        }
    }
}
