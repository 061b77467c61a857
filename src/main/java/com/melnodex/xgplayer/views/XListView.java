/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, driven by its own touch
 * and scroll handling. onTouchEvent grows the header content's layout height as the finger moves
 * down at the top of the list and, on release past the threshold, calls startRefresh. The footer
 * starts loading when it is clicked or, with auto-load on, when scrolling stops with the last row
 * visible. The refreshing and loading flags block repeat callbacks until the owner calls
 * stopRefresh or stopLoadMore. Touch events are always passed on to ListView after this handling.
 */
package com.melnodex.xgplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;

/**
 * A ListView with a header that is pulled down to refresh and a footer that loads the next page when
 * clicked (or, with auto-load on, when the list stops at its end). Each is reported once to the
 * IXListViewListener, and shows its spinner until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** The header follows the finger at this fraction of the pull. */
    private static final float PULL_RATIO = 1 / 1.8f;

    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View headerProgress;
    /** Pulled further than this, the header refreshes when let go. */
    private final int headerHeight;
    private final View footerContent;
    private final TextView footerHint;
    private final View footerProgress;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 marks that no gesture position is tracked; it is reset on each release or cancel.
     */
    private float lastY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = header.findViewById(R.id.xlistview_header_hint);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        headerProgress = header.findViewById(R.id.xlistview_header_progress);
        // 60 dp in pixels; at density 2.0 that is 120 px, which with PULL_RATIO needs a finger
        // pull of more than 216 px.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Added first and not selectable, so the header sits at adapter position 0 and takes no
        // list clicks.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progress);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Hiding the footer content also stops clicks on it, and startLoadMore rechecks the flag
        // for auto-load.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getResources().getString(R.string.xlistview_header_last_time) + time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderVisibleHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was not seen here, so the first delta is 0 instead of
        // measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int visibleHeight = headerContent.getLayoutParams().height;
                // Acts only at the top of the list and not while refreshing; a header already open
                // may shrink when the finger moves up, while a closed one opens only on a downward
                // move.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
                    // For example, a 90 px downward move grows the header by 50 px; a negative
                    // result is clamped to 0 by setHeaderVisibleHeight.
                    setHeaderVisibleHeight((int) (visibleHeight + deltaY * PULL_RATIO));
                    headerHint.setText(headerContent.getLayoutParams().height > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at its first row while the header is being dragged.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release past the threshold starts refreshing, which snaps the header to
                // exactly headerHeight; a shorter pull collapses it.
                if (!refreshing && headerContent.getLayoutParams().height > headerHeight) {
                    startRefresh();
                } else if (!refreshing) {
                    setHeaderVisibleHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so this holds once the footer row is in
        // view.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderVisibleHeight(headerHeight);
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while a load runs, when loading is disabled or when no listener is set, so
        // onLoadMore fires once per load.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerProgress.setVisibility(VISIBLE);
            footerHint.setText(R.string.xlistview_footer_hint_loading);
            listener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        // Negative heights from upward drags are clamped to 0.
        params.height = Math.max(height, 0);
        headerContent.setLayoutParams(params);
    }
}
