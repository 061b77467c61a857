/*
 * Shows one station's programmes for one date and forwards a row's play to the listener. onCreate
 * starts a thread that fetches the schedule through FmGetData and posts it to the main thread.
 * There the shared list is refilled and the adapter, if the view exists yet, is told to redraw.
 * onCreateView builds the adapter over that same list, so the data appears whether it arrives
 * before or after the view.
 */
package com.melnodex.xgplayer.fm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.fm.adapter.FMContentAdapter;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The programme schedule of one station on one date (yyyy-MM-dd). A row's play button hands the
 * programme to the listener as live, replay (back) or still to come (yuyue).
 */
public class FmPlaybackFragment extends Fragment implements FMContentAdapter.FMInfoAdapterListener {
    /**
     * An empty channelId, as left by the no-argument constructor, makes initData fetch nothing.
     */
    private String channelId = "";
    private String date = "";
    private FMListener fmListener;
    /**
     * The adapter holds this same list, so it is refilled in place and never reassigned.
     */
    private final List<FMNodesBean> fmNodesBeans = new ArrayList<FMNodesBean>();
    private FMContentAdapter adapter;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Used when the system recreates the fragment; the schedule is then empty.
     */
    public FmPlaybackFragment() {
        super();
    }

    /**
     * The arguments live only in fields, not in a Bundle, so a fragment the system recreates has
     * lost them.
     */
    @SuppressLint("ValidFragment")
    public FmPlaybackFragment(String channelId, String name, String date, FMListener fmListener) {
        super();
        this.channelId = channelId;
        this.date = date;
        this.fmListener = fmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_playback, container, false);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new FMContentAdapter(getActivity(), fmNodesBeans, this);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Reads the schedule off the UI thread; the list changes only on the UI thread.
     */
    private void initData() {
        if ("".equals(channelId)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getProgramBeans returns an empty list on failure, so the post below always runs
                // and can empty the list.
                final List<FMNodesBean> beans = FmGetData.getInstance(getContext()).getProgramBeans(channelId, date);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling both happen on the UI thread, so the adapter
                        // never draws a half-filled list.
                        fmNodesBeans.clear();
                        fmNodesBeans.addAll(beans);
                        // The adapter is still null when data comes before onCreateView; it is
                        // built over the already filled list then.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPlay(int position) {
        // The position indexes the same list the adapter shows.
        FMNodesBean node = fmNodesBeans.get(position);
        if (fmListener != null) {
            // The programme's weekday, start time and duration go through TimeUtil.getPlayTime,
            // and the result tells the listener which case the row is.
            fmListener.clickWhere(node, position,
                    TimeUtil.getPlayTime(node.getDayofweek(), node.getStart_time(), node.getDuration()), true);
        }
    }
}
