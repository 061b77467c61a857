// Stand-in for AgentWeb (com.just.agentweb): puts an android.webkit.WebView, with a thin loading
// bar above it and an error page shown when the main page fails, into the parent the builder is
// given, and loads the URL given to go().
package com.just.agentweb;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final FrameLayout frame;
    private final int errorLayoutId;
    private final int errorClickViewId;
    private View errorView;

    /**
     * This stub ignores the fragment argument, unlike AgentWeb, whose builder takes its activity
     * from the fragment.
     */
    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    private AgentWeb(Builder builder) {
        frame = new FrameLayout(builder.parent.getContext());
        webView = new WebView(builder.parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar indicator = new ProgressBar(builder.parent.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        indicator.setMax(100);
        // -1 keeps the platform's colour.
        if (builder.indicatorColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indicator.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.indicatorHeightDp,
                builder.parent.getResources().getDisplayMetrics());
        frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        errorLayoutId = builder.errorLayoutId;
        errorClickViewId = builder.errorClickViewId;
        builder.parent.addView(frame, builder.layoutParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return new WebCreator(webView);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    /** Covers the page with the error layout; a click on it (or on its given view) loads the page again. */
    void showErrorView() {
        if (errorLayoutId == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(frame.getContext()).inflate(errorLayoutId, frame, false);
            View clickView = errorClickViewId == -1 ? errorView : errorView.findViewById(errorClickViewId);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeightDp = 2;
        private int errorLayoutId;
        private int errorClickViewId = -1;
        private WebViewClient webViewClient;

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        /** clickViewId -1: the whole error layout reloads the page. */
        public Builder setMainFrameErrorView(int layoutId, int clickViewId) {
            errorLayoutId = layoutId;
            errorClickViewId = clickViewId;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
