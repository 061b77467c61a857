package com.melnodex.xgplayer.activity;

// SKELETON: a placeholder so that other areas compile; its own issue writes it.
public class PlayActivity extends android.app.Activity {
}
