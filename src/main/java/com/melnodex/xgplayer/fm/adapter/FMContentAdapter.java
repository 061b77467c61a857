/*
 * Fills a list of FM program nodes. Each row shows the title in bold, a time range labelled as
 * live, replay or preview, and a play icon that passes the row position to the listener. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.melnodex.xgplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.fm.FMListener;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.util.List;

public class FMContentAdapter extends BaseAdapter {
    private Activity context;
    private List<FMNodesBean> beans;
    private LayoutInflater inflater;
    /**
     * Held as a field but reassigned on every getView, so it always refers to the row being bound.
     */
    private ViewHolder holder;
    private FMInfoAdapterListener listener;

    public FMContentAdapter(Activity context, List<FMNodesBean> beans, FMInfoAdapterListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_program_content, null);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.ivPlay = convertView.findViewById(R.id.ivPlay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PublicUtil.setTextViewBold(holder.tvName);
        holder.tvName.setText(beans.get(position).getTitle());

        // Set again on every bind so a recycled row's icon reports its current position, not the
        // one it first showed.
        holder.ivPlay.setOnClickListener(view -> listener.onPlay(position));
        // The state comes from the node's day of week, start time and duration; the label's end
        // time comes from hebingTime applied to the start time and the duration.
        FMListener.FM fm = TimeUtil.getPlayTime(beans.get(position).getDayofweek(),
                beans.get(position).getStart_time(), beans.get(position).getDuration());

        // The three cases differ only in the label placed before the same start-to-end range.
        switch (fm) {
            case live:
                holder.tvTime.setText("直播:" + beans.get(position).getStart_time() + " - " +
                        TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
                break;
            case back:
                holder.tvTime.setText("回播:" + beans.get(position).getStart_time() + " - " +
                        TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
                break;
            case yuyue:
                holder.tvTime.setText("预告:" + beans.get(position).getStart_time() + " - " +
                        TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        ImageView ivPlay;
    }

    public interface FMInfoAdapterListener {
        void onPlay(int position);
    }
}
