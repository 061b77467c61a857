/*
 * Wraps a caller's adapter in FooterAdapter, which adds one footer row after its items, and
 * mirrors every change of that adapter onto the wrapper while switching the empty view. The
 * constructor sets two listeners that drive paging: the refresh listener clears noMore, and the
 * scroll listener sets loadingMore and shows the spinner before calling onLoadMore. complete() and
 * onNoMore are the caller's answers, which clear loadingMore or set noMore. The flags live here,
 * and FooterView only shows the state. setAdapter must come before any rows are needed, since the
 * RecyclerView holds the wrapper it creates.
 */
package com.melnodex.xgplayer.swiperecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.swiperecyclerview.footerView.BaseFooterListView;

/**
 * A RecyclerView under a SwipeRefreshLayout, with a footer row after the items. Pulling down asks the
 * OnLoadListener to refresh; scrolling on to the footer asks it for the next page, once, until
 * complete() is called. After onNoMore no next page is asked for until the next refresh.
 */
public class SwipeRecyclerView extends FrameLayout {
    /**
     * Kept apart from the wrapped adapter's types: that adapter must never return this value from
     * getItemViewType, or its row would be built as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    /**
     * One footer instance for the view's lifetime; the adapter re-parents it rather than inflating
     * a new one, so its spinner and text carry over when the row is rebuilt.
     */
    private final FooterView footerView;
    private RecyclerView.Adapter adapter;
    private View emptyView;
    private OnLoadListener onLoadListener;
    /**
     * False by default, so no next page is asked for until setLoadMoreEnable(true).
     */
    private boolean loadMoreEnable;
    /**
     * Set when onLoadMore is sent and cleared only by complete(), so a listener that never calls
     * complete() gets no further page requests.
     */
    private boolean loadingMore;
    /**
     * Set by onNoMore and cleared only by a pull-down refresh.
     */
    private boolean noMore;

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself; the layout must hold both ids looked up below, or those
        // final fields are null.
        LayoutInflater.from(context).inflate(R.layout.swipe_recycler_view, this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.swipe_recycler);
        footerView = new FooterView(context);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts paging again: noMore is lifted and the footer goes back to its
                // idle text before the listener reloads.
                noMore = false;
                footerView.showText(R.string.swipe_footer_more);
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Asks only on a downward scroll (dy > 0) that has reached the bottom
                // (canScrollVertically(1) false), and not during a refresh, a load already under
                // way, or after onNoMore.
                if (dy > 0 && loadMoreEnable && !loadingMore && !noMore && !swipeRefreshLayout.isRefreshing()
                        && onLoadListener != null && !view.canScrollVertically(1)) {
                    // Flagged before the listener runs, so further scroll events in the same
                    // gesture don't send a second onLoadMore.
                    loadingMore = true;
                    footerView.onLoadingMore();
                    onLoadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Hides only the footer's view; the footer row stays in the adapter and still takes a
        // position.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Shows the adapter's items followed by the footer row. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Every change to the wrapped adapter, whatever its range, becomes a full
        // notifyDataSetChanged on the wrapper, which keeps the footer's position right, and the
        // empty view is rechecked.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recyclerView.getAdapter().notifyDataSetChanged();
                showEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        // The RecyclerView holds the wrapper, not the given adapter, so
        // getRecyclerView().getAdapter() returns the FooterAdapter.
        recyclerView.setAdapter(new FooterAdapter());
    }

    /** Ends the refresh and the next-page load under way. */
    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        // The footer text is reset only if a page load was under way and onNoMore was not called,
        // so a no-more message stays shown after complete().
        if (loadingMore && !noMore) {
            footerView.showText(R.string.swipe_footer_more);
        }
        loadingMore = false;
    }

    /** Shows the given view while the adapter has no items. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        showEmptyView();
    }

    public void onNoMore(CharSequence message) {
        noMore = true;
        footerView.onNoMore(message);
    }

    private void showEmptyView() {
        if (emptyView != null) {
            // Also shows the empty view while no adapter is set, as when setEmptyView is called
            // before setAdapter.
            emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /** The adapter's items, then the footer, which spans all columns of a staggered grid. */
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One row more than the wrapped adapter: with 10 items there are 11 rows and the
            // footer sits at position 10.
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The wrapper is created only in setAdapter, so adapter is set here; every position
            // before the last keeps the wrapped adapter's own type.
            return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The single footer view can have only one parent, so it is detached from any earlier
            // one before a new holder wraps it.
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Makes the footer cover every column when a StaggeredGridLayoutManager lays it out.
            params.setFullSpan(true);
            footerView.setLayoutParams(params);
            return new RecyclerView.ViewHolder(footerView) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer position is not passed on; its content is set through the FooterView
            // methods, not by binding.
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }

    /** The footer row: a spinner while the next page loads, and a line of text. */
    private static class FooterView extends BaseFooterListView {
        private final View progress;
        private final TextView text;

        FooterView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.swipe_footer_view, this);
            progress = findViewById(R.id.swipe_footer_progress);
            text = findViewById(R.id.swipe_footer_text);
            text.setText(R.string.swipe_footer_more);
        }

        void showText(int resId) {
            // Any text state hides the spinner; only onLoadingMore shows it.
            progress.setVisibility(GONE);
            text.setText(resId);
        }

        @Override
        public void onNoMore(CharSequence msg) {
            progress.setVisibility(GONE);
            text.setText(msg);
        }

        /**
         * Shows the message like onNoMore but, being a static class, leaves the list's noMore flag
         * as it is.
         */
        @Override
        public void onError(CharSequence msg) {
            progress.setVisibility(GONE);
            text.setText(msg);
        }

        @Override
        public void onLoadingMore() {
            progress.setVisibility(VISIBLE);
            text.setText(R.string.swipe_footer_loading);
        }

        @Override
        public void onNetChange(boolean netIsOn) {
            // Online shows the idle "more" text, offline the no-network text.
            showText(netIsOn ? R.string.swipe_footer_more : R.string.swipe_footer_no_net);
        }
    }
}
