package com.melnodex.xgplayer.activity;

// SKELETON: a placeholder so that other areas compile; its own issue writes it.
public class StreamMediaPlayActivity extends android.app.Activity {
    public static void startActivity(android.content.Context context, String url, boolean online) {
    }
}
