/*
 * Plays one FM program's live or replay stream in a floating window service and shows a bottom
 * control bar sized to the screen. onCreate derives a height ratio from the screen and builds the
 * player with its listeners. The parent's hooks playFm, pauseFm, resumeFm, stopFm, seekTo and
 * restartFm then drive that same player. A Timer adds one to seekProcess each second while the
 * stream is prepared and fully buffered; startTimer and stopTimer always create or tear down the
 * Timer and its task together. The type string stored by playFm chooses the URL, the completion
 * message and whether seeking is allowed.
 */
package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.Logger;
import com.mark.standout.StandOutWindowService;
import com.mark.standout.constants.StandOutFlagsPublic;
import com.mark.standout.ui.WindowLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FmRealizeService extends FmHandlerService implements IData {
	/**
	 * Static, so every instance of the service shares one player; onDestroy releases it and sets
	 * it to null, and playFm then builds a new one.
	 */
	private static BDCloudMediaPlayer player;
	private Context context;
	private int widthPixels;
	private Timer timer;
	private MyTimerTask timerTask;
	/**
	 * Read by the running task on the Timer thread; stop sets it so a task that is still scheduled
	 * stops counting.
	 */
	private static boolean isTimerWait;
	private String type = "";
	private String url = "";
	private final String time = "";
	private final String duration = "0";
	private final int position = 0;
	private int heightPixels;
	/**
	 * fm控制条整体高度
	 * */
	private int winHeight;

	private final float baseHeight = 1280;
	private float bili = 1;

	private FMNodesBean fmNodesBean;

	/**
	 * Seconds counted since the current program started playing; playFm resets it to 0 for each
	 * new program.
	 */
	private int seekProcess = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;

		// Scales against a 1280-pixel-high design, for example a 1920-pixel screen gives 1.5 and
		// winHeight 300, while a 720-pixel screen gives 0.5625 and winHeight (int) 112.5 = 112.
		bili = (float) heightPixels / baseHeight;

		winHeight = (int) (bili * 200);

		initPlayer();
	}

	private void initPlayer() {
		player = new BDCloudMediaPlayer(context);
		player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
				// The seconds counter runs only at 100 percent buffered, and any lower value stops
				// it.
				if (percent == 100) {
					startTimer();
				} else {
					stopTimer();
				}
			}
		});
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				// Reached after prepareAsync in playFm or restartFm, so playback and the seconds
				// counter both begin only once the source is ready.
				player.start();
				System.out.println("准备完成:" + iMediaPlayer.getDataSource());
				startTimer();
			}
		});

		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				System.out.println("播放完成:" + iMediaPlayer.getDataSource());

				// The live message appears when a live stream ends; any other type gets the replay
				// message.
				if ("PLAY_TYPE_LIVE".equals(type)) {
					Toast.makeText(context, "节目正在维护，暂时不能播放哦", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "已经播放完了或者不支持回播哦", Toast.LENGTH_SHORT).show();
				}

			}
		});

		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
				System.out.println("fm setOnErrorListener");
				return false;
			}
		});
	}

	@Override
	public void createAndAttachView(int id, RelativeLayout frame) {
		Logger.debug("createAndAttachView");

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With a null root the attach flag has no effect, which is why the height is set through
		// explicit layout params below.
		View v = layoutInflater.inflate(R.layout.fm_bottom, null, true);
		LinearLayout laXia = v.findViewById(R.id.la_xia);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, winHeight);
		v.setLayoutParams(lp);

		frame.addView(v);
	}

	@Override
	public StandOutWindowService.StandOutLayoutParams getParams(int id, WindowLayout window) {
		return new StandOutWindowService.StandOutLayoutParams(id, 1, 1, 0, 0);
	}

	@Override
	public int getFlags(int id) {
		// Keeps the parent's flags and adds these with OR, so the bar has no close, maximize,
		// title or resize decoration, shows no focus indicator and can be hidden.
		return super.getFlags(id) | StandOutFlagsPublic.FLAG_DECORATION_CLOSE_DISABLE
				| StandOutFlagsPublic.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
				| StandOutFlagsPublic.FLAG_DECORATION_MAXIMIZE_DISABLE
				| StandOutFlagsPublic.FLAG_DECORATION_TITLE_DISABLE | StandOutFlagsPublic.FLAG_DECORATION_RESIZE_DISABLE
				| StandOutFlagsPublic.FLAG_WINDOW_HIDE_ENABLE;
	}

	@Override
	public String getAppName() {
		return "FM";
	}

	@Override
	public int getAppIcon() {
		return R.drawable.logo_icon;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		// The timer is stopped first, then the player is released and the static reference is
		// cleared.
		stopTimer();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	protected void playFm(FMNodesBean node, String type) {
		this.type = type;
		fmNodesBean = node;
		// Only the exact string "PLAY_TYPE_LIVE" selects the live URL; any other type, null
		// included, plays the replay URL.
		if ("PLAY_TYPE_LIVE".equals(type)) {
			url = node.getLiveUrl();
		} else {
			url = node.getReplayUrl();
		}

		seekProcess = 0;

		if (player == null) {
			player = new BDCloudMediaPlayer(context);
		}

		System.out.println("fm url :" + url);

		// stop and then reset return the player to idle, the only state in which a new data source
		// can be set.
		player.stop();
		player.reset();
		// A failing setDataSource is only printed, and nothing is prepared.
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean isPlayFm() {
		if (player != null) {
			return player.isPlaying();
		} else {
			return false;
		}

	}

	@Override
	protected void pauseFm() {
		if (player != null) {
			player.pause();
			stopTimer();
		}
	}

	@Override
	protected void resumeFm() {
		if (player != null) {
			player.start();
		}

	}

	@Override
	protected void stopFm() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	protected void seekTo(final int position) {
		// Live streams can't seek, so the call is ignored.
		if ("PLAY_TYPE_LIVE".equals(type)) {
			return;
		} else {
			if (player != null) {
				// Paused, not stopped: a stopped player can't seek until it is prepared again.
				player.pause();
				// The Handler is tied to the calling thread's Looper, so seekTo must be called on
				// a Looper thread; the seek and restart run there 200 ms later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						player.seekTo(position);
						player.start();
					}
				}, 200);
			}
		}
	}

	private boolean isLive() {
		boolean isLive = false;
		if ("PLAY_TYPE_LIVE".equals(type)) {
			isLive = true;
		}

		return isLive;
	}

	@Override
	protected int getWindowWidth() {
		return widthPixels;
	}

	@Override
	protected int getWindowHeight() {
		return winHeight;
	}

	@Override
	protected void restartFm() {
		if (player!=null){
			player.stop();
			player.reset();
			try {
				player.setDataSource(url);
				player.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts whole seconds by adding one to seekProcess on each tick unless the shared wait flag
	 * is set.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!isTimerWait) {
				seekProcess++;
			}

		}

		public void start() {
			isTimerWait = false;
		}

		public void stop() {
			isTimerWait = true;
		}
	}

	private void startTimer() {
		// A cancelled Timer or TimerTask can't be scheduled again, so both are discarded and built
		// fresh on each start.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new MyTimerTask();
		}
		timerTask.start();
		timer.schedule(timerTask, 1000, 1000); // 1s后启动任务,每1s执行一次

	}

	private void stopTimer() {
		// Calling this when nothing is running does nothing, so the buffering and pause paths can
		// call it freely.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask.stop();
			timerTask = null;
		}
	}

}
