/*
 * Chooses one of two views from EXTRA_ONLINE. An online address loads into a WebView with
 * JavaScript on. Any other address goes to a Baidu player that prepares asynchronously and draws
 * on the surface once it exists. Only the player path creates the player and registers the surface
 * callback, so player stays null in web mode.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.io.IOException;

/**
 * Plays a stream typed by the user with the Baidu player on a surface, or shows an online
 * episode's play page in a WebView. It keeps no history; its callers do.
 */
public class StreamMediaPlayActivity extends BaseActivityNew implements SurfaceHolder.Callback {

    /**
     * Keys for the two extras, which are set only through startActivity.
     */
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_ONLINE = "EXTRA_ONLINE";

    private BDCloudMediaPlayer player;
    private View pbStreamLoading;

    /**
     * online is true for an online episode's address, false for a stream the user typed.
     */
    public static void startActivity(Context context, String url, boolean online) {
        Intent intent = new Intent(context, StreamMediaPlayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ONLINE, online);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_stream_media_play;
    }

    @Override
    protected void initView() {
        // Absent extra means a typed stream.
        boolean online = getIntent().getBooleanExtra(EXTRA_ONLINE, false);
        setTitle(online ? "在线视频" : "网络串流播放");
        pbStreamLoading = findViewById(R.id.pbStreamLoading);
        if (online) {
            findViewById(R.id.svStreamPlayer).setVisibility(View.GONE);
            pbStreamLoading.setVisibility(View.GONE);
            WebView web = findViewById(R.id.wvStreamWeb);
            web.setVisibility(View.VISIBLE);
            // Setting a WebViewClient keeps pages the site opens inside this WebView instead of
            // handing them to a browser.
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
            return;
        }
        ((SurfaceView) findViewById(R.id.svStreamPlayer)).getHolder().addCallback(this);

        player = new BDCloudMediaPlayer(context);
        // The loading spinner is hidden on whichever comes first: ready, a player error, or a
        // source that cannot be set.
        player.setOnPreparedListener(mp -> {
            pbStreamLoading.setVisibility(View.GONE);
            player.start();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            pbStreamLoading.setVisibility(View.GONE);
            ToastUtil.show(context, "无法播放该地址");
            return true;
        });
        // The source is set from the extra as given, and preparation runs asynchronously until the
        // prepared listener starts playback.
        try {
            player.setDataSource(getIntent().getStringExtra(EXTRA_URL));
            player.prepareAsync();
        } catch (IOException e) {
            pbStreamLoading.setVisibility(View.GONE);
            ToastUtil.show(context, "无法播放该地址");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        // Null in web mode, where no player was made.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
