/*
 * Hosts a two-tab search screen: a ViewPager fed by GoogleMusicAdapter, titled from CONTENT, with
 * SearchJpFragment at tab 0 and SearchZhFragment at tab 1. searchHandle checks a typed keyword,
 * then sends it as a broadcast limited to this app's package, together with the platform taken
 * from the launching intent. Fragments registered for that action run the actual query. Users who
 * are not VIP get a notice dialog and then an offer to open SearchPayVipActivity instead of a
 * search. The activity also hides the keyboard on taps outside the focused field, and shows an ad
 * in adLayout on each resume.
 */
package com.melnodex.xgplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.cache.IMediaMemoryCache;
import com.melnodex.xgplayer.cache.MediaMemoryCache;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchCanPayActivity extends FragmentActivity implements IData {

	public  View view;

	private FragmentManager fManager;
	private FragmentPagerAdapter adapter;

	private ViewPager pager;
	private TabLayout indicator;
	private LinearLayout la_back;

	private EditText et_search;
	private LinearLayout la_search;

	private Activity context;
	private InputMethodManager manager;

	/**
	 * Tab titles, shared by every instance. Their order must match the positions in getFragment,
	 * and the list size sets the page count.
	 */
	private static final List<String> CONTENT = new ArrayList<>();

	private IMediaMemoryCache<Fragment> iMemoryCache = new MediaMemoryCache<>();

	/**
	 * Stays null when the launching intent has no extras, and is forwarded as is in each search
	 * broadcast.
	 */
	private String platform;//平台，搜索该平台的节目
	private PreferenceUtils preferenceUtils;

	private LinearLayout adLayout;
	private ADControl adControl = new ADControl();



	static {
		CONTENT.clear();
		CONTENT.add("精品");
		CONTENT.add("综合");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen and no title bar are both set before setContentView, which
		// requestWindowFeature needs in order to take effect.
		SearchCanPayActivity.this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_search_can_pay);

		context = this;
		Bundle bundle = getIntent().getExtras();

		if(bundle != null) {
			platform = bundle.getString("EXTRA_PLATFORM");
		}

		// Kept for the Enter-key handler; hideSoftInput fetches its own instance.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		preferenceUtils = new PreferenceUtils(this);

		// initView must run before initClick and searchListener, since those attach listeners to
		// the views it looks up.
		initView();
		initClick();
		searchListener();

	}

	private void initView() {
		adLayout = findViewById(R.id.AdLinearLayout);
		view  = findViewById(R.id.include);
		la_back = findViewById(R.id.la_back);
		la_search = findViewById(R.id.la_search);
		et_search  = findViewById(R.id.et_search);

		pager = findViewById(R.id.pager);
		indicator = findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		// setupWithViewPager builds the tabs from the adapter's getPageTitle, so the tab labels
		// come from CONTENT.
		indicator.setupWithViewPager(pager);
		pager.setCurrentItem(0);

	}

	/**
	 * 键盘软搜索和硬搜索
	 */
	private void searchListener() {
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of an Enter press starts a search, so one press runs one
				// search rather than two.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if(manager.isActive()){
						manager.hideSoftInputFromWindow(et_search.getApplicationWindowToken(), 0);
					}
					searchHandle();
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling.
				return false;
			}
		});
	}

	/**
	 * Called by SearchJpFragment to jump to the second tab when it finds nothing.
	 */
	public void setViewPagerCurrentItem(int pagerPosition) {
		pager.setCurrentItem(pagerPosition);
	}

	private void initClick() {
		la_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		la_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchHandle();
			}
		});
	}

	private void searchHandle(){
		// The checks run in order: empty keyword, VIP status, then network. The first that fails
		// shows its message and stops, so a non-VIP user sees the pay dialogs even when offline.
		String content = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "请输入关键字后点击搜索", Toast.LENGTH_SHORT).show();
			return;
		} else {

			/*******非 VIP 限制搜索精品效果*********/
			if(!CacheUtils.isVIP()) {
				payHintDialog();
				return;
			}

			if (!Tools.isNetworkAvailable(context)) {
				Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			Intent intent = new Intent();
			intent.setAction("com.duoduoapp.nbplayer.ACTION_SEARCH");
			// Setting the package keeps the broadcast inside this app; receivers read EXTRA_SEARCH
			// and EXTRA_PLATFORM from it.
			intent.setPackage(context.getPackageName());
			intent.putExtra("EXTRA_SEARCH", content);
			intent.putExtra("EXTRA_PLATFORM", platform);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 特别声明提示，确认后弹出开通VIP对话框
	 */
	private void payHintDialog() {
		// Confirming with oneClick leads to payDialog, while twoClick does nothing, so that path
		// ends without the VIP offer.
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

	private void payDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("开通Vip可享受所有权益，不限时长、次数观看视频")
				.setPositiveButton("开通", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(context, SearchPayVipActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.create();
		// Back can close the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Builds a new fragment on each call. Only positions 0 and 1 occur because CONTENT has two
	 * entries; any other position yields null.
	 */
	private Fragment getFragment(int position) {

		Fragment tabFragment = null;

		if(position == 0) {
			tabFragment = new SearchJpFragment();
		} else if (position == 1){
			tabFragment = new SearchZhFragment();
		}
		return tabFragment;
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}

	/**
	 * 点击外部隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked. The event is always passed on to super, so views
		// still receive it.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View view = getCurrentFocus();
			if(isShouldHideInput(view, ev)){
				hideSoftInput(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View view, MotionEvent event){
		if(view != null && (view instanceof EditText)){
			// Compares the touch with the focused EditText's rectangle in window coordinates, and
			// a touch on an edge counts as outside. For example, a field at (40, 100) sized 600x80
			// covers x strictly between 40 and 640 and y strictly between 100 and 180. A tap at
			// (700, 150) returns true, so the keyboard is hidden.
			int[] leftTop = {0, 0};
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top+view.getHeight();
			int right = left + view.getWidth();
			if(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom){
				return false;
			} else {
				return true;
			}
		}
		// Any other focused view, or no focus at all, leaves the keyboard alone.
		return false;
	}

	private void hideSoftInput(IBinder token){
		// A null token, as from a view that has no window, skips the hiding.
		if(token != null){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the ad is requested again each time the screen returns to the
		// front.
		adControl.addAdNew(adLayout, context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view that onResume set up.
		adControl.destroyView();
	}
}
