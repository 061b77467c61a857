/*
 * Shows menu entries by name as tappable rows, all painted with one background chosen by the
 * caller. The constructor takes the first list, the background and a listener, and setDatas can
 * later replace the list and refresh every row. A tap reports the row's bound position and entry
 * to the listener.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;

import java.util.List;

public class OnlineVideoGroupSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SlidingMenuInfo> datas;
    /**
     * It is passed to setBackgroundResource, so it must be a resource id, not a colour value.
     */
    private int backgroundColor;

    public OnlineVideoGroupSelectAdapter(Context context, List<SlidingMenuInfo> datas,
                                           int backgroundColor, OnlineVideoGroupSelectAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
    }

    public OnlineVideoGroupSelectAdapter setDatas(List<SlidingMenuInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<SlidingMenuInfo> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_video_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        SlidingMenuInfo info = datas.get(position);
        viewHolder.itemRoot.setBackgroundResource(backgroundColor);
        viewHolder.tvContent.setText(info.getName());
        // Stored on each bind so a reused holder reports its current row when tapped.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the constructor may receive null until setDatas supplies
        // data.
        return datas == null ? 0 : datas.size();
    }

    public interface OnlineVideoGroupSelectAdapterListener {
        void onSelect(int position, SlidingMenuInfo info);
    }

    private OnlineVideoGroupSelectAdapterListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position; // 位置

        private TextView tvContent;
        private View itemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tvContent);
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
