/*
 * Drives a ListView whose rows come from one list of AdAddBean entries: group entries, history
 * entries (some of which are ad items), native video ads and native template ads. getItemViewType
 * maps each bean's type string to one of five view types. getView inflates a layout and holder for
 * a new row, or takes the holder back from the reused view's tag, then hands off to the fill
 * method for that type. Group rows open FavoriteActivity, history rows start playback through
 * play(), and edit taps go to the GroupingAndHistoryAdapterListener. groupSum is the group count
 * read from DBHelper in the constructor and again in each setDataBeans call; it decides where the
 * group divider is hidden and where the history hint is shown.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.FavoriteActivity;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Row data lives in beans; each element supplies its type string plus whichever payload it
 * carries: a GroupingBean, a HistoryBean, NativeMediaADData or a NativeExpressADView.
 */
public class GroupingAndHistoryAdapter extends BaseAdapter implements IData {


    /**
     * The view type values must stay between 0 and 4, because getViewTypeCount returns 5 and
     * ListView needs every type to be below that count.
     */
    private final static int TYPE_DATA = 0;  //普通数据
    private final static int TYPE_GDT = 1;  //广点通原生视频广告
    private final static int TYPE_GDTMB = 2; //广点通原生模板广告
    private final static int TYPE_SELF = 3;  //自投数据
    private final static int TYPE_GROUP = 4;  //分组
    /**
     * Each template ad view is mapped to the position it was last bound at; fillGDTMBData writes
     * entries and setAdViewPositionMap can swap in a map owned by the caller.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    private Context context;
    private LayoutInflater inflater;
    private List<HistoryBean> dataBeans;
    private List<AdAddBean> beans;
    private Display display;
    private GroupingAndHistoryAdapterListener groupingAndHistoryAdapterListener;
    /**
     * Number of groups stored in the database; the divider and history hint logic compare row
     * positions against it.
     */
    private int groupSum;

    /**
     * The context is cast to Activity to read the default display, so passing any other kind of
     * Context throws ClassCastException here.
     */
    public GroupingAndHistoryAdapter(Context context, List<AdAddBean> list, GroupingAndHistoryAdapterListener groupingAndHistoryAdapterListener) {
        this.context = context;
        this.beans = list;
        this.groupingAndHistoryAdapterListener = groupingAndHistoryAdapterListener;
        inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        groupSum = DBHelper.getInstance(context).queryGroupingBeans().size();
    }

