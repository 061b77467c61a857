/*
 * Lets the user type a stream URL, play it, and keep a history of played URLs in the database.
 * Pressing play opens the player, stores a domain and URL record, and reloads the list. Reloads
 * query the database on a single background thread and post the result to the adapter on the UI
 * thread. A tap on a history row replays its URL, a long press offers to delete that row, and a
 * clear action deletes all rows after a confirm dialog.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.StreamMediaHistoryAdapter;
import com.melnodex.xgplayer.bean.StreamMediaHistoryBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StreamMediaActivity extends BaseActivityNew implements View.OnClickListener, StreamMediaHistoryAdapter.StreamMediaHistoryAdapterListener {


    private StreamMediaHistoryAdapter adapter;
    private DBHelper dbHelper;
    /**
     * A single thread runs the reload queries one at a time in call order; it is shut down in
     * onDestroy.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private EditText etUrl;

    @Override
    protected void initView() {
        findViewById(R.id.tvClearHistory).setOnClickListener(this);
        findViewById(R.id.tvPlay).setOnClickListener(this);
        RecyclerView recyclerHistory = findViewById(R.id.recyclerHistory);
        etUrl = findViewById(R.id.etUrl);
        adapter = new StreamMediaHistoryAdapter(context, this);
        recyclerHistory.setAdapter(adapter);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData needs dbHelper, assigned here, and the adapter created in initView.
        dbHelper = DBHelper.getInstance(context);
        getData();
    }

    /**
     * Shows progress and queries off the UI thread; only a non-null result hides the progress and
     * replaces the adapter data.
     */
    private void getData() {
        showProgress();
        executorService.execute(() -> {
            List<StreamMediaHistoryBean> streamMediaHistoryBeans = dbHelper.queryStreamMediaHistories();
            if (streamMediaHistoryBeans != null) {
                // Adapter updates must happen on the UI thread, so the result is posted back.
                runOnUiThread(() -> {
                    hideProgress();
                    adapter.setDatas(streamMediaHistoryBeans);
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClearHistory:
                new DialogTextViewBuilder.Builder(context, "提示", "是否清空所有播放记录", "清空")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                            @Override
                            public void oneClick() {
                                // The delete runs on the UI thread, then getData reloads the
                                // now-empty list.
                                dbHelper.deleteAllStreamMediaHistoryBean();
                                getData();
                            }

                            @Override
                            public void twoClick() {

                            }
                        }).build(true);
                break;
            case R.id.tvPlay:
                String url = etUrl.getText().toString();
                // Whitespace-only input such as "  " is rejected, but an accepted URL is passed on
                // untrimmed.
                if (url.trim().equals("")) {
                    ToastUtil.show(context, "请输入要播放的网址");
                    return;
                }
                // The player is started before the history row is written, so playback does not
                // wait on the insert.
                StreamMediaPlayActivity.startActivity(context, url, false);
                String domain = PublicUtil.getDomain(url);
                StreamMediaHistoryBean bean = new StreamMediaHistoryBean(domain, url);
                // Reload is queued after the insert call so the refreshed list can include the new
                // entry.
                dbHelper.insertStreamMediaHistoryBean(bean);
                getData();
                break;
        }
    }

    @Override
    public void onSelect(int position, StreamMediaHistoryBean bean) {
        // Replaying from history does not add another history row.
        StreamMediaPlayActivity.startActivity(context, bean.getUrl(), false);
    }

    @Override
    public void onSelectLong(int position, StreamMediaHistoryBean info) {
        new DialogTextViewBuilder.Builder(context, "提示", "是否删除该条记录", "删除")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        dbHelper.deleteStreamMediaHistory(info);
                        getData();
                    }

                    @Override
                    public void twoClick() {

                    }
                }).build(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued query finish, and that query can still post its result
        // to the UI thread afterwards.
        executorService.shutdown();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_stream_media;
    }
}
