/*
 * A first-launch agreement screen that shows the bundled user agreement and privacy policy page in
 * a WebView. The OK button, which is enabled only while the checkbox is ticked, and the confirm
 * label both store "IS_FIRST_USER" as false, open MainActivity, and close this screen. Reject just
 * closes it without storing anything. The page can read the app name through a JavaScript bridge.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class FirstProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_protocol);
        initView();
    }

    protected void initView() {

        AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button buttonOk = findViewById(R.id.bt_ok);
        // OK is enabled only while the box is ticked. Its state before the first tick comes from
        // the layout.
        cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> buttonOk.setEnabled(isChecked));
        buttonOk.setOnClickListener(v -> {
            // Finishing after starting MainActivity removes this screen from the back stack.
            new PreferenceUtils(FirstProtocolActivity.this).setBooleanPreference("IS_FIRST_USER", false);
            startActivity(new Intent(FirstProtocolActivity.this, MainActivity.class));
            finish();
        });
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            // Same effect as the OK button, but this label does not depend on the checkbox.
            new PreferenceUtils(FirstProtocolActivity.this).setBooleanPreference("IS_FIRST_USER", false);
            startActivity(new Intent(FirstProtocolActivity.this, MainActivity.class));
            finish();
        });

        // Closes the screen without writing the first-user flag.
        findViewById(R.id.tvReject).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The bridge is registered as "DuanZiObject" before the page loads, so page scripts can
        // call getAppName. JavaScript is enabled below, which the bridge needs.
        webView.addJavascriptInterface(new FirstProtocolActivity.JsInterface(FirstProtocolActivity.this, PublicUtil.getAppName()), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;

        public JsInterface(Context context,String appName) {
            this.mContext = context;
            this.appName = appName;
        }

        /**
         * Returns the name captured when the bridge was built, not a value read at call time.
         */
        @JavascriptInterface
        public String getAppName(){
            return appName;
        }
    }
}
