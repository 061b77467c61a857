/*
 * Renders the purchasable products as selectable rows, each with a checkbox, description and
 * price, and reports taps back to the hosting screen. A row's checkbox is drawn from the product's
 * own checked flag, so the selection lives in the data. A listener changes that flag and then
 * calls notifyDataSetChanged. A tap clears isOtherPay, then notifies the selection listener and
 * then the price listener.
 */
package com.melnodex.xgplayer.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;

import java.math.BigDecimal;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    private Context context;
    private OnDashangListener onDashangListener;
    private OnDashangMoneyChangListener moneyChangListener;
    private List<ProductVO> list;
    /**
     * Starts false, and every row click sets it back to false. The activity reads it to decide
     * whether to charge the last product in the list instead of the selected one.
     */
    private boolean isOtherPay = false;

    public SearchItemAdapter(Context context, List<ProductVO> list){
        this.list = list;
        this.context = context;
    }

    public SearchItemAdapter setOnDashangListener(OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;
        return this;
    }

    public SearchItemAdapter setMoneyChangListener(OnDashangMoneyChangListener onDashangListener) {
        this.moneyChangListener = onDashangListener;
        return this;
    }

    public boolean isOtherPay() {
        return isOtherPay;
    }

    /**
     * Returns the field's own list, the one passed to the constructor, which the activity indexes
     * directly.
     */
    public List<ProductVO> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_item, parent, false);
            vh.checkBox = convertView.findViewById(R.id.checkbox);
            vh.dashang = convertView.findViewById(R.id.tvDashang);
            vh.itemView = convertView.findViewById(R.id.itemView);
            vh.tvYuan = convertView.findViewById(R.id.tvYuan);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final ProductVO bean = list.get(position);
        // The click listener is set again on every bind because a recycled row may now show a
        // different product; the final bean captures the product for this position.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOtherPay = false;
                // The selection listener runs before the price listener, so the host updates its
                // selection before it updates the shown amount.
                if (onDashangListener != null){
                    onDashangListener.onItemClick(bean);
                }
                if (moneyChangListener != null){
                    moneyChangListener.onChangMoney(bean.getPrice());
                }
            }
        });
        fillNormalValue(vh, bean, position);
        return convertView;
    }

    private void fillNormalValue(ViewHolder vh, ProductVO bean, int position) {
        // The checkbox only mirrors the product's flag. Ticking it here does not change the
        // selection, which changes only through the row click.
        vh.checkBox.setChecked(bean.isChecked());
        vh.dashang.setText(bean.getDescription());
        // For example, a price of 30 shows "￥30元".
        vh.tvYuan.setText("￥"+bean.getPrice()+"元");
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView dashang;
        TextView tvYuan;
        RelativeLayout itemView;
    }

    public interface OnDashangListener{
        void onItemClick(ProductVO bean);
    }

    public interface OnDashangMoneyChangListener{
        void onChangMoney(BigDecimal money);
    }

}
