/*
 * Shows FM categories next to a parallel Boolean list that marks which one is selected. Clicking a
 * row passes its item and index to the listener, makes that index the only true flag, and redraws
 * so the colors follow. The flag list is the caller's own list changed in place, and it must be at
 * least as long as the category list, because getView reads it at each row position.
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
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.fm.FMListener;

import java.util.List;

public class FmLeftAdapter extends BaseAdapter {
    private Activity context;
    private List<FMTypeData> beans;
    private List<Boolean> filters;
    private LayoutInflater inflater;
    private FmLeftAdapter.ViewHolder holder;
    /**
     * May be null; a click still updates the selection when there is none.
     */
    private FMListener fmListener;
    public FmLeftAdapter(Activity context, List<FMTypeData> beans, List<Boolean> filters, FMListener fmListener) {
        this.context = context;
        this.beans = beans;
        this.filters =filters;
        inflater = LayoutInflater.from(context);
        this.fmListener= fmListener;
    }

    @Override
    public int getCount() {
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
            holder = new FmLeftAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_fm_left, null);
            holder.name = convertView.findViewById(R.id.name);
            holder.content = convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (FmLeftAdapter.ViewHolder) convertView.getTag();
        }
        holder.name.setText(beans.get(position).getName());

        // A true flag gives the selected background and text color; every other row gets the
        // default background and white text.
        if (filters.get(position)) {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.fm_selected));
            holder.name.setTextColor(context.getResources().getColor(R.color.fm_text));
        } else {
            holder.content.setBackgroundColor(context.getResources().getColor(R.color.fm_background));
            holder.name.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Set again on each bind so a recycled row's click acts on the position it shows now.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fmListener !=null){
                    // The listener runs before the flags change, so during the callback the flags
                    // still show the previous selection.
                    fmListener.clickWhere(beans.get(position),position);
                }

                // only the clicked entry stays selected
                for (int i=0; i<filters.size(); i++){
                    if (i == position){
                        filters.set(i, true);
                    }else{
                        filters.set(i, false);
                    }
                }

                // Redraws every visible row so both the old and the new selection pick up their
                // colors.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public View kuai;
        public LinearLayout content;
    }
}
