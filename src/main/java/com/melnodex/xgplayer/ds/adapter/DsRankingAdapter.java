/*
 * Renders tip (打赏) ranking entries in a ListView, one row per DashangVO, showing the nickname,
 * remark, amount and creation time. Rows are reused through a ViewHolder kept in the view tag, and
 * each bind fills the row from the list entry at that position. The list reference can be swapped
 * with setList.
 */
package com.melnodex.xgplayer.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.common.vo.DashangVO;
import com.melnodex.xgplayer.utils.TimeUtils;

import java.util.List;

public class DsRankingAdapter extends BaseAdapter {

    private Context context;
    private DsRankingAdapter.OnDashangListener onDashangListener;
    private List<DashangVO> list;

    public DsRankingAdapter(Context context, List<DashangVO> list){
        this.list = list;
        this.context = context;
    }

    public DsRankingAdapter setOnDashangListener(DsRankingAdapter.OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;
        return this;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to read from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the DashangVO at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // New rows are inflated and their views cached once. Recycled rows reuse the cached holder
        // from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ds_ranking, parent, false);
            vh.tvNick = convertView.findViewById(R.id.tvNick);
            vh.tvWishes = convertView.findViewById(R.id.tvWishes);
            vh.tvDate = convertView.findViewById(R.id.tvDate);
            vh.tvMoneySum = convertView.findViewById(R.id.tvMoneySum);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillNormalValue(vh, list.get(position), position);
        return convertView;
    }

    /**
     * Only the reference is replaced; the ListView redraws after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setList(List<DashangVO> list) {
        this.list = list;
    }

    private void fillNormalValue(ViewHolder vh, DashangVO bean, int position) {
        vh.tvNick.setText(bean.getNickName());
        vh.tvWishes.setText(bean.getRemark());
        // For example, a price of 5 shows "打赏 5元".
        vh.tvMoneySum.setText("打赏 " + bean.getPrice() + "元");
        // The creation Date is converted to milliseconds and formatted as "yyyy-MM-dd HH:mm".
        vh.tvDate.setText(TimeUtils.convertTime(bean.getCreateTime().getTime(), "yyyy-MM-dd HH:mm"));
    }

    static class ViewHolder {
        TextView tvNick;
        TextView tvWishes;
        TextView tvDate;
        TextView tvMoneySum;
    }

    public interface OnDashangListener{
        void onItemClick(DashangVO bean);
    }
}
