/*
 * Builds a full-screen tab host whose bottom radio buttons switch between up to five child
 * activities, and relays download broadcasts to a background service. onCreate registers the
 * receiver and then builds the tabs, and onDestroy unregisters it. initView adds the "ONE" tab
 * only when AppConfig allows online video and getActivityIntent returns an intent; otherwise it
 * hides radio_one. onCheckedChanged maps each radio id to a tab tag, so the tags used in initView
 * and in the switch must match. onResume requests storage and phone-state permissions on every
 * resume and refreshes ads at most once per three minutes.
 */
package com.melnodex.xgplayer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.help.PermissionRequestHelp;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.VideoInfo;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, IData {

	private RadioGroup radioGroup = null;
	private RadioButton radio_three = null;
	private RadioButton radio_one = null;
	private RadioButton radio_two = null;
	private RadioButton radio_four = null;
	private RadioButton radio_five = null;
	private Activity context;
	private TabHost mTabHost;
	/**
	 * Timestamp in milliseconds of the last ADControl.update; starting at 0 makes the first
	 * onResume always pass the three-minute check.
	 */
	private long time = 0;
	DownLoadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise Android throws
		// when the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		// The receiver registered here is released only by removeReceiver in onDestroy.
		initReceiver();
		initView();
	}

	private void initView() {
		radioGroup = findViewById(R.id.radio_group1);
		radio_one = findViewById(R.id.radio_one);
		radio_two = findViewById(R.id.radio_two);
		radio_three = findViewById(R.id.radio_three);
		radio_four = findViewById(R.id.radio_four);
		radio_five = findViewById(R.id.radio_five);
		radioGroup.setOnCheckedChangeListener(this);
		mTabHost = getTabHost(); // The activity TabHost
		Intent intent = getActivityIntent();
		// A null intent means AppConfig.videoBeans was empty, so there is no platform to show and
		// the first radio button is hidden instead.
		if (AppConfig.isShowOnlineVideo() && intent != null) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("ONE").setIndicator("ONE")
					.setContent(intent);
			mTabHost.addTab(tabSpec);
		} else {
			radio_one.setVisibility(View.GONE);
		}
		mTabHost.addTab(mTabHost
				.newTabSpec("TWO")
				.setIndicator("TWO")
				.setContent(
						new Intent(context,
								HomePageActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("THREE")
				.setIndicator("THREE")
				.setContent(new Intent(this, SettingActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(new Intent(this, OnlineVideoActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("FIVE").setIndicator("FIVE")
				.setContent(new Intent(this, OriginActivity.class)));
		// Index 0 is whichever tab was added first: "ONE" when it exists, otherwise "TWO". The
		// radio button checked on the next line is chosen the same way so the button state matches
		// the tab.
		mTabHost.setCurrentTab(0);
		(radio_one.getVisibility() == View.VISIBLE ? radio_one : radio_two).setChecked(true);

	}

	/**
	 * Builds the content intent for the optional first tab from AppConfig.videoBeans; it returns
	 * null when that list is empty, because videoInfo is never assigned.
	 */
	private Intent getActivityIntent() {
		OnlineVideoInfo videoInfo = null;
		// Only the first configured platform is used
		for (VideoInfo info : AppConfig.videoBeans) {
			// The "youku" platform gets its own drawable and a fixed display name, while any other
			// platform uses the generic icon and its configured name; both use the youku theme
			// color.
			if (info.platform.equals("youku")) {
				videoInfo = new OnlineVideoInfo(
						R.drawable.online_youku,
						"优酷",
						R.drawable.online_youku,
						context.getResources()
								.getColor(R.color.youku_color),
						info.platform, info.name);
			} else {
				videoInfo = new OnlineVideoInfo(R.drawable.icon,
						info.name, R.drawable.icon, context
								.getResources()
								.getColor(R.color.youku_color),
						info.platform, info.name);
			}
			break;
		}
		if (videoInfo != null) {
			return jumpVideo(videoInfo.getName(), videoInfo.getPlatform(),
					videoInfo.getContentDrawable(), videoInfo.getThemeColor(),
					videoInfo.getTitle());
		}
		return null;
	}

	/**
	 * Uses the same extra keys as OnlineVideoActivity.jumpVideo but returns the intent instead of
	 * starting it, because the tab host launches it as tab content.
	 */
	private Intent jumpVideo(String type, String platform, int logoId,
							 int color, String title) {
		Intent intent = new Intent(context,
				OnlineVideoContentActivity.class);
		intent.putExtra("EXTRA_TYPE", type);
		intent.putExtra("EXTRA_PLATFORM", platform);
		intent.putExtra("EXTRA_LOGO", logoId);
		intent.putExtra("EXTRA_COLOR", color);
		intent.putExtra("EXTRA_TITLE", title);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PermissionRequestHelp.requestPermissions(this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// 3 * 60 * 1000 = 180000 ms. For example, a resume 100000 ms after the last update skips
		// the refresh, and one 200000 ms after it runs the update and resets time.
		if (System.currentTimeMillis() - time >= 3 * 60 * 1000) {
			time = System.currentTimeMillis();
			ADControl.update(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio_one case can only fire when radio_one is visible, which happens only when the
		// "ONE" tab was added.
		switch (checkedId) {
		case R.id.radio_one:
			mTabHost.setCurrentTabByTag("ONE");
			radio_one.setChecked(true);
			break;
		case R.id.radio_two:
			mTabHost.setCurrentTabByTag("TWO");
			radio_two.setChecked(true);
			break;
		case R.id.radio_three:
			mTabHost.setCurrentTabByTag("THREE");
			radio_three.setChecked(true);
			break;
		case R.id.radio_four:
			mTabHost.setCurrentTabByTag("FOUR");
			radio_four.setChecked(true);
			break;
		case R.id.radio_five:
			mTabHost.setCurrentTabByTag("FIVE");
			radio_five.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeReceiver();
	}

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.duoduoapp.nbplayer.ACTION_DOWNLOAD");
		// Passing a broadcast permission built from the package name means only senders holding
		// that permission reach this receiver.
		context.registerReceiver(receiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
	}

	/**
	 * Clearing the field makes a second call a no-op; unregistering a receiver that is no longer
	 * registered throws IllegalArgumentException.
	 */
	private void removeReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Forwards each download broadcast to UnusedDownLoadService, copying the int EXTRA_TYPE and
	 * the serializable EXTRA_DOWNINFO into the service intent.
	 */
	class DownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(context,
					UnusedDownLoadService.class);
			serviceIntent.putExtra("EXTRA_TYPE", intent.getExtras().getInt("EXTRA_TYPE"));
			serviceIntent.putExtra("EXTRA_DOWNINFO", intent.getSerializableExtra("EXTRA_DOWNINFO"));
			context.startService(serviceIntent);
		}

	}

}
