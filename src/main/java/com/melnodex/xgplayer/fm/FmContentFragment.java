/*
 * Shows one category's stations as a checkable list and reports each tap to an FMListener as a
 * live play. The station list is read once from FmGetData, either by the host before the fragment
 * is attached or in onCreate; the isInit flag turns the second call into a no-op. The isSelected
 * flag decides whether the check marks already set on the stations survive when the view is built.
 */
package com.melnodex.xgplayer.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.fm.adapter.FmRightAdapter;

import java.util.ArrayList;
import java.util.List;

public class FmContentFragment extends Fragment {
    private ListView listView;
    private FmRightAdapter adapter;
    private List<FMNodesBean> fmNodesBeans = null;
    private String catid = "";
    private Activity context;
    private boolean isInit = false;
    private FMListener fmListener;
    private boolean isSelected;

    /**
     * Used when the framework re-creates the fragment; it leaves catid empty and fmListener null,
     * which is why the tap handler checks the listener.
     */
    public FmContentFragment() {
        super();
    }

    /**
     * Lint rejects fragments with argument constructors because a re-created fragment gets only
     * the empty constructor; the annotation silences that check.
     */
    @SuppressLint("ValidFragment")
    public FmContentFragment(String catid, boolean isSelected, FMListener fmListener) {
        super();
        this.catid = catid;
        this.isSelected = isSelected;
        this.fmListener = fmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_content, container, false);
        // For any category other than the playing one, every check mark is cleared before the
        // adapter is built.
        if (!isSelected) {
            setSelectedDetails();
        }
        listView = view.findViewById(R.id.listView);
        adapter = new FmRightAdapter(context, fmNodesBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every mark, checks only the tapped station, redraws, then asks the
                // listener to play that station live.
                setSelectedDetails();
                fmNodesBeans.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                if (fmListener != null) {
                    fmListener.clickWhere(fmNodesBeans.get(position), position, FMListener.FM.live, false);
                }
            }
        });
        return view;
    }

    private void setSelectedDetails() {
        for (FMNodesBean fmNodesBean : fmNodesBeans) {
            fmNodesBean.setChecked(false);
        }
    }

    private void initData() {
        initData(context, catid, false);
    }

    /**
     * Loads only on the first call. With isSelected true the first station is checked, which is
     * how the host's default fragment starts.
     */
    public void initData(Activity c, String cat, boolean isSelected) {
        if (!isInit) {
            fmNodesBeans = new ArrayList<FMNodesBean>();
            // Copies the stations into a new list owned by this fragment, so clearing it in
            // onDestroy leaves FmGetData's list as it was.
            fmNodesBeans.addAll(FmGetData.getInstance(c).getFmNodesBeans(cat));
            if (isSelected) fmNodesBeans.get(0).setChecked(true);
            isInit = true;
        }
    }

    /**
     * Empties and drops the list, so getDefaultFmNodesBean returns null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fmNodesBeans.clear();
        fmNodesBeans = null;
        System.gc();
    }

    /**
     * Returns the first station, or null when the category has no stations or the fragment has
     * been destroyed.
     */
    public FMNodesBean getDefaultFmNodesBean() {
        if (fmNodesBeans != null && fmNodesBeans.size() > 0) {
            return fmNodesBeans.get(0);
        }
        return null;
    }
}
