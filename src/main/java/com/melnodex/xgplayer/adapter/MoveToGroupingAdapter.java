/*
 * Lists groupings so the user can pick one as the target of a move. setDatas replaces the list and
 * redraws every row. Each row shows the name, the formatted file size and a logo sized from the
 * display width, and rows whose grouping already holds the item are drawn in the not_choose
 * colour. A tap on such a row only shows a toast; a tap on any other row hands its grouping to the
 * GroupingListener given at construction.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.List;

public class MoveToGroupingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupingBean> datas;
    /**
     * Taken from the Activity at construction, so the context must be an Activity. Used only to
     * size row logos.
     */
    private Display display;

    public MoveToGroupingAdapter(Context context, GroupingListener groupingListener) {
        this.context = context;
        this.groupingListener = groupingListener;
        display = ((Activity)context).getWindowManager().getDefaultDisplay();
    }

    public MoveToGroupingAdapter setDatas(List<GroupingBean> grouping) {
        this.datas = grouping;
        notifyDataSetChanged();
        return this;
    }

    public List<GroupingBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_move_to_grouping, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        GroupingBean groupingBean = datas.get(position);
        viewHolder.tvName.setText(groupingBean.getName());
        viewHolder.tvSize.setText(TextFileUtil.getFileSize(groupingBean.getFileSize()));
        // The holder keeps its latest bound position, so that a click on a recycled holder looks
        // up the row it shows now.
        viewHolder.position = position;
        ViewGroup.LayoutParams vlpLogo = viewHolder.ivLogo.getLayoutParams();
        // The logo is a quarter of the display width and three quarters as tall. On a 1080 px wide
        // display that is 270 px wide and (int)(0.75 × 270) = 202 px high.
        vlpLogo.width = display.getWidth() / 4;
        boolean isHD = AppConfig.isshowHDPicture;
        // Both branches give 0.75, so the HD setting does not change the logo shape.
        float ratio = isHD ? 0.75f : 0.75f;
        vlpLogo.height = (int) (ratio * vlpLogo.width);
        viewHolder.ivLogo.setLayoutParams(vlpLogo);

        // Both colours are set on every bind, so a recycled holder never keeps the colours of its
        // previous row.
        viewHolder.tvName.setTextColor(groupingBean.isExist() ? context.getResources().getColor(R.color.not_choose) : context.getResources().getColor(R.color.text_color));
        viewHolder.tvSize.setTextColor(groupingBean.isExist() ? context.getResources().getColor(R.color.not_choose) : context.getResources().getColor(R.color.gray_text));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface GroupingListener {
        void onSelect(GroupingBean grouping);
    }

    private GroupingListener groupingListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position; // 位置

        private TextView tvName;    //名称
        private TextView tvSize;
        private ImageView ivLogo; // 图标
        private View itemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvSize = itemView.findViewById(R.id.tvSize);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    // This tests the same isExist flag that set the row colour. The toast says the
                    // item is already in that folder and cannot be added again.
                    if (datas.get(position).isExist()){
                        ToastUtil.show(context, "已存在该文件夹中，不能重复添加");
                        return;
                    }
                    // groupingListener is called without a null check, so the constructor must
                    // receive a non-null one.
                    groupingListener.onSelect(datas.get(position));
                    break;
            }
        }
    }
}
