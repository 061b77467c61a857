/*
 * Shows stream history entries in a RecyclerView, each row showing the entry's domain name and
 * URL, and reports taps on a row's play icon and long presses on the row itself to the listener
 * given at construction. setDatas swaps in the list the adapter reads from and redraws it. Until
 * it is called, the adapter shows no rows. Each ViewHolder remembers the position it was last
 * bound to, and its handlers use that position to look up the entry in the adapter's current list.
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
import com.melnodex.xgplayer.bean.StreamMediaHistoryBean;

import java.util.List;

/**
 * 推流和直播源的历史记录
 */

public class StreamMediaHistoryAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StreamMediaHistoryBean> datas;

    private Context context;


    private StreamMediaHistoryAdapterListener listener;

    public StreamMediaHistoryAdapter(Context context, StreamMediaHistoryAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row; it
     * returns this so calls can be chained.
     */
    public StreamMediaHistoryAdapter setDatas(List<StreamMediaHistoryBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the same list the adapter reads from, so changes made through it show only after a
     * refresh such as setDatas.
     */
    public List<StreamMediaHistoryBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stream_media_history, parent, false);
        return new StreamMediaHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        final StreamMediaHistoryAdapter.ViewHolder viewHolder = (StreamMediaHistoryAdapter.ViewHolder) holder;

        StreamMediaHistoryBean bean = datas.get(position);

        // The click handlers read this to find the row's entry; it changes only when the holder is
        // bound again.
        viewHolder.position = position;

        viewHolder.tvDomain.setText(bean.getDomainName());
        viewHolder.tvUrl.setText(bean.getUrl());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached while datas is still
        // null.
        return datas == null ? 0 : datas.size();
    }


    public interface StreamMediaHistoryAdapterListener {

        void onSelect(int position, StreamMediaHistoryBean bean);

        void onSelectLong(int position, StreamMediaHistoryBean bean);
    }


    /**
     * Non-static so its handlers can reach the adapter's listener and datas.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private View itemRoot;
        private ImageView ivPlay;
        private TextView tvDomain;
        private TextView tvUrl;

        public int position;


        public ViewHolder(View view) {
            super(view);

            this.tvDomain = view.findViewById(R.id.tvDomain);
            this.tvUrl = view.findViewById(R.id.tvUrl);
            this.ivPlay = view.findViewById(R.id.ivPlay);
            this.itemRoot = view.findViewById(R.id.itemRoot);

            // Only the play icon reports a normal click, while a long press anywhere on the row
            // root reports onSelectLong.
            ivPlay.setOnClickListener(this);
            itemRoot.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.ivPlay) {
                listener.onSelect(position, datas.get(position));
            }
        }

        @Override
        public boolean onLongClick(View view) {


            if (view.getId() == R.id.itemRoot) {
                listener.onSelectLong(position, datas.get(position));
            }

            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }

    }


}
