/*
 * Shows a web page in an AgentWeb-hosted WebView and adds a share button that sends the current
 * page address as plain text. The page address comes from getUrl, which combines
 * AppConfig.configBean.cpuidorurl with this fragment's id. onCreateView builds the view and the
 * AgentWeb instance once, and later calls reuse that view. getWebView fetches the WebView lazily
 * from that AgentWeb instance, so the navigation methods below need onCreateView to have run
 * first. onDestroy clears and destroys the WebView, then ends the AgentWeb lifecycle.
 */
package com.melnodex.xgplayer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.AppConfig;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

public class WebPageFragment extends Fragment implements IData {
	private WebView mWebView = null;
	View view = null;
	Context context;
	private String id;
    private LinearLayout llWebView;
	/**
	 * @param id   项目对应的具体分类ID
	 */
	@SuppressLint("ValidFragment")
	public WebPageFragment(String id) {
		this.id = id;
		// Kept in the arguments too, so a fragment that the system makes again keeps its id.
		Bundle arguments = new Bundle();
		arguments.putString("EXTRA_ID", id);
		setArguments(arguments);
	}
	public WebPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in a field, so a later onCreateView on the same instance
		// skips making a second AgentWeb and reloading the page.
		if (view == null) {
			// id is null when the no-argument constructor created this instance, so it is read
			// back from the argument bundle.
			if (id == null && getArguments() != null) {
				id = getArguments().getString("EXTRA_ID");
			}
			view = inflater.inflate(R.layout.fragment_web_page, container, false);
			llWebView = view.findViewById(R.id.llWebView);
			view.findViewById(R.id.btn_fenxiang).setOnClickListener(view -> {
				if(getWebView() != null) {
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
					shareIntent.setType("text/plain");
					// The share-info text is used only when the public config and its fenxiangInfo
					// exist and AppConfig.isFengxiang() is true; otherwise a fixed phrase and the
					// page URL are sent.
					if(AppConfig.publicConfigBean != null && AppConfig.publicConfigBean.fenxiangInfo != null && AppConfig.isFengxiang()){
						shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.publicConfigBean.fenxiangInfo+"\r\n在这里我们发现一款好棒的节目:【"+getWebView().getUrl()+"】推荐给您");
					}else {
						shareIntent.putExtra(Intent.EXTRA_TEXT, "推荐给您一个有趣的网页:" + getWebView().getUrl());
					}
					startActivity(shareIntent);
				}
			});
			// The WebView is placed in llWebView, filling it, with mWebViewClient attached, and go
			// loads the address from getUrl.
			mAgentWeb = AgentWeb.with(this)
					.setAgentWebParent(llWebView,new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT))
					.useDefaultIndicator(-1,3)
					.setMainFrameErrorView(R.layout.agentweb_error_page,-1)
					.setWebViewClient(mWebViewClient)
					.createAgentWeb()
					.ready()
					.go(getUrl());
		} else {
			// A reused view may still be attached to its previous container, and returning it
			// while it has a parent would make the framework throw IllegalStateException when it
			// is added again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	private AgentWeb mAgentWeb;

	/**
	 * Only http: and https: addresses stay in the WebView (returning false lets it load them); any
	 * other scheme returns true, so the WebView does not navigate to it.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			if (url == null)
				return false;

			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}
			return true;
		}
	};

	/**
	 * The WebView is fetched once from mAgentWeb and cached; mAgentWeb is assigned only in
	 * onCreateView.
	 */
	private WebView getWebView() {
		if (mWebView == null)
			mWebView = mAgentWeb.getWebCreator().getWebView();
		return mWebView;
	}

	private String getUrl(){
		if(AppConfig.configBean.cpuidorurl != null
				&& (AppConfig.configBean.cpuidorurl.startsWith("http://") || AppConfig.configBean.cpuidorurl.startsWith("https://"))){
			if(AppConfig.configBean.cpuidorurl.contains("%s")){
				return String.format(AppConfig.configBean.cpuidorurl,id);
			}else{
				return AppConfig.configBean.cpuidorurl;
			}
		}else{
			return String.format("https://cpu.baidu.com/%s/%s",id,AppConfig.configBean.cpuidorurl);
		}
	}

	//------显示浏览器历史记录及刷新页面
	/**
	 * 浏览器历史记录，返回上一级
	 * @return 是否能返回true 不能 false
	 */
	public Boolean canGoBack(){
		if (getWebView() != null && getWebView().canGoBack()) {
			return true;
		}
		return false;
	}

	/**
	 * 返回上一级
	 */
	public void goBack(){
		if (getWebView() != null && getWebView().canGoBack()) {
			getWebView().goBack();
		}
	}

	/**
	 * 返回下一级
	 */
	public void goForward(){
		if (getWebView() != null && getWebView().canGoForward()) {
			getWebView().goForward();
		}
	}

	/**
	 * 浏览器刷新
	 */
	public void reload(){
		if(getWebView() != null)
			getWebView().reload();
	}

	/**
	 * 回到首页
	 */
	public void goHomePage(){
		if(getWebView() != null){
			// Back history is cleared before the start address from getUrl is loaded again.
			getWebView().clearHistory();
			getWebView().loadUrl(getUrl());
		}
	}
	//------显示浏览器历史记录及刷新页面

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (getWebView() != null) {
			// An empty page is loaded first so the current content stops before the WebView is
			// cleared, detached from its parent and destroyed. mWebView is then set to null.
			getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			getWebView().clearHistory();
			((ViewGroup) getWebView().getParent()).removeView(mWebView);
			getWebView().destroy();
			mWebView = null;
		}
		// AgentWeb's own teardown runs after the manual WebView cleanup and before the fragment's
		// super call.
		mAgentWeb.getWebLifeCycle().onDestroy();
		super.onDestroy();
	}
}
