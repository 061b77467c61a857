/*
 * Callbacks a list footer gets for no-more, error, loading and network changes.
 */
package com.melnodex.xgplayer.swiperecyclerview.footerView;

public interface FooterListViewListener {
    void onNoMore(CharSequence msg);

    void onError(CharSequence msg);

    void onLoadingMore();

    void onNetChange(boolean netIsOn);
}
