/*
 * Displays the user agreement bundled in the app assets inside a WebView titled 用户协议. The WebView
 * setup matches the privacy screen: JavaScript is on and a DuanZiObject bridge hands the app name
 * to the page. An ad view is attached on every resume.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class ProtocolActivity extends BaseActivityNew {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
        initView();
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Register the bridge before loading, since the object only appears to scripts after the
        // next page load.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName()), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);// 开启数据库存储
        settings.setGeolocationEnabled(true);// 开启地址定位
        settings.setJavaScriptEnabled(true);// 开启js
        settings.setDomStorageEnabled(true);// 开启DOM存储
        // Loads the agreement from the assets folder rather than the network.
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume, so the ad slot is refilled whenever the screen returns to the
        // foreground.
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    /**
     * Bridge object for page scripts; only the annotated getter is callable from JavaScript.
     */
    public static class JsInterface {
        private Context mContext;
        private String appName;


        public JsInterface(Context context, String appName) {
            mContext = context;
            this.appName = appName;
        }

        /**
         * Invoked from JavaScript on a WebView background thread; it returns the name given to the
         * constructor.
         */
        @JavascriptInterface
        public String getAppName() {
            return appName;
        }
    }
}