    /***
     * 设置数据
     *
     * @param beans
     * @param dataBeans
     */
    public void setDataBeans(List<AdAddBean> beans, List<HistoryBean> dataBeans) {
        // The group count is refreshed before notifyDataSetChanged so the rows bound during the
        // redraw use the current count.
        groupSum = DBHelper.getInstance(context).queryGroupingBeans().size();
        this.beans = beans;
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    /**
     * 销毁广告视频
     */
    public void destroyVideo() {
        // Only rows of type TYPE_GDT, as decided by isAd, get their NativeMediaADData destroyed;
        // template ad views are left alone here.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                if (isAd(i)) {
                    NativeMediaADData mediaADData = beans.get(i).getAdData();
                    if (mediaADData != null) {
                        mediaADData.destroy();
                    }
                }
            }
        }
    }

    /**
     * 是否广告位置
     *
     * @param position 位置
     * @return true 是广告
     */
    public boolean isAd(int position) {
        // Returns true only for native video ads; template ads of type TYPE_GDTMB count as non-ads
        // in this check.
        switch (getItemViewType(position)) {
            case TYPE_GDT:
                return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list gives an empty ListView; getItem and getItemViewType index beans directly
        // and assume it is non-null whenever count > 0.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with their items once the list changes.
        return i;
    }


    @Override
    public int getItemViewType(int position) {
        // A null or unknown type string falls through to TYPE_DATA, so plain history beans need no
        // type at all.
        String type = beans.get(position).getType();
        if ("gdt".equals(type)) return TYPE_GDT;
        if ("gdtmb".equals(type)) return TYPE_GDTMB;
        if ("self".equals(type)) return TYPE_SELF;
        if ("grouping".equals(type)) return TYPE_GROUP;
        return TYPE_DATA;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct TYPE_ constants; a smaller value breaks ListView
        // recycling.
        return 5;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolderGDT viewHolderGDT = null;
        ViewHolderGDTMB viewHolderGDTMB = null;
        ViewHolderGroup viewHolderGroup = null;
        // ListView only passes back a view made for the same view type, so the tag cast in the
        // else branch matches the holder created here.
        if (view == null) {
            switch (type) {
                case TYPE_DATA:  //普通数据
                case TYPE_SELF:  //自投数据
                    // TYPE_DATA and TYPE_SELF share one layout and holder, and both are filled by
                    // fillNormalData.
                    view = inflater.inflate(R.layout.item_historyadapter, null);
                    viewHolder = new ViewHolder();
                    viewHolder.la_content = view.findViewById(R.id.la_content);
                    viewHolder.my_image_view = view.findViewById(R.id.my_image_view);
                    viewHolder.tv_text = view.findViewById(R.id.tv_text);
                    viewHolder.tv_name = view.findViewById(R.id.tv_name);
                    viewHolder.fileSize = view.findViewById(R.id.fileSize);
                    viewHolder.tvVoiceDuration = view.findViewById(R.id.tvVoiceDuration);
                    viewHolder.tvHistoryHint = view.findViewById(R.id.tvHistoryHint);
                    viewHolder.ivPlay = view.findViewById(R.id.ivPlay);
                    viewHolder.ivEdit = view.findViewById(R.id.ivEdit);
                    viewHolder.ad_log = view.findViewById(R.id.ad_log);
                    viewHolder.tv_secondName = view.findViewById(R.id.tv_secondName);
                    viewHolder.tv_dijiji = view.findViewById(R.id.tv_dijiji);
                    viewHolder.tv_createTime = view.findViewById(R.id.tv_createTime);
                    view.setTag(viewHolder);
                    break;
                case TYPE_GDT: //广点通原生视频
                    view = inflater.inflate(R.layout.item_ad, null);
                    viewHolderGDT = new ViewHolderGDT();
                    viewHolderGDT.mediaView = view.findViewById(R.id.gdt_media_view);
                    viewHolderGDT.adInfoContainer = view.findViewById(R.id.ad_info);
                    viewHolderGDT.logo = view.findViewById(R.id.img_logo);
                    viewHolderGDT.poster = view.findViewById(R.id.img_poster);
                    viewHolderGDT.name = view.findViewById(R.id.text_title);
                    viewHolderGDT.desc = view.findViewById(R.id.text_desc);
                    viewHolderGDT.download = view.findViewById(R.id.btn_download);
                    viewHolderGDT.play = view.findViewById(R.id.btn_play);
                    view.setTag(viewHolderGDT);
                    break;
                case TYPE_GDTMB: //广点通原生模板广告
                    view = inflater.inflate(R.layout.item_express_ad, null);
                    viewHolderGDTMB = new ViewHolderGDTMB();
                    viewHolderGDTMB.container = view.findViewById(R.id.express_ad_container);
                    view.setTag(viewHolderGDTMB);
                    break;
                case TYPE_GROUP: //分组
                    view = inflater.inflate(R.layout.item_grouping, null);
                    viewHolderGroup = new ViewHolderGroup();
                    viewHolderGroup.itemRoot = view.findViewById(R.id.itemRoot);
                    viewHolderGroup.tvName = view.findViewById(R.id.tvName);
                    viewHolderGroup.tvSize = view.findViewById(R.id.tvSize);
                    viewHolderGroup.tvDefault = view.findViewById(R.id.tvDefault);
                    viewHolderGroup.view = view.findViewById(R.id.view);
                    viewHolderGroup.ivEdit = view.findViewById(R.id.ivEdit);
                    viewHolderGroup.ivLogo = view.findViewById(R.id.ivLogo);
                    view.setTag(viewHolderGroup);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_DATA:  //普通数据
                case TYPE_SELF: //自投数据
                    viewHolder = (ViewHolder) view.getTag();
                    break;
                case TYPE_GDT: //广点通原生视频
                    viewHolderGDT = (ViewHolderGDT) view.getTag();
                    break;
                case TYPE_GDTMB: //广点通原生模板广告
                    viewHolderGDTMB = (ViewHolderGDTMB) view.getTag();
                    break;
                case TYPE_GROUP:
                    viewHolderGroup = (ViewHolderGroup) view.getTag();
                    break;
            }
        }
        // Binding runs on every call, for new and reused views alike, so each fill method has to
        // overwrite every field a previous row may have set.
        switch (type) {
            case TYPE_SELF:
            case TYPE_DATA:  //普通数据
                fillNormalData(position, viewHolder);
                break;
            case TYPE_GDT: //广点通原生视频
                fillGDTData(position, viewHolderGDT);
                break;
            case TYPE_GDTMB: //广点通原生模板广告
                fillGDTMBData(position, view, viewHolderGDTMB);
                break;
            case TYPE_GROUP: //分组
                groupingData(position, viewHolderGroup);
                break;
        }
        return view;
    }

    /**
     * Returns without binding when the bean or its GroupingBean is null, which leaves a reused row
     * showing old content.
     */
    private void groupingData(final int position, ViewHolderGroup viewHolderGroup) {
        AdAddBean adAddBean = beans.get(position);
        if (adAddBean == null) return;
        final GroupingBean groupingBean = adAddBean.getGroupingBean();
        if (groupingBean == null) return;
        viewHolderGroup.tvName.setText(groupingBean.getName());
        viewHolderGroup.tvSize.setText(TextFileUtil.getFileSize(groupingBean.getFileSize()));
        viewHolderGroup.tvDefault.setVisibility(groupingBean.isDefault() ? View.VISIBLE : View.GONE);
        //如果是最后一个分组则隐藏分隔线
        viewHolderGroup.view.setVisibility(groupSum - 1 == position ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind so they capture this row's position and
        // GroupingBean and not a stale pair from an earlier row.
        viewHolderGroup.itemRoot.setOnClickListener(v -> {
            Intent intent = new Intent(context, FavoriteActivity.class);
            intent.putExtra("EXTRA_DATA", groupingBean);
            context.startActivity(intent);
        });
        viewHolderGroup.ivEdit.setOnClickListener(v -> {
            groupingAndHistoryAdapterListener.onGroupEdit(position, groupingBean, v);
        });
        viewHolderGroup.position = position;

    }

    /***
     * 普通数据填充
     *
     * @param position   位置
     * @param viewHolder 缓存
     */
    private void fillNormalData(int position, ViewHolder viewHolder) {
        // There are two branches: history beans whose ad platform is "ad" show ad fields, and all
        // others show file, episode and time fields.
        AdAddBean adAddBean = beans.get(position);
        if (adAddBean == null) return;
        final HistoryBean historyBean = adAddBean.getHistoryBean();
        if (historyBean == null) return;
        if ("ad".equals(historyBean.getAd_platform())) {
            // The thumbnail width is a quarter of the display width and the height scales from it;
            // on a 1080 px display with scale 0.5625 that gives width 270 and height (int)151.875
            // = 151.
            ViewGroup.LayoutParams layoutParams = viewHolder.my_image_view.getLayoutParams();
            layoutParams.width = display.getWidth() / 4;
            layoutParams.height = (int) (historyBean.getAd_thumbnailscal() * layoutParams.width);
            viewHolder.my_image_view.setLayoutParams(layoutParams);

            viewHolder.ad_log.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(historyBean.getAd_name());
            viewHolder.tv_text.setVisibility(View.GONE);
            viewHolder.tv_secondName.setText(historyBean.getAd_description());
            // Hint, duration, size, episode and time are reset so a recycled row shows nothing left
            // over from a previous history item.
            viewHolder.tvHistoryHint.setVisibility(position == groupSum ? View.VISIBLE : View.GONE);
            viewHolder.tvVoiceDuration.setVisibility(View.GONE);
            viewHolder.fileSize.setText("");
            viewHolder.tv_dijiji.setText("");
            viewHolder.tv_createTime.setText("");
            viewHolder.my_image_view.setImageURI(historyBean.getAd_thumbnail());
        } else {
            // The hint appears only on the row whose index equals groupSum, which is the first row
            // after that many leading entries.
            viewHolder.tvHistoryHint.setVisibility(position == groupSum ? View.VISIBLE : View.GONE);
            viewHolder.ad_log.setVisibility(View.GONE);
            viewHolder.tv_name.setText(historyBean.getName_cid());
            viewHolder.fileSize.setText(TextFileUtil.getFileSize(historyBean.getFileSize()));
            // File type 0 puts the duration in tv_text; any other type puts it in tvVoiceDuration.
            // Both views get the text so the hidden one holds no stale value.
            viewHolder.tv_text.setVisibility(historyBean.getFileType() == 0 ? View.VISIBLE : View.GONE);
            viewHolder.tv_text.setText(historyBean.getAllTime());
            viewHolder.tvVoiceDuration.setVisibility(historyBean.getFileType() == 0 ? View.GONE : View.VISIBLE);
            viewHolder.tvVoiceDuration.setText(historyBean.getAllTime());
            // Without a cid the secondary name and episode label are cleared; with one, the
            // episode shown is index + 1, so index 2 displays as 3.
            if (TextUtils.isEmpty(historyBean.getCid())) {
                viewHolder.tv_secondName.setText("");
                viewHolder.tv_dijiji.setText("");

            } else {
                viewHolder.tv_secondName.setText(historyBean.getName());
                viewHolder.tv_dijiji.setText(String.format("第%s集 ", historyBean.getIndex() + 1));
            }
            viewHolder.tv_createTime.setText(TimeUtil.getTime(historyBean.getTime()));

            if (historyBean.getFileType() == 0) {
                viewHolder.my_image_view.setImageURI(AppConfig.isshowHDPicture ? historyBean.getVid_bigThumbnail() : historyBean.getVid_thumbnail());
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (historyBean.getFileType() == 1) {
                Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_audio_default);
                viewHolder.my_image_view.setImageURI(uri);
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
            }
        }
        // The row body and the play icon both start the same playback path; these listeners are
        // bound for ad and non-ad history items alike.
        viewHolder.la_content.setOnClickListener(v -> play(historyBean));
        viewHolder.ivPlay.setOnClickListener(v -> play(historyBean));
        viewHolder.ivEdit.setOnClickListener(v -> {
            groupingAndHistoryAdapterListener.onFileEdit(position, historyBean, v);
        });
    }

    private void play(HistoryBean historyBean) {
        // Ad history items go to AppConfig.openAD and never start PlayActivity.
        if ("ad".equals(historyBean.getAd_platform())) {
            AppConfig.openAD(context, historyBean, "yuansheng_count");
        } else {
            DownloadInfo downloadBean = null;
            // A local record with a non-empty path whose file no longer exists is deleted from the
            // database with a toast, and nothing is launched. The adapter's list is not changed
            // here.
            if (TextUtils.isEmpty(historyBean.getPlatform())) {  //没有渠道标识，说明是本地数据
                if (!TextUtils.isEmpty(historyBean.getFilePath())) {
                    File file = new File(historyBean.getFilePath());
                    if (!file.exists()) {
                        Toast.makeText(context, "已经删除本地影片不存在的历史记录!", Toast.LENGTH_SHORT).show();
                        DBHelper.getInstance(context).deleteHistoryBean(historyBean);
                        return;
                    } else {
                        // Only an existing local file gets a DownloadInfo; in every other case
                        // EXTRA_DATA is sent as null.
                        downloadBean = DataUtil.historyToDownloadBean(historyBean);
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CVID", historyBean.getCid());
            intent.putExtra("EXTRA_VID", historyBean.getVid());
            intent.putExtra("EXTRA_TITLE", historyBean.getName_cid());
            intent.putExtra("EXTRA_TYPE", historyBean.getType());
            intent.putExtra("EXTRA_DATA", downloadBean);
            intent.putExtra("EXTRA_PROGRESS", historyBean.getProgress());
            intent.putExtra("EXTRA_PLATFORM", historyBean.getPlatform());
            intent.putExtra("cid_scal_big", historyBean.getCid_scal_big());
            intent.putExtra("cid_scal_small", historyBean.getCid_scal_small());
            intent.putExtra("cid_bigThumbnail", historyBean.getCid_bigThumbnail());
            intent.putExtra("cid_thumbnail", historyBean.getCid_thumbnail());
            intent.putExtra("EXTRA_PLAY_TYPE", 2);
            intent.setClass(context, PlayActivity.class);
            context.startActivity(intent);
        }
    }

    /***
     * 广点通原生广告填充
     * @param position 位置
     * @param hold     缓存
     */
    private void fillGDTData(int position, final ViewHolderGDT hold) {
        if (beans.get(position) == null) return;
        final NativeMediaADData mediaADData = beans.get(position).getAdData();
        if (mediaADData == null) return;
        // The icon URL is used when present, with the image URL as the fallback when the icon
        // string is empty.
        hold.logo.setImageURI(TextUtils.isEmpty(mediaADData.getIconUrl()) ? mediaADData.getImgUrl() : mediaADData.getIconUrl());
        hold.name.setText(mediaADData.getTitle());
        hold.desc.setText(mediaADData.getDesc());
        // Exposure is reported on every bind, including rebinds of a reused view.
        mediaADData.onExposured(hold.adInfoContainer);
        hold.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaADData.onClicked(v);
            }
        });
        hold.adInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaADData.onClicked(v);
            }
        });
        // App ads get a label chosen from their status code, with status 4 showing download
        // progress, for example 37 becomes "37%"; unlisted codes and non-app ads get the same
        // default label.
        if (mediaADData.isAPP()) {
            switch (mediaADData.getAPPStatus()) {
                case 0:
                    hold.download.setText("下载");
                    break;
                case 1:
                    hold.download.setText("启动");
                    break;
                case 2:
                    hold.download.setText("更新");
                    break;
                case 4:
                    hold.download.setText(mediaADData.getProgress() + "%");
                    break;
                case 8:
                    hold.download.setText("安装");
                    break;
                case 16:
                    hold.download.setText("下载失败，重新下载");
                    break;
                default:
                    hold.download.setText("浏览");
                    break;
            }
        } else {
            hold.download.setText("浏览");
        }
    }

    /***
     * 广点通模板广告的填充
     * @param position       位置
     * @param convertView    显示view
     * @param viewHolderGDTMB 缓存
     */
    private void fillGDTMBData(int position, View convertView, ViewHolderGDTMB viewHolderGDTMB) {
        // Stores the position before the early return, so the map stays current even when the view
        // is already attached.
        if (beans.get(position) == null) return;
        NativeExpressADView adView = beans.get(position).getAdView();
        if (adView == null) return;
        mAdViewPositionMap.put(adView, position);
        // If the container already holds this ad view, the method returns and render() is not
        // called again.
        if (viewHolderGDTMB.container.getChildCount() > 0
                && viewHolderGDTMB.container.getChildAt(0) == adView) {
            return;
        }
        if (viewHolderGDTMB.container.getChildCount() > 0) {
            viewHolderGDTMB.container.removeAllViews();
        }
        // A view can only have one parent, so the ad view is detached from any earlier row
        // container before addView, which would otherwise throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        viewHolderGDTMB.container.addView(adView);
        adView.render();
    }

    /**
     * 更新Item中的下载进度
     *
     * @param mediaADData 需要更新的adData
     * @param mListView   当前listView
     */
    public void updateDownloadingItem(NativeMediaADData mediaADData, ListView mListView) {
        // Only rows on screen are checked; ListView children hold only those rows, so the child
        // index is i - start, for example first visible 10 and ad at 12 gives child 2.
        int start = mListView.getFirstVisiblePosition();
        int end = mListView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            if (isAd(i) && mediaADData != null
                    && mediaADData.equals(beans.get(i).getAdData())) {
                View view = mListView.getChildAt(i - start);
                Object o;
                // The tag check guards against a child whose holder is not a native video holder;
                // only the button text is refreshed, with the same status mapping as fillGDTData.
                if ((o = view.getTag()) instanceof ViewHolderGDT) {
                    ViewHolderGDT viewHolderGDT = (ViewHolderGDT) o;
                    if (mediaADData.isAPP()) {
                        switch (mediaADData.getAPPStatus()) {
                            case 0:
                                viewHolderGDT.download.setText("下载");
                                break;
                            case 1:
                                viewHolderGDT.download.setText("启动");
                                break;
                            case 2:
                                viewHolderGDT.download.setText("更新");
                                break;
                            case 4:
                                viewHolderGDT.download.setText(mediaADData.getProgress() + "%");
                                break;
                            case 8:
                                viewHolderGDT.download.setText("安装");
                                break;
                            case 16:
                                viewHolderGDT.download.setText("下载失败，重新下载");
                                break;
                            default:
                                viewHolderGDT.download.setText("浏览");
                                break;
                        }
                    } else {
                        viewHolderGDT.download.setText("浏览");
                    }
                }
            }
        }
    }

    /**
     * After this, fillGDTMBData writes positions into the caller's map, so the caller can look up
     * the row for a template ad view.
     */
    public void setAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.mAdViewPositionMap = mAdViewPositionMap;
    }



    /**
     * Callback for edit taps; the view passed in is the tapped edit icon.
     */
    public interface GroupingAndHistoryAdapterListener {
        void onGroupEdit(int position, GroupingBean groupingBean, View view);

        void onFileEdit(int position, HistoryBean historyBean, View view);
    }


    /**
     * Holder for both history layouts; ad_log is visible only for ad history items.
     */
    private class ViewHolder {
        public LinearLayout la_content;
        SimpleDraweeView my_image_view;
        private TextView tv_name, tv_text, fileSize;
        private TextView tv_createTime, tv_dijiji, tv_secondName;
        private TextView tvVoiceDuration;
        private TextView tvHistoryHint;
        private ImageView ivPlay, ivEdit;
        View ad_log;
    }

    private class ViewHolderGDT {
        MediaView mediaView; //广点通视频视图
        RelativeLayout adInfoContainer; //底部布局
        SimpleDraweeView logo;
        ImageView poster; //预览图
        TextView name; //标题
        TextView desc; //描述
        Button download; //下载按钮文字
        TextView title; //标题
        Button play;
    }

    private class ViewHolderGDTMB {
        ViewGroup container; //原生模板view容器
    }

    /**
     * Holder for group rows; position records the row this holder was last bound to.
     */
    private class ViewHolderGroup {
        private View itemRoot;
        private TextView tvName, tvSize, tvDefault;
        private View view;
        private ImageView ivEdit;
        private ImageView ivLogo;
        public int position;
    }

}
