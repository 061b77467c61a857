package com.melnodex.xgplayer.ds;

// SKELETON: a placeholder so that other areas compile; its own issue writes it.
public class DsRankingActivity extends android.app.Activity {
}
