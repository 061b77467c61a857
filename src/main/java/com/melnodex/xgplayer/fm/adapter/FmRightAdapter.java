/*
 * Binds a station list, held by reference from the caller, to item_fm_right rows, and reuses each
 * row's views through a holder kept in the row's tag. Each bean's checked flag picks the row's
 * colours. A change to that flag shows only once the list is redrawn, for example after
 * notifyDataSetChanged.
 */
package com.melnodex.xgplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;

import java.util.List;

/**
 * Right station list: the station's name and the programme on now. The checked row is the playing
 * station. Rows take no clicks; the ListView's item click handles them.
 */
public class FmRightAdapter extends BaseAdapter {
    private Activity context;
    private List<FMNodesBean> beans;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView, this field holds the current row's views only during that call.
     */
    private FmRightAdapter.ViewHolder holder;

    public FmRightAdapter(Activity context, List<FMNodesBean> beans) {
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never called on it.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FmRightAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_fm_right, null);
            holder.content = convertView.findViewById(R.id.content);
            holder.name = convertView.findViewById(R.id.name);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, which saves repeating the view lookups.
            holder = (FmRightAdapter.ViewHolder) convertView.getTag();
        }
        holder.name.setText(beans.get(position).getName());
        holder.title.setText(beans.get(position).getTitle());

        // Both branches set colours so a recycled row never keeps the previous row's highlight.
        if (beans.get(position).isChecked()) {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.fm_selected));
            holder.name.setTextColor(context.getResources().getColor(R.color.fm_text));
        } else {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.name.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    /**
     * Caches the three views of a row so they are looked up once per inflated row.
     */
    private class ViewHolder {
        public LinearLayout content;
        public TextView name;
        public TextView title;
    }
}
