/*
 * Shows reward amounts from a ProductVO list in a RecyclerView. Each row is styled from the
 * product's isChecked flag and from whether its description contains "其他". A tap reports the row's
 * position and product to RewardListAdapterListener. The adapter never changes isChecked itself,
 * so the rows are redrawn only through setDatas, which calls notifyDataSetChanged.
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
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;

import java.util.List;

public class GiveRewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProductVO> datas;
    private RewardListAdapterListener listener;

    public GiveRewardListAdapter(Context context, List<ProductVO> datas, RewardListAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    /**
     * Replaces the list, redraws every row and returns this for chaining.
     */
    public GiveRewardListAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas(){
        return datas;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_give_reward_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        ProductVO vo= datas.get(position);
        // Stored on the holder so its click handler knows the row; it is updated on every bind.
        viewHolder.position=position;
        // Text size follows the state: "其他" items use 16 and normal weight, checked items 30 and
        // bold, unchecked items 25 and normal weight.
        if(vo.getDescription().contains("其他")){
            viewHolder.tvMoney.setTextSize(16.0f);
            PublicUtil.setTextViewNotBold(viewHolder.tvMoney);
        }else{
            if(vo.isChecked()){
                viewHolder.tvMoney.setTextSize(30.0f);
                PublicUtil.setTextViewBold(viewHolder.tvMoney);
            }else{
                viewHolder.tvMoney.setTextSize(25.0f);
                PublicUtil.setTextViewNotBold(viewHolder.tvMoney);
            }
        }
        viewHolder.itemRoot.setBackgroundResource(vo.isChecked()?R.drawable.oval_item_reward_check:R.drawable.oval_item_reward_detail);
        viewHolder.tvMoney.setTextColor(vo.isChecked()?context.getResources().getColor(R.color.reward_item_check_text):context.getResources().getColor(R.color.colorTheme));
        viewHolder.tvUnit.setTextColor(vo.isChecked()?context.getResources().getColor(R.color.reward_item_check_text):context.getResources().getColor(R.color.colorTheme));
        // "其他" items show their description and hide the unit; the others show the price formatted
        // by PublicUtil.subZeroAndDot.
        viewHolder.tvMoney.setText(vo.getDescription().contains("其他")?vo.getDescription(): PublicUtil.subZeroAndDot(vo.getPrice()+""));
        viewHolder.tvUnit.setVisibility(vo.getDescription().contains("其他")?View.GONE:View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvMoney,tvUnit;
        private View itemRoot;
        public int position;

        public ViewHolder(View view) {
            super(view);
            tvMoney=view.findViewById(R.id.tvMoney);
            tvUnit=view.findViewById(R.id.tvUnit);
            itemRoot=view.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.itemRoot:
                    // Passes the position stored at bind time together with the product now at
                    // that index; listener must not be null.
                    listener.onSelect(position,datas.get(position));
                    break;
                default:
                    break;
            }
        }
    }

    public interface RewardListAdapterListener {
        void onSelect(int position,ProductVO product);
    }
}
