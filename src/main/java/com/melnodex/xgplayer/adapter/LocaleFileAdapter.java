/*
 * Binds each BXFile of the caller's list to a recycled row view, keeping the row's three child
 * views in a holder stored in the view's tag.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.util.List;

/**
 * Rows of the file manager: an icon by the entry's kind, its name, and its size and date (only the
 * date for a folder). The list is the caller's, shown as it is when notifyDataSetChanged is called.
 */
public class LocaleFileAdapter extends BaseAdapter {
    /**
     * May be null, which shows an empty list; with a count of 0 the list never asks for items or
     * views.
     */
    private List<BXFile> data;
    private LayoutInflater inflater;

    public LocaleFileAdapter(List<BXFile> data, Context context) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so child lookups happen once per inflated
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_locale_file, parent, false);
            holder = new ViewHolder();
            holder.ivFileIcon = convertView.findViewById(R.id.ivFileIcon);
            holder.tvFileName = convertView.findViewById(R.id.tvFileName);
            holder.tvFileInfo = convertView.findViewById(R.id.tvFileInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BXFile file = data.get(position);
        holder.tvFileName.setText(file.getFileName());
        String date = TimeUtil.getTime(file.getLastModified());
        // Size is shown as TextFileUtil formats the byte count, then two spaces and the date.
        holder.tvFileInfo.setText(file.isDir() ? date : TextFileUtil.getFileSize(file.getFileSize()) + "  " + date);
        // The folder test comes first because a folder's kind is UNKNOWN, so a folder would
        // otherwise get the plain file icon.
        if (file.isDir()) {
            holder.ivFileIcon.setImageResource(R.drawable.ic_layout_folder);
        } else if (file.getMimeType() == BXFile.MimeType.VIDEO) {
            holder.ivFileIcon.setImageResource(R.drawable.ic_layout_play);
        } else if (file.getMimeType() == BXFile.MimeType.MUSIC) {
            holder.ivFileIcon.setImageResource(R.drawable.ic_audio_default);
        } else {
            holder.ivFileIcon.setImageResource(R.drawable.ic_locale_file);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivFileIcon;
        TextView tvFileName;
        TextView tvFileInfo;
    }
}
