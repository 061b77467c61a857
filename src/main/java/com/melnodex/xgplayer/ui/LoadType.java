package com.melnodex.xgplayer.ui;

/**
 * Tells the 2000 handler whether new items replace the list (REFRESH) or are appended to it
 * (LOAD).
 */
public enum LoadType {
    REFRESH, // 下拉刷新
    LOAD // 加载更多
}
