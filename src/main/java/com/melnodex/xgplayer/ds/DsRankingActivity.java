/*
 * Loads the reward list once on a network thread and shows it through an adapter that holds the
 * same list object the sort callbacks reorder. The sort menu opens from the right side of the
 * title bar and calls back onTimeSort or onRewardSort, which sort the list in place and refresh
 * it.
 */
package com.melnodex.xgplayer.ds;

import android.os.Bundle;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivityNew;
import com.melnodex.xgplayer.adapter.RewardSortPopupWindow;
import com.melnodex.xgplayer.ds.adapter.DsRankingAdapter;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.vo.DashangVO;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 打赏排行: the rewards given, newest first as the server sends them, sorted again by time or by
 * amount from the title bar's menu.
 */
public class DsRankingActivity extends BaseActivityNew implements RewardSortPopupWindow.OnItemClickListener {

    /**
     * Starts empty, so a sort before the load finishes sorts nothing.
     */
    private List<DashangVO> list = new ArrayList<>();
    private DsRankingAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_ds_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打赏排行");
        setTitleRight("排序");
        getDashangList();
    }

    @Override
    protected void initView() {
        // Given the empty list first; getDashangList swaps in the loaded list.
        adapter = new DsRankingAdapter(this, list);
        ((ListView) findViewById(R.id.lvRanking)).setAdapter(adapter);
        findViewById(R.id.llRight).setOnClickListener(v -> new RewardSortPopupWindow(context).setClickView(v).setOnItemClickListener(this).show());
    }

    private void getDashangList() {
        showProgress();
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<DashangVO>> response = HttpUtils.getService(CommonApiService.class).dashangList(new BaseDto());
            runOnUiThread(() -> {
                hideProgress();
                if (response.success() && response.getData() != null) {
                    // The field and the adapter now point at the same loaded list, so a later
                    // in-place sort shows in the rows.
                    list = response.getData();
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list stays as it was and the server's message is shown.
                    ToastUtil.show(context, response.getMessage());
                }
            });
        });
    }

    @Override
    public void onTimeSort() {
        // Comparing second to first gives descending order: newest first.
        Collections.sort(list, (first, second) -> second.getCreateTime().compareTo(first.getCreateTime()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRewardSort() {
        // Highest amount first, so prices 5, 20 and 1 become 20, 5 and 1.
        Collections.sort(list, (first, second) -> second.getPrice().compareTo(first.getPrice()));
        adapter.notifyDataSetChanged();
    }
}
