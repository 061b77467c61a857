/*
 * Shows a list that mixes favorites and ads in a ListView. Each AdAddBean in beans picks one of
 * four row layouts from its type string. getView inflates a row or reuses one together with its
 * holder, then passes it to fillNormalData, fillGDTData or fillGDTMBData. Tapping a normal row
 * goes through play, which either opens the ad or starts PlayActivity; edit taps and missing local
 * files are reported to FavoriteAdapterListener. updateDownloadingItem rewrites the download
 * button of a visible native ad row in place, destroyVideo releases native ad data, and
 * mAdViewPositionMap records where each template ad view was last bound.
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

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.data.IData;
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

public class FavoriteAdapter extends BaseAdapter implements IData {
    // 普通数据
    private static final int TYPE_DATA = 0;

    // 广点通广告
    private static final int TYPE_GDT = 1;

    // 广点通模板广告
    private static final int TYPE_GDTMB = 2;

    // 自家广告
    private static final int TYPE_SELF = 3;

    /**
     * Must be an Activity, because the constructor casts it to get the window's Display.
     */
    private Context context;
    /**
     * Rows in display order; a null list makes getCount return 0, and each entry's type string
     * decides its layout.
     */
    private List<AdAddBean> beans;
    private LayoutInflater inflater;
    /**
     * Used only to read the screen width when sizing the thumbnails of native ad favorites.
     */
    Display display;

    private FavoriteAdapterListener listener;

    private List<FavoriteBean> dataBeans;
    /**
     * Written on every fillGDTMBData call; setAdViewPositionMap can swap in a map held by the
     * caller.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();//存放GDT模板广告的视图和对应的位置

    /**
     * The cast to Activity throws ClassCastException if a plain Context is passed.
     */
    public FavoriteAdapter(Context context, List<AdAddBean> beans, FavoriteAdapterListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    public void setDataBeans(List<FavoriteBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public void destroyVideo() {
        // Walks every row and calls destroy on its NativeMediaADData; only rows for which isAd is
        // true are touched, so template ad views are not released here.
        if (null != beans) {
            for (int i = 0; i < beans.size(); i++) {
                if (isAd(i)) {
                    NativeMediaADData adData = beans.get(i).getAdData();
                    if (null != adData) {
                        adData.destroy();
                    }
                }
            }
        }
    }

    public boolean isAd(int position) {
        // Returns true only for "gdt" rows; "gdtmb" and "self" rows count as non-ads here and in
        // updateDownloadingItem.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_GDT:
                return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four type constants 0..3, because ListView expects every getItemViewType
        // result to fall in [0, count).
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        AdAddBean bean = beans.get(position);
        // The type string is compared with constant.equals(type), so a null or unknown type falls
        // through to TYPE_DATA.
        String type = bean.getType();
        //如果是广点通
        if ("gdt".equals(type)) {
            return TYPE_GDT;
        } else if ("gdtmb".equals(type)) {
            return TYPE_GDTMB;
        } else if ("self".equals(type)) {
            return TYPE_SELF;
        } else {
            return TYPE_DATA; //其他样式
        }
    }

    //判断具体是视频广告还是模板或者不是广告,已经判断出有type属性
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView recycles a convertView only into rows of the same view type, so the holder cast
        // in the reuse branch matches the type chosen here.
        int type = getItemViewType(position); //一般就是 0,1,2,3
        ViewHolderGDT viewHolderGDT = null;
        ViewHolderGDTMB viewHolderGDTMB = null;
        ViewHolder viewHolder = null;
        if (null == convertView) {
            switch (type) {
                // Own ads and normal data share one layout and one holder; fillNormalData tells
                // them apart through the favorite's ad_platform.
                case TYPE_SELF: // 自家
                case TYPE_DATA://普通数据
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_historyadapter, null);
                    viewHolder.la_content = convertView.findViewById(R.id.la_content);
                    viewHolder.my_image_view = convertView.findViewById(R.id.my_image_view);
                    viewHolder.tv_text = convertView.findViewById(R.id.tv_text);
                    viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                    viewHolder.fileSize = convertView.findViewById(R.id.fileSize);
                    viewHolder.tvVoiceDuration = convertView.findViewById(R.id.tvVoiceDuration);
                    viewHolder.ivPlay = convertView.findViewById(R.id.ivPlay);
                    viewHolder.ivEdit = convertView.findViewById(R.id.ivEdit);
                    viewHolder.ad_log = convertView.findViewById(R.id.ad_log);
                    viewHolder.tv_secondName = convertView.findViewById(R.id.tv_secondName);
                    viewHolder.tv_dijiji = convertView.findViewById(R.id.tv_dijiji);
                    viewHolder.tv_createTime = convertView.findViewById(R.id.tv_createTime);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_GDT: //gdt
                    convertView = inflater.inflate(R.layout.item_ad, null);
                    viewHolderGDT = new ViewHolderGDT();
                    viewHolderGDT.mediaView = convertView.findViewById(R.id.gdt_media_view);
                    viewHolderGDT.adInfoContainer = convertView.findViewById(R.id.ad_info);
                    viewHolderGDT.logo = convertView.findViewById(R.id.img_logo);
                    viewHolderGDT.poster = convertView.findViewById(R.id.img_poster);
                    viewHolderGDT.name = convertView.findViewById(R.id.text_title);
                    viewHolderGDT.desc = convertView.findViewById(R.id.text_desc);
                    viewHolderGDT.download = convertView.findViewById(R.id.btn_download);
                    viewHolderGDT.play = convertView.findViewById(R.id.btn_play);
                    convertView.setTag(viewHolderGDT);
                    break;
                case TYPE_GDTMB: //gdtmb
                    convertView = inflater.inflate(R.layout.item_express_ad, null);
                    viewHolderGDTMB = new ViewHolderGDTMB();
                    viewHolderGDTMB.container = convertView.findViewById(R.id.express_ad_container);
                    convertView.setTag(viewHolderGDTMB);
                    break;
            }
        } else {
            //如果有convertView ..自家广点通+普通数据
            switch (type) {
                case TYPE_GDT: //gdt
                    viewHolderGDT = (ViewHolderGDT) convertView.getTag();
                    break;
                case TYPE_GDTMB: //gdtmb
                    viewHolderGDTMB = (ViewHolderGDTMB) convertView.getTag();
                    break;
                default: //TYPE_SELF 和 TYPE_DATA
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        // Filling runs on every call, for new and recycled rows alike, so every field a fill
        // method sets must be reset for each case.
        switch (type) {
            case TYPE_GDT: //填充数据
                fillGDTData(position, viewHolderGDT);
                break;
            case TYPE_GDTMB: //填充数据
                fillGDTMBData(position, convertView, viewHolderGDTMB);
                break;
            case TYPE_SELF://自家广告
            case TYPE_DATA://普通数据
                fillNormalData(position, viewHolder);
                break;

        }
        return convertView;
    }

    private void fillNormalData(final int position, ViewHolder viewHolder) {
        // A null bean or favorite returns before anything is set, so a recycled row keeps whatever
        // it showed before.
        AdAddBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        final FavoriteBean favoriteBean = bean.getFavoriteBean();
        if (favoriteBean == null) {
            return;
        }

        // Native ad favorites get a thumbnail one quarter of the screen wide, with its height
        // scaled by the ad's ratio; for example, a 1080 px screen gives width 270, and a ratio of
        // 0.75 gives 202.5, which the int cast truncates to 202.
        if ("ad".equals(favoriteBean.getAd_platform())) {
            ViewGroup.LayoutParams params = viewHolder.my_image_view.getLayoutParams();
            int screenWidth = display.getWidth();//屏幕宽度
            params.width = screenWidth / 4;//img的宽度为屏幕宽度的1/4
            params.height = (int) (favoriteBean.getAd_thumbnailscal() * params.width);//乘以比例系数就是img的高度
            viewHolder.my_image_view.setLayoutParams(params);//设置好宽高再填充进去
            //原生广告
            viewHolder.ad_log.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(favoriteBean.getAd_name());
            viewHolder.tv_text.setVisibility(View.GONE);//不显示视频时长
            viewHolder.tvVoiceDuration.setVisibility(View.GONE);
            viewHolder.fileSize.setText("");
            viewHolder.tv_secondName.setText(favoriteBean.getAd_description());
            viewHolder.tv_dijiji.setText("");
            viewHolder.tv_createTime.setText("");
            viewHolder.my_image_view.setImageURI(favoriteBean.getAd_thumbnail());
        } else {
            // In this branch fileType 0 shows the duration in tv_text, and any other value shows
            // it in tvVoiceDuration.
            viewHolder.ad_log.setVisibility(View.GONE);
            viewHolder.tv_name.setText(favoriteBean.getName_cid());
            viewHolder.fileSize.setText(TextFileUtil.getFileSize(favoriteBean.getFileSize()));
            viewHolder.tv_text.setVisibility(favoriteBean.getFileType() == 0 ? View.VISIBLE : View.GONE);//视频
            viewHolder.tv_text.setText(favoriteBean.getAllTime());
            viewHolder.tvVoiceDuration.setVisibility(favoriteBean.getFileType() == 0 ? View.GONE : View.VISIBLE);//语音
            viewHolder.tvVoiceDuration.setText(favoriteBean.getAllTime());
            // Series details appear only when the favorite has a cid; the episode label is index +
            // 1, so index 0 shows episode 1.
            if (TextUtils.isEmpty(favoriteBean.getCid())) {
                viewHolder.tv_secondName.setText("");
                viewHolder.tv_dijiji.setText("");
            } else {
                viewHolder.tv_secondName.setText(favoriteBean.getName());
                viewHolder.tv_dijiji.setText(String.format("第%s集 ", favoriteBean.getIndex() + 1));
            }
            viewHolder.tv_createTime.setText(TimeUtil.getTime(favoriteBean.getTime()));
            // Video rows load the HD or normal thumbnail according to AppConfig.isshowHDPicture.
            // Audio rows (type 1) load a bundled placeholder. Any other fileType leaves the image
            // from the previous binding.
            if (favoriteBean.getFileType() == 0) {
                viewHolder.my_image_view.setImageURI(AppConfig.isshowHDPicture ? favoriteBean.getVid_bigThumbnail() : favoriteBean.getVid_thumbnail());
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (favoriteBean.getFileType() == 1) {
                Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_audio_default);
                viewHolder.my_image_view.setImageURI(uri);
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
            }
        }
        // Listeners are set again on every bind so that a recycled row acts on its current
        // position and bean; the play icon and the whole content area both lead to play.
        viewHolder.ivPlay.setOnClickListener(v -> play(position, favoriteBean, v));
        viewHolder.la_content.setOnClickListener(v -> play(position, favoriteBean, v));
        viewHolder.ivEdit.setOnClickListener(v -> listener.onItemEdit(position, favoriteBean, v));
    }

    private void play(int position, FavoriteBean favoriteBean, View v) {
        // Native ad favorites open the ad and pass the counter key "yuansheng_count"; nothing is
        // started in PlayActivity for them.
        if ("ad".equals(favoriteBean.getAd_platform())) {
            AppConfig.openAD(context, favoriteBean, "yuansheng_count");
        } else {
            DownloadInfo bean = null;
            // An empty platform with a non-empty path marks a locally downloaded file. If that
            // file no longer exists, the listener is told and playback is not started.
            if (TextUtils.isEmpty(favoriteBean.getPlatform()) && !TextUtils.isEmpty(favoriteBean.getFilePath())) {//证明是本地下载的文件
                if (!new File(favoriteBean.getFilePath()).exists()) {
                    listener.onFileNotExist(position, favoriteBean, v);
                    return;
                }
                bean = DataUtil.favoriteToDownloadBean(favoriteBean);
            }
            // EXTRA_DATA stays null unless the item is a local download; the play type is always
            // passed as 3.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CVID", favoriteBean.getCid());
            intent.putExtra("EXTRA_VID", favoriteBean.getVid());
            intent.putExtra("EXTRA_TITLE", favoriteBean.getName_cid());
            intent.putExtra("EXTRA_TYPE", favoriteBean.getType());
            intent.putExtra("EXTRA_DATA", bean);
            intent.putExtra("EXTRA_PROGRESS", favoriteBean.getProgress());
            intent.putExtra("EXTRA_PLATFORM", favoriteBean.getPlatform());
            intent.putExtra("cid_scal_big", favoriteBean.getCid_scal_big());
            intent.putExtra("cid_scal_small", favoriteBean.getCid_scal_small());
            intent.putExtra("cid_bigThumbnail", favoriteBean.getCid_bigThumbnail());
            intent.putExtra("cid_thumbnail", favoriteBean.getCid_thumbnail());
            intent.putExtra("EXTRA_GROUP_ID", favoriteBean.getGroupId()); //传递的喜欢列表需要使用
            intent.putExtra("EXTRA_PLAY_TYPE", 3);
            intent.setClass(context, PlayActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids are not stable when beans changes.
        return position;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw AdAddBean, whatever the row type.
        return beans.get(position);
    }


    /**
     * Holder for both TYPE_DATA and TYPE_SELF rows, built from item_historyadapter.
     */
    private class ViewHolder {
        private TextView tv_text, tv_name, tv_secondName, tv_dijiji, fileSize, tvVoiceDuration, tv_createTime;
        SimpleDraweeView my_image_view;//视频封面
        public LinearLayout la_content;//大布局
        private ImageView ivPlay;
        View ad_log;//广告标志
        private ImageView ivEdit;
    }

    //广点通
    private class ViewHolderGDT {
        MediaView mediaView;

        RelativeLayout adInfoContainer;

        SimpleDraweeView logo;

        ImageView poster;

        TextView title;

        TextView name;

        TextView desc;

        Button download;

        Button play;
    }

    //广点通模板广告
    private class ViewHolderGDTMB {
        ViewGroup container;
    }

    /**
     * 用于填充广点通的数据
     */
    private void fillGDTData(final int position, ViewHolderGDT viewHolder) {
        // Returns early on a null bean or null ad data, which leaves a recycled row's old content
        // in place.
        if (beans.get(position) == null) {
            return;
        }
        final NativeMediaADData item = beans.get(position).getAdData();
        if (null == item) {
            return;
        }
        //添加信息
        if (TextUtils.isEmpty(item.getIconUrl())) {
            viewHolder.logo.setImageURI(item.getImgUrl());
        } else {
            viewHolder.logo.setImageURI(item.getIconUrl());
        }

        viewHolder.name.setText(item.getTitle());


        viewHolder.desc.setText(item.getDesc());

        // 曝光上报
        item.onExposured(viewHolder.adInfoContainer);

        //下面的点击事件即为点击下载
        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里调用Button的点击事件
                item.onClicked(v);
            }
        });
        // The download button and the info container both forward the tap to the ad's onClicked.
        viewHolder.adInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里调用Button的点击事件
                item.onClicked(v);
            }
        });

        // 根据不同的下载状态赋予button不同的文字
        if (!item.isAPP()) {
            viewHolder.download.setText("浏览");
        } else {
            // The label follows the app status. Non-app ads and any status code not listed here
            // show the browse label, and the downloading state shows the progress, e.g. 37 becomes
            // "37%".
            switch (item.getAPPStatus()) {
                case 0://Action=点击下载
                    viewHolder.download.setText("下载");
                    break;
                case 1://Action=点击启动
                    viewHolder.download.setText("启动");
                    break;
                case 2://Action=点击更新
                    viewHolder.download.setText("更新");
                    break;
                case 4://Action=下载中,带进度条
                    viewHolder.download.setText(item.getProgress() + "%");
                    break;
                case 8://Action=点击安装
                    viewHolder.download.setText("安装");
                    break;
                case 16://Action=下载失败，重新下载
                    viewHolder.download.setText("下载失败，重新下载");
                    break;
                default:
                    viewHolder.download.setText("浏览");
                    break;
            }
        }
    }


    /**
     * 用于填充广点通模板广告的数据
     */

    private void fillGDTMBData(final int position, View convertView, ViewHolderGDTMB gdtmb) {
        // Skips a null bean or ad view. The position is recorded before the early return, so a
        // recycled container still updates the map.
        if (beans.get(position) == null) {
            return;
        }
        final NativeExpressADView adView = beans.get(position).getAdView();
        if (null == adView) {
            return;
        }
        mAdViewPositionMap.put(adView, position);
        // If the container already holds this exact view, rendering again is skipped.
        if (gdtmb.container.getChildCount() > 0
                && gdtmb.container.getChildAt(0) == adView) {
            return;
        }

        if (gdtmb.container.getChildCount() > 0) {
            gdtmb.container.removeAllViews();
        }

        // A View can have only one parent; adding it while it is attached elsewhere throws
        // IllegalStateException, so it is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        gdtmb.container.addView(adView);
        // render is called only after the view is attached to the container.
        adView.render();
    }

    /**
     * Replaces the map, so later fillGDTMBData calls write positions into the caller's map.
     */
    public void setAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.mAdViewPositionMap = mAdViewPositionMap;
    }

    public void updateDownloadingItem(NativeMediaADData nativeMediaADData, ListView lv) {
        // 得到第一个可显示控件的位置
        int visiblePosition = lv.getFirstVisiblePosition();
        // 只有属于当前屏幕的应用项才进行修改
        int end = lv.getLastVisiblePosition();
        // Only on-screen rows are checked. A null argument skips every row. A row is updated only
        // if it is a gdt row whose ad data equals the given one.
        for (int i = visiblePosition; i <= end; i++) {
            if (!isAd(i)) {
                continue;
            }
            if (null == nativeMediaADData || !nativeMediaADData.equals(beans.get(i).getAdData())) {
                continue;
            }
            // ListView children are indexed from the first visible row, so with first visible 5
            // and i = 7 the child index is 2.
            View view = lv.getChildAt(i - visiblePosition);
            // 得到要更新的item的view
            Object obj = view.getTag();
            // The tag check guards against a child whose holder is not a native ad holder; the
            // status mapping below matches fillGDTData.
            if (obj instanceof ViewHolderGDT) {
                ViewHolderGDT viewHolder = (ViewHolderGDT) obj;
                if (!nativeMediaADData.isAPP()) {
                    viewHolder.download.setText("浏览");
                } else {
                    switch (nativeMediaADData.getAPPStatus()) {
                        case 0://Action=点击下载
                            viewHolder.download.setText("下载");
                            break;
                        case 1://Action=点击启动
                            viewHolder.download.setText("启动");
                            break;
                        case 2://Action=点击更新
                            viewHolder.download.setText("更新");
                            break;
                        case 4://Action=下载中,带进度条
                            viewHolder.download.setText(nativeMediaADData.getProgress() + "%");
                            break;
                        case 8://Action=点击安装
                            viewHolder.download.setText("安装");
                            break;
                        case 16://Action=下载失败，重新下载
                            viewHolder.download.setText("下载失败，重新下载");
                            break;
                        default:
                            viewHolder.download.setText("浏览");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Callbacks to the hosting screen: onItemEdit comes from the edit icon, and onFileNotExist
     * comes from play when a local download's file is missing.
     */
    public interface FavoriteAdapterListener {
        void onItemEdit(int position, FavoriteBean favoriteBean, View v);

        void onFileNotExist(int position, FavoriteBean favoriteBean, View itemView);
    }
}
