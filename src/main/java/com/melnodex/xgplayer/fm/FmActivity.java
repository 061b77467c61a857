/*
 * Runs the FM radio screen. A worker thread loads the category list and posts message 1000 to
 * uiHandler, which copies the lists into the adapter's own lists and opens the first category,
 * playing its first station live. Taps from the category list and the station fragments come back
 * through FMCallBack, which pauses the service, updates the titles and asks FmHandlerService to
 * play the chosen node, while a rotating disc animation follows the play state. The menu toggles a
 * day panel with three tabs, positions 0 to 2, whose playback fragments are cached in a static
 * memoryCache keyed by channel id plus position. Back and the return button go through a dialog,
 * built on first use, that either stops the service and finishes or moves the task to the back.
 */
package com.melnodex.xgplayer.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.cache.IMediaMemoryCache;
import com.melnodex.xgplayer.cache.MediaMemoryCache;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.fm.adapter.FmLeftAdapter;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class FmActivity extends FragmentActivity implements IData {
    /**
     * One full disc turn takes 20 seconds; a repeat count of -1 is ValueAnimator's infinite
     * repeat, so the disc spins until cancelled.
     */
    private static final int DISC_ANIMATOR_TIME = 20000;
    private static final int DISC_REVERSE_ANIMATOR_TIME = 500;
    private static final int DISC_ANIMATOR_REPEAT_COUNT = -1;

    private TextView tv_zuotian, tv_jintian, tv_mingtian;
    private LinearLayout la_zuotian, la_jintian, la_mingtian;
    private View v_zuotian, v_jintian, v_mingtian;
    private LinearLayout la_pro;
    private View la_menu, la_play, la_pause;
    private View ivClose;
    private LinearLayout la_control;
    private LinearLayout la_dialog;
    private ListView listView;
    private FmLeftAdapter adapter;
    /**
     * The worker thread fills fmTypeBeans and filters; the handler then copies them into the
     * adapter lists, so the adapter only sees lists that change on the UI thread.
     */
    private final List<FMTypeData> fmTypeBeans = new ArrayList<FMTypeData>();
    /**
     * One flag per category, in the same order as fmTypeBeans; initData sets only the first to
     * true.
     */
    private final List<Boolean> filters = new ArrayList<Boolean>();
    private final List<FMTypeData> adapterTypeBeans = new ArrayList<>();
    private final List<Boolean> adapterFilters = new ArrayList<Boolean>();
    /**
     * channel and name hold the last tapped node; channelTmp is the channel the day panel was last
     * built for, so show() rebuilds it only after the channel changes.
     */
    private String channel = "", name = "", channelTmp = "";
    private Activity context;
    private TextView tvTitle, tvBroadcastingName, tvProgramName;
    private LinearLayout llReturn;
    private View include;
    private FmContentFragment defaultContentFragment;
    /**
     * typePosition is the category on screen, selectedPlayPosition the one whose station is
     * playing; both start at 0, matching the default fragment.
     */
    private int typePosition, selectedPlayPosition;
    private ADControl adControl = new ADControl();

    /**
     * Static, so every instance of this screen shares it until onDestroy clears it; keys are the
     * channel id followed by the tab position, e.g. channel "abc" on tab 1 gives "abc1".
     */
    private static IMediaMemoryCache<Fragment> memoryCache = new MediaMemoryCache<>();
    private RelativeLayout playerDiscContainer;
    private ObjectAnimator mDiscLayoutAnimator;
    /**
     * Last rotation angle reported by the animator's update listener; discRePlay starts from it so
     * a resumed disc does not jump back to 0.
     */
    private float mDiscLayoutAnimatorValue;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the main thread, where
     * the activity and its fields are set up.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1000 is sent only by initData's worker thread, after the category lists
                // are filled.
                case 1000:
                    // A screen already closed gets no fragment and starts no station.
                    if (adapter != null && !isDestroyed()) {
                        adapterFilters.clear();
                        adapterFilters.addAll(filters);

                        adapterTypeBeans.clear();
                        adapterTypeBeans.addAll(fmTypeBeans);

                        adapter.notifyDataSetChanged();
                        la_pro.setVisibility(View.GONE);

                        // With no categories (the directory can't be read) no station is chosen.
                        if (!adapterTypeBeans.isEmpty()) {
                            // Opens the first category and starts its first station, which matches
                            // typePosition and selectedPlayPosition both being 0.
                            setDefaultFragment(adapterTypeBeans.get(0).getCategoryId());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The single callback instance shared with the category adapter, every content fragment and
     * every playback fragment.
     */
    FMCallBack fmListener = new FMCallBack();

    /**
     * Receives the taps that reach the screen: a station or programme tap starts playback, a
     * category tap swaps the content fragment.
     */
    class FMCallBack implements FMListener {

        /**
         * Always pauses the service and the disc first, so every pick restarts playback. With
         * isSelected true the day panel is closed; otherwise the category on screen becomes the
         * playing category and its name fills the broadcasting title. The URL is chosen by fm, and
         * playback, the pause button and the disc start only when that URL is non-empty.
         */
        @Override
        public void clickWhere(FMNodesBean fmNodesBean, int position, FM fm, boolean isSelected) {
            FmHandlerService.pause(context, FmRealizeService.class);
            discPause();
            if (isSelected) {
                dismiss();
            } else {
                // E.g. the user views category 3 and picks a station: selectedPlayPosition becomes
                // 3, so revisiting category 3 builds its fragment with isSelected true.
                selectedPlayPosition = typePosition;
                tvBroadcastingName.setText(adapterTypeBeans.get(selectedPlayPosition).getName());
            }

            String path = "", type = "";
            channel = fmNodesBean.getChannelId();
            name = fmNodesBean.getName();

            switch (fm) {
                case live:
                    type = "PLAY_TYPE_LIVE";
                    path = fmNodesBean.getLiveUrl();
                    // Shows only the name when the name or the title is empty, e.g. name "A" with
                    // title "" gives the prefix and "A" with no dash.
                    if (fmNodesBean.getName().equals("") || fmNodesBean.getTitle().equals("")) {
                        tvProgramName.setText("直播：" + fmNodesBean.getName());
                    } else {
                        tvProgramName.setText("直播：" + fmNodesBean.getName() + "-" + fmNodesBean.getTitle());
                    }
                    break;
                case back:
                    type = "PLAY_TYPE_BACK";
                    if (fmNodesBean.getName().equals("") || fmNodesBean.getTitle().equals("")) {
                        tvProgramName.setText("回播：" + fmNodesBean.getName());
                    } else {
                        tvProgramName.setText("回播：" + fmNodesBean.getName() + "-" + fmNodesBean.getTitle());
                    }
                    path = fmNodesBean.getReplayUrl();
                    break;
            }
            // The yuyue case sets no path, so it leaves the service paused and the play controls
            // unchanged.
            if (!TextUtils.isEmpty(path)) {
                FmHandlerService.play(context, FmRealizeService.class, fmNodesBean, type);
                la_pause.setVisibility(View.VISIBLE);
                la_play.setVisibility(View.GONE);
                discStartPlay();
            }
        }

        /**
         * Records the category on screen and builds a new, uncached fragment for it; position ==
         * selectedPlayPosition tells the fragment to keep the check marks of the playing category,
         * while any other category has its marks cleared when its view is built.
         */
        @Override
        public void clickWhere(FMTypeData fmTypeData, int position) {
            Log.d("tt", "fmactivity list item click catid:" + fmTypeBeans.get(position).getCategoryId() + " position:" + position);
            typePosition = position;
            changeContentFragment(new FmContentFragment(fmTypeBeans.get(position).getCategoryId(), position == selectedPlayPosition, fmListener));
        }
    }

    /**
     * isShow tracks the day panel; isDiscPlaying keeps repeated start or pause calls from
     * restarting or cancelling the disc twice.
     */
    private boolean isShow = false;
    private boolean isDiscPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fm);
        context = this;
        // The loader thread starts before initView creates the adapter. Its message is handled on
        // the main thread only after onCreate returns, so the adapter exists by then.
        initData();
        initView();
        setOnclick();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("FM电台");
        tvBroadcastingName = findViewById(R.id.tvBroadcastingName);
        tvProgramName = findViewById(R.id.tvProgramName);
        llReturn = findViewById(R.id.llReturn);
        la_control = findViewById(R.id.la_control);
        la_dialog = findViewById(R.id.la_dialog);
        la_pro = findViewById(R.id.la_pro);
        playerDiscContainer = findViewById(R.id.playerDiscContainer);
        include = findViewById(R.id.include);
        la_menu = include.findViewById(R.id.la_menu);
        la_play = include.findViewById(R.id.la_play);
        la_pause = include.findViewById(R.id.la_pause);

        View include_dialog = findViewById(R.id.include_dialog);
        la_zuotian = include_dialog.findViewById(R.id.la_zuotian);
        la_jintian = include_dialog.findViewById(R.id.la_jintian);
        la_mingtian = include_dialog.findViewById(R.id.la_mingtian);
        tv_zuotian = include_dialog.findViewById(R.id.tv_zuotian);
        tv_jintian = include_dialog.findViewById(R.id.tv_jintian);
        tv_mingtian = include_dialog.findViewById(R.id.tv_mingtian);
        v_zuotian = include_dialog.findViewById(R.id.v_zuotian);
        v_jintian = include_dialog.findViewById(R.id.v_jintian);
        v_mingtian = include_dialog.findViewById(R.id.v_mingtian);
        ivClose = include_dialog.findViewById(R.id.ivClose);

        listView = findViewById(R.id.listView);
        // The adapter reads adapterTypeBeans and adapterFilters, which stay empty until message
        // 1000 arrives.
        adapter = new FmLeftAdapter(context, adapterTypeBeans, adapterFilters, fmListener);
        listView.setAdapter(adapter);
    }

    private void setOnclick() {

        la_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the day panel.
                if (isPopShow()) {
                    dismiss();
                } else {
                    show();
                }
            }
        });

        // The return button toggles the exit dialog rather than leaving the screen directly.
        llReturn.setOnClickListener(v -> {
            if (isDialogShow()) {
                dismissFinishDialog();
            } else {
                showFinishDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The three day tabs pass positions 0, 1 and 2 to changeFragment, which turns them into a
        // date through TimeUtil.getDateByPosition.
        la_zuotian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_zuotian);
                //更新下面的ListView
                changeFragment(0);
            }
        });
        la_jintian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_jintian);
                changeFragment(1);
            }
        });
        la_mingtian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_mingtian);
                changeFragment(2);
            }
        });

        // Pauses the service, swaps the pause button for the play button and stops the disc at its
        // current angle.
        la_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂停
                FmHandlerService.pause(context, FmRealizeService.class);
                la_pause.setVisibility(View.GONE);
                la_play.setVisibility(View.VISIBLE);
                discPause();
            }
        });

        // Resumes the service and restarts the disc from the saved angle, not from 0.
        la_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放
                FmHandlerService.resume(context, FmRealizeService.class);
                la_pause.setVisibility(View.VISIBLE);
                la_play.setVisibility(View.GONE);
                discRePlay();
            }
        });
    }

    private void initData() {
        // Reads the category directory on a separate thread so the main thread is not blocked
        // during loading.
        new Thread(new Runnable() {

            @Override
            public void run() {
                fmTypeBeans.clear();
                filters.clear();

                // Attaches a Looper to this worker thread so code it calls may create Handlers
                // here; loop() is never run, so the thread still ends after posting.
                Looper.prepare();

                fmTypeBeans.addAll(FmGetData.getInstance(context).getFmTypeBeans());

                // Flags only the first category, the one the handler opens by default.
                for (int i = 0; i < fmTypeBeans.size(); i++) {
                    if (i == 0) {
                        filters.add(true);
                    } else {
                        filters.add(false);
                    }
                }

                // Hands the filled lists to uiHandler for the UI-thread copy.
                uiHandler.sendEmptyMessage(1000);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the day panel first, then an open exit dialog; only otherwise does it open
        // the exit dialog, so the screen never finishes directly on back.
        if (isPopShow()) {
            dismiss();
        } else if (isDialogShow()) {
            dismissFinishDialog();
        } else {
            showFinishDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static fragment cache so a later instance of this screen does not reuse
        // fragments built for this one.
        memoryCache.clear();
        FmGetData.getInstance(context).clear();
        // The disc spins forever until cancelled.
        if (mDiscLayoutAnimator != null) {
            mDiscLayoutAnimator.cancel();
        }
        adControl.destroyView();
        Logger.debug("fm onDestroy");
    }

    /**
     * Opens a category with its first station checked and plays that station live.
     */
    private void setDefaultFragment(String catid) {

        defaultContentFragment = new FmContentFragment(catid, true, fmListener);
        changeContentFragment(defaultContentFragment);
        // Loads the stations at once, because the commit above runs later and the fragment's own
        // onCreate has not run yet; getDefaultFmNodesBean below needs the data now. The isInit
        // flag then makes the fragment's own initData call a no-op, so the first node stays
        // checked.
        defaultContentFragment.initData(context, catid, true);

        discStartPlay();
        // Position 0, live and isSelected false mark the category on screen as playing and fill
        // both titles.
        fmListener.clickWhere(defaultContentFragment.getDefaultFmNodesBean(), 0, FMListener.FM.live, false);
    }

    public void show() {
        isShow = true;
        la_dialog.setVisibility(View.VISIBLE);
        // The panel is rebuilt only when the channel has changed since it was last opened, and it
        // then returns to the middle tab, position 1.
        if (!channel.equals(channelTmp)) {
            channelTmp = channel;

            clickTitle(R.id.la_jintian);
            changeFragment(1);
        }
    }

    public void dismiss() {
        isShow = false;
        la_dialog.setVisibility(View.GONE);
    }

    public boolean isPopShow() {
        return isShow;
    }

    /**
     * 高亮选中的日期标签（昨天/今天/明天）
     */
    private void clickTitle(int id) {
        // Each of the three tabs is tested separately, so the tab passed in gets the theme colour
        // and the other two are reset.
        if (id == R.id.la_zuotian) {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (id == R.id.la_jintian) {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (id == R.id.la_mingtian) {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Reuses the cached fragment for this channel and tab, or builds one for the date of that tab
     * and caches it, then shows it in the panel's container.
     */
    private void changeFragment(int position) {
        Fragment fragment;
        if (memoryCache.containsKey(channel + position)) {
            fragment = memoryCache.get(channel + position);
        } else {
            FmPlaybackFragment playbackFragment = new FmPlaybackFragment(channel, name, TimeUtil.getDateByPosition(position), fmListener);
            memoryCache.put(channel + position, playbackFragment);
            fragment = playbackFragment;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pop_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Used for every category switch, including the default one opened from uiHandler.
     */
    private void changeContentFragment(Fragment f) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, f);
        // The loader's result can arrive after the screen went to the background and saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private AlertDialog alertDialog;

    /**
     * The negative button stops playback and the service and then finishes the screen; the
     * positive button only moves the task to the back, so playback goes on.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("退出后将不能收听FM");
        builder.setCancelable(true);
        builder.setNegativeButton("我不听了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FmHandlerService.stop(context, FmRealizeService.class);
                FmHandlerService.stopService(context);
                context.finish();
            }
        });
        builder.setPositiveButton("后台收听", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.moveTaskToBack(true);
            }
        });
        alertDialog = builder.create();
    }

    /**
     * All three dialog helpers build the dialog on first use, so even this query may create it.
     */
    public boolean isDialogShow() {
        if (alertDialog == null) initDialog();
        return alertDialog.isShowing();
    }

    public void showFinishDialog() {
        if (alertDialog == null) initDialog();
        alertDialog.show();
    }

    public void dismissFinishDialog() {
        if (alertDialog == null) initDialog();
        alertDialog.dismiss();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the ad is added again each time the screen returns to the
        // front.
        super.onResume();
        // 添加百度广告
        this.AddBaiduAd();
    }

    private void AddBaiduAd() {
        adControl.addAdNew(findViewById(R.id.AdLinearLayout), this);
    }

    private void discLoadResource(int resId) {
    }

    private void discLoadAlbumCoverUrl(String uriString) {
    }

    /**
     * Starts the disc from angle 0 and does nothing if it is already spinning.
     */
    private void discStartPlay() {
        if (isDiscPlaying) {
            return;
        }
        discStartDiscAnimator(0);
        isDiscPlaying = true;
    }

    /**
     * Unlike discStartPlay, continues from the angle saved when the disc was paused.
     */
    private void discRePlay() {
        if (isDiscPlaying) {
            return;
        }
        discStartDiscAnimator(mDiscLayoutAnimatorValue);
        isDiscPlaying = true;
    }

    /**
     * Does nothing when the disc is not spinning, so mDiscLayoutAnimator is only touched after an
     * animator has been created. Cancelling leaves the view at its current angle, which the update
     * listener has stored.
     */
    private void discPause() {
        if (!isDiscPlaying) {
            return;
        }

        if (mDiscLayoutAnimator.isRunning() || mDiscLayoutAnimator.isStarted()) {
            mDiscLayoutAnimator.cancel();
        }

        isDiscPlaying = false;
    }

    /**
     * Builds a new animator on each call, turning from startValue to startValue + 360 at a steady
     * rate. E.g. paused at 90 degrees, the disc turns from 90 to 450 and repeats that range, so
     * spinning resumes without a jump.
     */
    private void discStartDiscAnimator(float startValue) {
        mDiscLayoutAnimator = ObjectAnimator.ofFloat(playerDiscContainer, "rotation", startValue, startValue + 360);

        mDiscLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDiscLayoutAnimatorValue = (Float) animation.getAnimatedValue();
            }
        });
        mDiscLayoutAnimator.setDuration(DISC_ANIMATOR_TIME);
        mDiscLayoutAnimator.setRepeatCount(DISC_ANIMATOR_REPEAT_COUNT);
        mDiscLayoutAnimator.setInterpolator(new LinearInterpolator());

        if (mDiscLayoutAnimator.isRunning() || mDiscLayoutAnimator.isStarted()) {
            mDiscLayoutAnimator.cancel();
        }

        mDiscLayoutAnimator.start();
    }
}
