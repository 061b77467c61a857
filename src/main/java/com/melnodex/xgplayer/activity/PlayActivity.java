/*
 * Drives one BDCloudMediaPlayer through a list of items: initView builds the list and picks the
 * starting item, play switches items, and open resets the player onto one file or stream and
 * prepares it asynchronously. For an online item, play fetches the segment addresses on a
 * background thread and hands them back to the main thread, where seekToSecond opens the segment
 * holding the wanted second. onCompletion then chains segments, and after that items. Positions
 * are whole seconds across the whole item, built from segmentStart plus the position inside the
 * opened file. The prepared flag is shared state that gates progress polling, seeking, history
 * writes and picture scaling; it is false from each open until onPrepared.
 */
package com.melnodex.xgplayer.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.MediaAddressListBean;
import com.melnodex.xgplayer.bean.OnlineVideoAddressData;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.PlayerListDialog;
import com.melnodex.xgplayer.dialog.PlayerSettingDialog;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.CLOrientationDetector;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player. EXTRA_PLAY_TYPE chooses the play list: 0/1 the local category EXTRA_GROUP_NAME, 2 the
 * history, 3 the grouping EXTRA_GROUP_ID, 4 the list in EXTRA_PLAY_LIST; the item of EXTRA_VID
 * starts at EXTRA_PROGRESS. An item without a platform plays its file; an online item plays the
 * segments DataHelper gives for it, one after another. Progress is kept in seconds in the history.
 */
