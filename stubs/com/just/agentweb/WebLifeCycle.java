// Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb): ends the WebView AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onDestroy() {
        webView.destroy();
    }
}
