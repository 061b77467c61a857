/*
 * Shows local media as two switchable fragments, video and audio, in one container, with a
 * title-bar action that reloads whichever one is visible. onCreate reads an optional GroupingBean
 * from the intent. Its presence changes the title, and it is passed to each fragment when that
 * fragment is first created. setSelectorTabButton restyles the two tab labels, then
 * setTabSelection hides both fragments, adds or shows the chosen one and commits. A result code
 * 1002 from a launched activity is passed back to this screen's caller and closes this screen.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.fragment.VideoFragment;
import com.melnodex.xgplayer.fragment.VoiceFragment;

public class MediaLocalActivity extends BaseActivityNew implements IData, View.OnClickListener {


    private FragmentManager fragmentManager;
    private VideoFragment videoFragment;
    private VoiceFragment voiceFragment;
    private TextView tvVideo;
    private TextView tvVoice;
    private GroupingBean groupingBean;
    private FragmentTransaction fragmentTransaction;
    /**
     * Defaults to false, so the setSelectorTabButton(true) call in onCreate passes the equality
     * guard and creates the video fragment. A first call with false would be ignored and leave the
     * container empty.
     */
    private boolean isVideo;


    @Override
    protected int layoutId() {
        return R.layout.activity_media_local;
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        tvVideo = findViewById(R.id.tvVideo);
        tvVoice = findViewById(R.id.tvVoice);
        tvVideo.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        findViewById(R.id.llRight).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; in that case the title is "媒体库" and the fragments receive a null group.
        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_GROUP_DATA");
        setTitle(groupingBean == null ? "媒体库" : "添加文件");
        setTitleRight("重新获取");
        setSelectorTabButton(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvVideo:
                setSelectorTabButton(true);
                break;
            case R.id.tvVoice:
                setSelectorTabButton(false);
                break;
            case R.id.llRight:
                // onCreate always creates videoFragment, so only its visibility decides the
                // branch. When it is hidden, the audio tab is the one showing and voiceFragment
                // exists.
                if (videoFragment.isVisible()) {
                    videoFragment.clearAndReloadData();
                } else {
                    voiceFragment.clearAndReloadData();
                }
                break;
        }
    }


    private void setSelectorTabButton(boolean isVideo) {
        // Tapping the tab that is already selected does nothing, so no empty transaction is
        // committed and the styles are not reset.
        if (this.isVideo == isVideo) {
            return;
        }
        this.isVideo = isVideo;
        tvVideo.setBackgroundResource(isVideo ? R.drawable.oval_theme : R.drawable.not_background);
        tvVoice.setBackgroundResource(isVideo ? R.drawable.not_background : R.drawable.oval_theme);
        tvVideo.setTextColor(isVideo ? getResources().getColor(R.color.white) : getResources().getColor(R.color.colorTheme));
        tvVoice.setTextColor(isVideo ? getResources().getColor(R.color.colorTheme) : getResources().getColor(R.color.white));
        setTabSelection(isVideo);
    }

    /**
     * Each fragment is added once and then only hidden or shown, so its view and loaded data
     * survive switching between tabs.
     */
    private void setTabSelection(boolean isVideo) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        if (isVideo) {
            if (videoFragment == null) {
                videoFragment = VideoFragment.newInstance(groupingBean);
                fragmentTransaction.add(R.id.fragment_container, videoFragment);
            } else {
                fragmentTransaction.show(videoFragment);
            }
        } else {
            if (voiceFragment == null) {
                voiceFragment = VoiceFragment.newInstance(groupingBean);
                fragmentTransaction.add(R.id.fragment_container, voiceFragment);
            } else {
                fragmentTransaction.show(voiceFragment);
            }
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, at the risk of that change being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        hideKeyboard();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }
        if (voiceFragment != null) {
            fragmentTransaction.hide(voiceFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards 1002 to this activity's caller and finishes, so a chain of screens closes
        // together; any other result code is ignored.
        if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoFragment != null) {
            videoFragment = null;
        }
        if (voiceFragment != null) {
            voiceFragment = null;
        }
    }
}