public class PlayActivity extends BaseActivityNew implements IData, SurfaceHolder.Callback,
        PlayerListDialog.PlayerListDialogListener, PlayerSettingDialog.PlayerSettingDialogListener {

    /**
     * Rates picked by playSpeed as an index; the default index 1 gives normal speed.
     */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.5f, 2.0f};

    private BDCloudMediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView tvPlay;
    private TextView tvCurrentTime;
    private TextView tvAllTime;
    private TextView tvLock;
    private SeekBar seekBar;
    private CLOrientationDetector orientationDetector;
    /**
     * Passed to the orientation detector on each toggle, and the lock button's label follows it.
     */
    private boolean isLock;

    private int playType;
    private List<FavoriteBean> playList = new ArrayList<>();
    /**
     * Index in playList of the item that saveHistory writes to. play changes it only after the
     * item being left has been saved.
     */
    private int currentPlay;
    /** Segments of the online item being played; null for a local file. */
    private OnlineVideoAddressData addressData;
    /** Seconds of the segments before the one being played. */
    private int segmentStart;
    /** Where the opened file or segment starts, in seconds. */
    private int startSecond;
    /**
     * True from onPrepared until the next open or the end of an item. While it is false, the
     * player's position is not read, the seek bar does nothing, no history is written and the
     * picture fills the frame.
     */
    private boolean prepared;
    /**
     * 0 means full frame, 1 the picture at 100%, and any other value 75%, as applyScreenSize reads
     * it. It is also handed to the setting dialog so the dialog opens on the current choice.
     */
    private int screenSize = 0;
    /**
     * Index into SPEEDS, handed to the setting dialog so the dialog opens on the current rate.
     */
    private int playSpeed = 1;

    /**
     * Built while the activity is constructed on the main thread, so its posts run there.
     */
    private Handler uiHandler = new Handler();
    /**
     * One worker thread, so address fetches run one at a time in the order play asked for them.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Updates the seek bar and the time label each second, and keeps posting itself until
     * onDestroy clears the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                int second = getCurrentSecond();
                seekBar.setProgress(second);
                tvCurrentTime.setText(TimeUtil.sToHMS(second));
            }
            // onPrepared removes any pending copy before posting again, so only one loop runs at a
            // time.
            uiHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void initView() {
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        // Any resize of the frame, such as after the screen turns, fits the picture again.
        findViewById(R.id.flVideo).addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> applyScreenSize());
        tvPlay = findViewById(R.id.tvPlay);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvAllTime = findViewById(R.id.tvAllTime);
        tvLock = findViewById(R.id.tvLock);
        seekBar = findViewById(R.id.seekBar);
        // Does nothing while the player is neither playing nor prepared. The label is set from the
        // player's state after the call, not from the branch taken.
        tvPlay.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else if (prepared) {
                player.start();
            }
            tvPlay.setText(player.isPlaying() ? "暂停" : "播放");
        });
        findViewById(R.id.tvPlayList).setOnClickListener(v ->
                new PlayerListDialog(context, playList, playType, currentPlay).setListener(this).show());
        findViewById(R.id.tvSetting).setOnClickListener(v ->
                new PlayerSettingDialog(context, screenSize, playSpeed).setListener(this).show());
        tvLock.setOnClickListener(v -> {
            isLock = !isLock;
            orientationDetector.setIsLock(isLock);
            tvLock.setText(isLock ? "解锁" : "锁屏");
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's range is the whole item's length in seconds, so its progress is a
                // second of the item. For an online item, seekToSecond may open another segment.
                if (prepared) {
                    seekToSecond(seekBar.getProgress());
                }
            }
        });
        // The picture is fitted again by the layout listener above once the screen has turned.
        orientationDetector = new CLOrientationDetector(this, orientation -> {
        });

        player = new BDCloudMediaPlayer(context);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        // Returning true reports the error to the player as handled.
        player.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.show(context, "播放失败");
            return true;
        });

        // Without the extra, the list comes from EXTRA_PLAY_LIST.
        playType = getIntent().getIntExtra("EXTRA_PLAY_TYPE", 4);
        List<FavoriteBean> list = getPlayList();
        if (list != null) {
            playList.addAll(list);
        }
        String vid = getIntent().getStringExtra("EXTRA_VID");
        currentPlay = 0;
        // No match, including a missing EXTRA_VID, leaves the first item selected.
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getVid().equals(vid)) {
                currentPlay = i;
                break;
            }
        }
        DownloadInfo info = (DownloadInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        // A download passed in EXTRA_DATA is put first when the list has no item with EXTRA_VID,
        // judged by the item the loop selected. For example, with three items and no match,
        // currentPlay is 0 and that item's vid differs, so the download becomes item 0 of four.
        if (info != null && (playList.isEmpty() || !playList.get(currentPlay).getVid().equals(vid))) {
            playList.add(0, DataUtil.downloadToFavoriteBean(info));
            currentPlay = 0;
        }
        // With nothing to play, the activity closes before play runs; the player made above is
        // still released in onDestroy.
        if (playList.isEmpty()) {
            finish();
            return;
        }
        // EXTRA_PROGRESS wins over the stored history, but the history lookup runs either way to
        // supply the default. saveHistory inside play writes nothing here because prepared is
        // still false.
        play(currentPlay, getIntent().getIntExtra("EXTRA_PROGRESS", getHistoryProgress(playList.get(currentPlay))));
    }

    @SuppressWarnings("unchecked")
    private List<FavoriteBean> getPlayList() {
        DBHelper dbHelper = DBHelper.getInstance(context);
        switch (playType) {
            case 0:
            case 1:
                return DataUtil.toPlayListbyDownload(dbHelper.queryLocalVideoInfosBeGroupName(getIntent().getStringExtra("EXTRA_GROUP_NAME")));
            case 2:
                return DataUtil.toPlayListbyHistory(dbHelper.queryHistoryBeans());
            case 3:
                return dbHelper.queryFavoriteBeansByGroupId(getIntent().getIntExtra("EXTRA_GROUP_ID", -1));
            default:
                return (List<FavoriteBean>) getIntent().getSerializableExtra("EXTRA_PLAY_LIST");
        }
    }

    /**
     * Seconds from the item's history row, or 0 when its vid has none.
     */
    private int getHistoryProgress(FavoriteBean bean) {
        HistoryBean historyBean = DBHelper.getInstance(context).queryHistoryBeanFromVid(bean.getVid());
        return historyBean == null ? 0 : historyBean.getProgress();
    }

    /**
     * Plays the item at position from second on, after writing where the item before stopped.
     */
    private void play(int position, int second) {
        // Must come before currentPlay changes, so the position lands on the row of the item being
        // left.
        saveHistory(getCurrentSecond());
        currentPlay = position;
        FavoriteBean bean = playList.get(position);
        setTitle(bean.getName_cid());
        // Cleared so a local item is seeked and timed as one file.
        addressData = null;
        segmentStart = 0;
        if (TextUtils.isEmpty(bean.getPlatform())) {
            open(bean.getFilePath(), second);
            return;
        }
        // Set before the fetch so the old item, still loaded in the player, is no longer timed,
        // seeked or saved while addresses are fetched.
        prepared = false;
        executorService.execute(() -> {
            OnlineVideoAddressData data = DataHelper.getInstance(context).getVideoPlayAddrBeans(context,
                    new QueryParam(bean.getVid(), bean.getPlatform()), AppConfig.getPlay_Qingxidu(context));
            runOnUiThread(() -> {
                // The result is dropped if the activity is closing or another item was chosen
                // meanwhile; the check compares by reference with the bean this fetch was for.
                if (isFinishing() || bean != playList.get(currentPlay)) {
                    return;
                }
                if (data == null) {
                    ToastUtil.show(context, "获取播放地址失败");
                    return;
                }
                // The value init returns is kept as the segment source that seekToSecond and
                // onCompletion query.
                addressData = data.init();
                // Opens whichever segment holds the wanted second rather than the first one.
                seekToSecond(second);
            });
        });
    }

    /**
     * Resets the player on every call, so any file or segment loaded before is dropped, and
     * onPrepared applies startSecond. A failure to set the source shows a toast and leaves
     * prepared false.
     */
    private void open(String path, int second) {
        prepared = false;
        startSecond = second;
        try {
            player.reset();
            player.setDataSource(path);
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            ToastUtil.show(context, "播放失败");
        }
    }

    /**
     * A local item seeks inside the loaded file, and the long multiply keeps large seconds from
     * overflowing int milliseconds. An online item reopens the segment holding the second at the
     * returned position. A second that no segment holds restarts the item from second 0.
     */
    private void seekToSecond(int second) {
        if (addressData == null) {
            player.seekTo(second * 1000L);
            return;
        }
        MediaAddressListBean address = addressData.getVideoUrl(second);
        if (address == null) {
            address = addressData.init().getVideoUrl(0);
        }
        // Read after getVideoUrl so it counts the segments before the one chosen.
        segmentStart = addressData.getBeforeSecond();
        open(address.getUrl(), address.getPosition());
    }

    /**
     * Seeks to startSecond inside the opened file, then starts. The seek bar's max comes from
     * getAllSecond. History is written at once, so an item shows in it as soon as it plays, and
     * the progress loop is restarted without a second copy.
     */
    private void onPrepared() {
        prepared = true;
        if (startSecond > 0) {
            player.seekTo(startSecond * 1000L);
        }
        player.start();
        tvPlay.setText("暂停");
        seekBar.setMax(getAllSecond());
        tvAllTime.setText(TimeUtil.sToHMS(getAllSecond()));
        applyScreenSize();
        saveHistory(getCurrentSecond());
        uiHandler.removeCallbacks(progressRunnable);
        uiHandler.post(progressRunnable);
    }

    /**
     * The next segment of an online item follows; at the item's end its history starts over and
     * the next item of the list plays, or the player closes after the last one.
     */
    private void onCompletion() {
        // The next segment opens at its start, and segmentStart moves on so the seek bar keeps
        // counting across segments.
        if (addressData != null && addressData.hasNext()) {
            String url = addressData.nextUrl();
            segmentStart = addressData.getBeforeSecond();
            open(url, 0);
            return;
        }
        // Written while prepared is still true. Clearing prepared next keeps play from overwriting
        // this 0 with the end position of the finished item.
        saveHistory(0);
        prepared = false;
        if (currentPlay + 1 < playList.size()) {
            // The next item resumes where its history left it.
            play(currentPlay + 1, getHistoryProgress(playList.get(currentPlay + 1)));
        } else {
            finish();
        }
    }

    /**
     * Item-wide seconds: with segmentStart 300 and the player at 95,500 ms, this gives 300 + 95 =
     * 395. Before onPrepared it reports where the opened file will start, segmentStart plus
     * startSecond.
     */
    private int getCurrentSecond() {
        return segmentStart + (prepared ? (int) (player.getCurrentPosition() / 1000) : startSecond);
    }

    /**
     * Whole item in seconds: the address data's seek maximum for an online item, otherwise the
     * file's duration.
     */
    private int getAllSecond() {
        return addressData != null ? addressData.getSeekMax() : (int) (player.getDuration() / 1000);
    }

    /**
     * Writes the item being played to the history (a new row, or the row of its vid) with its
     * progress, its length as "HH:MM:SS" and the time. Nothing is written before it has started.
     */
    private void saveHistory(int progress) {
        // There is nothing to write between items or before the first start, and this keeps the
        // old item's row untouched while a new one loads.
        if (!prepared) {
            return;
        }
        FavoriteBean bean = playList.get(currentPlay);
        DBHelper dbHelper = DBHelper.getInstance(context);
        // One row per vid: an existing row is updated, otherwise one is built from the list item.
        HistoryBean historyBean = dbHelper.queryHistoryBeanFromVid(bean.getVid());
        boolean isNew = historyBean == null;
        if (isNew) {
            historyBean = new HistoryBean(bean.getIndex(), bean.getVid(), bean.getCid(), bean.getName(),
                    bean.getName_cid(), bean.getType(), bean.getPlatform(), bean.getCid_scal_small(),
                    bean.getCid_scal_big(), bean.getCid_thumbnail(), bean.getCid_bigThumbnail(),
                    bean.getVid_scal_small(), bean.getVid_scal_big(), bean.getVid_thumbnail(),
                    bean.getVid_bigThumbnail(), bean.getFileSize(), bean.getFileType());
            historyBean.setFilePath(bean.getFilePath());
        }
        historyBean.setProgress(progress);
        historyBean.setAllTime(TimeUtil.sToHMS(getAllSecond()));
        historyBean.setTime(System.currentTimeMillis());
        if (isNew) {
            dbHelper.insertHistoryBean(historyBean);
        } else {
            dbHelper.updateHistoryBean(historyBean);
        }
    }

    /**
     * Full fills the frame; 100% fits the picture in it at its own proportions; 75% is three
     * quarters of that.
     */
    private void applyScreenSize() {
        // Worked case: frame 1920×1080 and video 1280×720 give a scale of min(1.5, 1.5) = 1.5, so
        // 100% gives 1920×1080 and 75% gives 1440×810. Full mode, an unknown video size or an
        // unmeasured frame all leave both sides at MATCH_PARENT.
        View frame = findViewById(R.id.flVideo);
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (screenSize != 0 && videoWidth > 0 && videoHeight > 0 && frame.getWidth() > 0) {
            float scale = Math.min((float) frame.getWidth() / videoWidth, (float) frame.getHeight() / videoHeight)
                    * (screenSize == 1 ? 1f : 0.75f);
            width = (int) (videoWidth * scale);
            height = (int) (videoHeight * scale);
        }
        // Unchanged sizes are not set again, which avoids a new layout pass each time the frame's
        // layout listener calls in.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onSelectPlay(int position, FavoriteBean bean) {
        // A chosen item resumes from its history, and play saves the current one first.
        play(position, getHistoryProgress(bean));
    }

    @Override
    public void onScreenSize(int index) {
        screenSize = index;
        applyScreenSize();
    }

    @Override
    public void onPlaySpeed(int index) {
        playSpeed = index;
        // The index selects the rate from SPEEDS and is kept so the dialog reopens on it.
        player.setSpeed(SPEEDS[index]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so open can attach it to the player after each reset.
        surfaceHolder = holder;
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so open does not attach a surface that is gone.
        surfaceHolder = null;
        player.setDisplay(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detector listens only while the activity is in front.
        orientationDetector.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationDetector.disable();
        // Saves the position when leaving; nothing is written if the player has not prepared.
        saveHistory(getCurrentSecond());
        if (player.isPlaying()) {
            player.pause();
            tvPlay.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop and any other pending posts. shutdown lets a fetch already
        // queued finish, but the isFinishing check in play drops its result.
        uiHandler.removeCallbacksAndMessages(null);
        executorService.shutdown();
        // Frees the player; it must not be used after this.
        player.release();
    }
}
