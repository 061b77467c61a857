/*
 * Lists the episodes of one video for a platform and opens a chosen one. onCreate reads the id,
 * title and platform from the intent extras and calls loadData, which relies on the views and the
 * adapter that initView created over adapterInfos. loadData fetches through DataHelper on a worker
 * thread, passes the result through AppConfig.getMIXVideoDataListBeans, and refills the shared
 * list on the main thread. A tap plays the item through StreamMediaPlayActivity when CacheUtils
 * reports VIP, and otherwise shows a notice that leads to a VIP offer.
 */
package com.melnodex.xgplayer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.VideoContentListAdapter;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineVideoListActivity extends BaseActivityNew implements IData,
        VideoContentListAdapter.Listener {

    /**
     * Each loadData call submits a single task to this pool.
     */
    private final ExecutorService exec = Executors.newFixedThreadPool(2);
    private ListView listView;
    private LinearLayout la_more;  // 更多视频
    private LinearLayout llReturn; // 返回
    private LinearLayout adLayout;
    TextView tvTitle;
    TextView tishi;
    String cid;
    String platform;
    String title;
    private List<MediaDataListBean> adapterInfos = new ArrayList<MediaDataListBean>();
    private VideoContentListAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_online_videolist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is dereferenced directly, so the intent must carry extras. The platform is
        // read under the lowercase key "platform", not an EXTRA_ name.
        cid = getIntent().getExtras().getString("EXTRA_CVID");
        title = getIntent().getExtras().getString("EXTRA_TITLE");
        platform = getIntent().getExtras().getString("platform");
        setTitle(title);
        initClick();
        loadData();
    }

    private void loadData() {
        // The loading hint stays visible until the fetch returns; it is then hidden even when the
        // list comes back empty.
        tishi.setText("正在为您加载剧集...");
        exec.execute(new Runnable() {

            @Override
            public void run() {
                QueryParam queryParam = new QueryParam();
                queryParam.setCid(cid);
                queryParam.setPlatform(platform);
                List<MediaDataListBean> list = DataHelper.getInstance(context).getVideoMessageBeans(queryParam);
                // Only the list returned by this call is shown, not the raw one from DataHelper.
                List<MediaDataListBean> infos = AppConfig.getMIXVideoDataListBeans(context, list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // adapterInfos is the list the adapter was built with, so it is refilled in
                        // place, on the main thread, rather than replaced; a new list would not
                        // reach the adapter.
                        adapterInfos.clear();
                        adapterInfos.addAll(infos);
                        tishi.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                });

            }
        });
    }
    @Override
    protected void initView() {
        adLayout = findViewById(R.id.AdLinearLayout);
        llReturn = findViewById(R.id.llReturn);
        la_more = findViewById(R.id.la_more);
        tishi = findViewById(R.id.tishi);
        listView = findViewById(R.id.lv_local);
        adapter = new VideoContentListAdapter(context, adapterInfos, this);
        listView.setAdapter(adapter);

    }

    /**
     * The return button simply finishes this screen.
     */
    private void initClick() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops new fetches; a fetch already running still completes and posts its result.
        exec.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(adLayout, this);
    }

    /**
     * Non-VIP users get the notice and then the VIP dialog. VIP users go straight to playback with
     * a URL built from the item's platform and play URL.
     */
    @Override
    public void onVideoClick(MediaDataListBean item) {
        new PreferenceUtils(context);
        if (!CacheUtils.isVIP()) {
            payHintDialog();
        } else {
            StreamMediaPlayActivity.startActivity(context,
                    AppConfig.getnoadVideowebBaseUrl(item.getPlatform(),
                            item.getPlayUrl()), true);
        }
    }

    /**
     * Confirming the notice opens payDialog; the second button does nothing.
     */
    private void payHintDialog() {
        new DialogTextViewBuilder.Builder(context, "特别声明",
                "该视频来源于网络，本软件只提供第三方官网链接，不支持解析播放，所有权归相应的官网所有，如果存在侵权，联系我们之后5个工作日我们会移除",
                "我知道了")
                .contentColor(getResources().getColor(R.color.colorTheme))
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        payDialog();
                    }

                    @Override
                    public void twoClick() {

                    }
                }).build(false);
    }

    /**
     * Offers VIP: the positive button opens SearchPayVipActivity and the negative one just closes.
     * Back cancels the dialog, but a touch outside it does not.
     */
    private void payDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("开通Vip可享受所有权益，不限时长、次数观看视频")
                .setPositiveButton("开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(context, SearchPayVipActivity.class));
                    }
                }).setNegativeButton("取消", null).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
