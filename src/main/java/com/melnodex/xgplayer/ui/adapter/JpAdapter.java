/*
 * Backs a ListView that mixes video entries with two kinds of ad entries, choosing each row's
 * layout from the bean's type string. getView creates or reuses a view holder for that type, then
 * hands it to a fill method. Video rows show a thumbnail, title, episode status, cast and release
 * date, and open OnlineVideoListActivity on click. Entries whose platform is "ad" use the same
 * layout but are drawn as promoted items opened through AppConfig.openAD. "gdt" rows bind a
 * NativeMediaADData, and "gdtmb" rows host a NativeExpressADView whose last shown position goes
 * into mAdViewPositionMap. destroyVideo and updateDownloadingItem act on "gdt" entries from
 * outside the list's own binding.
 */
package com.melnodex.xgplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.melnodex.xgplayer.activity.OnlineVideoListActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.AppConfig;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.HashMap;
import java.util.List;

/**
 * 精品点播界面列表数据Adapter
 */
public class JpAdapter extends BaseAdapter implements IData {
	private Context context;
	private List<ADVideoDataListBean> beans;
	/**
	 * Filled in fillGDTMBData with each express ad view's latest position; a map passed to the
	 * constructor or setter replaces this empty default, letting the caller read the same map.
	 */
	private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
	private LayoutInflater inflater;

	Display display;

	public JpAdapter(Context context, List<ADVideoDataListBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// context must be an Activity, or this cast throws ClassCastException; the display width
		// later sizes each thumbnail to a quarter of the screen.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	public JpAdapter(Context context, List<ADVideoDataListBean> beans, HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
		this.context = context;
		this.beans = beans;
		this.mAdViewPositionMap = mAdViewPositionMap;
		inflater = LayoutInflater.from(context);
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	/**
	 * Calls destroy on the NativeMediaADData of every entry isAd reports, skipping null ones;
	 * express ad views in "gdtmb" entries are not touched here.
	 */
	public void destroyVideo(){
		if(beans != null){
			for (int i = 0; i < beans.size() ; i++ ) {
				if(this.isAd(i)){
					NativeMediaADData nativeMediaADData = beans.get(i).getAdData();
					if(nativeMediaADData != null)
						nativeMediaADData.destroy();
				}
			}
		}
	}

	/**
	 * Only TYPE_GDT counts as an ad here; "gdtmb" and "self" entries return false.
	 */
	public boolean isAd(int position){
		boolean result = false;
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_GDT:
				result = true;
				break;
		}
		return result;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * BaseAdapter needs view type ids from 0 up to getViewTypeCount() - 1, which these four values
	 * fill.
	 */
	private final static int TYPE_DATA = 0;
	private final static int TYPE_GDT = 1;
	private final static int TYPE_GDTMB = 2;
	private final static int TYPE_SELF = 3;

	@Override
	public int getItemViewType(int position) {
		// A null or unknown type falls back to TYPE_DATA.
		String type = beans.get(position).getType();
		if ("gdt".equals(type))
			return TYPE_GDT;
		if ("gdtmb".equals(type))
			return TYPE_GDTMB;
		if ("self".equals(type))
			return TYPE_SELF;
		return TYPE_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type ids, so ListView keeps a separate recycle pool
		// for each type and convertView always comes from the row's own type.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolderGDT holderGDT = null;
		ViewHolderGDTMB holderGDTMB = null;
		// Each holder is stored as the view's tag, so when the view comes back as convertView the
		// cast below matches, since ListView returns only views of the same type. TYPE_DATA and
		// TYPE_SELF share the item_jp layout and ViewHolder.
		if (convertView == null) {//convertView为空时创建显示的内容
			switch (type) {
				case TYPE_DATA:
				case TYPE_SELF:
					convertView = inflater.inflate(R.layout.item_jp, null);
					holder = new ViewHolder();
					holder.la_content = convertView.findViewById(R.id.la_content);
					holder.ad_log = convertView.findViewById(R.id.ad_log);
					holder.my_image_view = convertView.findViewById(R.id.my_image_view);
					holder.tv_title = convertView.findViewById(R.id.tv_title);
					holder.tv_yanyuan = convertView.findViewById(R.id.tv_yanyuan);
					holder.tv_release = convertView.findViewById(R.id.tv_release);
					holder.tv_gengxin = convertView.findViewById(R.id.tv_gengxin);
					holder.tv_type = convertView.findViewById(R.id.tv_type);
					holder.tvOriginHint = convertView.findViewById(R.id.tvOriginHint);
					convertView.setTag(holder);
					break;
				case TYPE_GDT:
					convertView = inflater.inflate(R.layout.item_ad, null);
					holderGDT = new ViewHolderGDT();
					holderGDT.mediaView = convertView.findViewById(R.id.gdt_media_view);
					holderGDT.adInfoContainer = convertView.findViewById(R.id.ad_info);
					holderGDT.logo = convertView.findViewById(R.id.img_logo);
					holderGDT.poster = convertView.findViewById(R.id.img_poster);
					holderGDT.name = convertView.findViewById(R.id.text_title);
					holderGDT.desc = convertView.findViewById(R.id.text_desc);
					holderGDT.download = convertView.findViewById(R.id.btn_download);
					holderGDT.play = convertView.findViewById(R.id.btn_play);
					convertView.setTag(holderGDT);
					break;
				case TYPE_GDTMB:
					convertView = inflater.inflate(R.layout.item_express_ad, null);
					holderGDTMB = new ViewHolderGDTMB();
					holderGDTMB.container = convertView.findViewById(R.id.express_ad_container);
					convertView.setTag(holderGDTMB);
					break;
			}
		} else {
			switch (type) {
				case TYPE_DATA:
				case TYPE_SELF:
					holder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_GDT:
					holderGDT = (ViewHolderGDT) convertView.getTag();
					break;
				case TYPE_GDTMB:
					holderGDTMB = (ViewHolderGDTMB) convertView.getTag();
					break;
			}
		}
		// Exactly one of the three holders is non-null at this point, matching type.
		switch (type) {
			case TYPE_DATA:
			case TYPE_SELF:
				fillNormalData(holder, type, position);
				break;
			case TYPE_GDTMB:
				fillGDTMBData(position, convertView, holderGDTMB);
				break;
			case TYPE_GDT:
				fillGDTData(position, holderGDT);
				break;
		}
		return convertView;
	}

	/**
	 * 加载广告(自渲染广告)
	 */
	private void fillSelfADData(final ViewHolder holder, int position, final MediaDataListBean video){
		ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
		// Width is a quarter of the display width and height is the ad's scale times that width; a
		// 1080 px display gives width 270, and a scale of 1.4 gives height 378.
		params.width = display.getWidth()/4;
		params.height = (int) (video.getAd_thumbnailscal()*params.width);
		holder.my_image_view.setLayoutParams(params);
		holder.my_image_view.setImageURI(video.getAd_thumbnail());
		holder.tv_title.setText(video.getAd_name());
		holder.tv_type.setText("推广");
		// Views that video rows show are hidden here, and the ad marker is shown, because the same
		// recycled item_jp view serves both kinds of row.
		holder.tvOriginHint.setVisibility(View.GONE);
		holder.ad_log.setVisibility(View.VISIBLE);
		String htmlContent = video.getAd_description();
		if (!TextUtils.isEmpty(htmlContent)) {
			holder.tv_gengxin.setVisibility(View.VISIBLE);
			holder.tv_gengxin.setText(htmlContent);
		}else{
			holder.tv_gengxin.setVisibility(View.GONE);
		}
		holder.tv_yanyuan.setVisibility(View.GONE);
		holder.tv_release.setVisibility(View.GONE);
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click opens the ad through AppConfig.openAD with the "yuansheng_count" key.
				AppConfig.openAD(context,video,"yuansheng_count");
			}
		});
	}

	/**
	 * 设置数据(广点通原生广告)
	 */
	private void fillGDTData(int position, final ViewHolderGDT holderGDT) {
		if (beans.get(position) == null)
			return;
		final NativeMediaADData adData = beans.get(position).getAdData();
		if(adData == null)
			return ;
		// The icon URL is preferred, and the image URL is used when the icon URL is empty.
		holderGDT.logo.setImageURI(TextUtils.isEmpty(adData.getIconUrl()) ? adData.getImgUrl() : adData.getIconUrl());
		holderGDT.name.setText(adData.getTitle());
		holderGDT.desc.setText(adData.getDesc());

		// Exposure is reported each time the row is bound, which includes rebinding while
		// scrolling.
		adData.onExposured(holderGDT.adInfoContainer);
		holderGDT.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adData.onClicked(v);
			}
		});
		holderGDT.adInfoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adData.onClicked(v);
			}
		});

		// Status codes map to the button text as follows: 0 download, 1 launch, 2 update, 4
		// progress (45 gives "45%"), 8 install and 16 failed-retry. Other codes and non-app ads
		// show "浏览". updateDownloadingItem repeats this mapping, so both must change together.
		if (adData.isAPP()) {
			switch (adData.getAPPStatus()) {
				case 0:
					holderGDT.download.setText("下载");
					break;
				case 1:
					holderGDT.download.setText("启动");
					break;
				case 2:
					holderGDT.download.setText("更新");
					break;
				case 4:
					holderGDT.download.setText( adData.getProgress() + "%");
					break;
				case 8:
					holderGDT.download.setText("安装");
					break;
				case 16:
					holderGDT.download.setText("下载失败，重新下载");
					break;
				default:
					holderGDT.download.setText("浏览");
					break;
			}
		} else {
			holderGDT.download.setText("浏览");
		}
	}

	/**
	 * 设置数据(广点通信息流模板广告)
	 */
	private void fillGDTMBData(int position,View convertView,ViewHolderGDTMB holderGDTMB){
		if (beans.get(position) == null)
			return;
		NativeExpressADView adView = beans.get(position).getAdView();
		if(adView == null)
			return ;
		// The position is recorded before the early return, so the map always holds the position
		// at which the view was last bound.
		mAdViewPositionMap.put(adView, position);
		// If this container already holds this same ad view, nothing is re-added or re-rendered.
		if (holderGDTMB.container.getChildCount() > 0
				&& holderGDTMB.container.getChildAt(0) == adView) {
			return;
		}

		if (holderGDTMB.container.getChildCount() > 0) {
			holderGDTMB.container.removeAllViews();
		}

		// A view can have only one parent, and another recycled row may still hold this ad view,
		// so it is detached first; otherwise addView throws IllegalStateException.
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}

		holderGDTMB.container.addView(adView);
		// render is called only after the ad view is attached to the row's container.
		adView.render();
	}

	/**
	 * 设置数据(普通视频条目或自渲染广告)
	 */
	private void fillNormalData(final ViewHolder holder,int type, final int position) {
		if (beans.get(position) == null)
			return;
		MediaDataListBean video = beans.get(position).getVideoDataListBean();
		if(video == null)
			return ;
		// Entries whose platform is "ad" are drawn as promoted items instead of videos, even in a
		// TYPE_DATA row.
		if("ad".equals(video.getAd_platform())){
			fillSelfADData(holder, position, video);
			return;
		}
		normalData(holder, position, video);
	}

	private void normalData(final ViewHolder holder, final int position, final MediaDataListBean video){
		ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
		params.width = display.getWidth()/4;
		// isshowHDPicture selects the big scale and the big thumbnail together, so the height
		// ratio matches the image that is loaded.
		params.height = (int) ((AppConfig.isshowHDPicture?video.getScal_big():video.getScal_small())*params.width);
		// The hint, ad marker and other views that fillSelfADData changes are set again on every
		// bind, because recycled views may last have shown a promoted item.
		holder.tvOriginHint.setVisibility(View.VISIBLE);
		holder.my_image_view.setLayoutParams(params);
		holder.my_image_view.setImageURI(AppConfig.isshowHDPicture?video.getBigThumbnail():video.getThumbnail());
		holder.tv_title.setText(video.getName());
		holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
		holder.tv_type.setText(video.getCategory());

		String htmlContent = "";
		// If completed is "1", an episode count of empty, "0" or "1" gives "(已完结)", and any other
		// count, such as 40, gives "(40集全)". Otherwise, with both counts set, equal values give
		// the full text and unequal ones give "(更新到12集  共40集)". With only the updated count set,
		// the text is "(更新到12集)", and with neither set it stays empty and the view is hidden.
		if("1".equals(video.getCompleted())){
			String episode_count = video.getEpisode_count();//总集
			if("".equals(episode_count)||"1".equals(episode_count)||"0".equals(episode_count)){
				htmlContent = "(已完结)";
			}else{
				htmlContent = "("+episode_count+"集全)";
			}
		}else{
			String episode_count = video.getEpisode_count();//总集
			String episode_updated = video.getEpisode_updated();//更新到第几集
			if(!("".equals(episode_count)||"0".equals(episode_count))&&!("".equals(episode_updated)||"0".equals(episode_updated))){
				if(episode_count.contentEquals(episode_updated)){
					htmlContent = "("+episode_count+"集全)";
				}else{
					htmlContent = "(更新到" + episode_updated + "集" + "  共" + episode_count + "集)";
				}
			}else{
				if(!("".equals(episode_updated)||"0".equals(episode_updated))){
					htmlContent = "(更新到" + episode_updated + "集)";
				}
			}
		}
		holder.ad_log.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(htmlContent)) {
			holder.tv_gengxin.setVisibility(View.VISIBLE);
			holder.tv_gengxin.setText(htmlContent);
		}else{
			holder.tv_gengxin.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(video.getCompere())) {
			holder.tv_yanyuan.setVisibility(View.GONE);
		}else{
			holder.tv_yanyuan.setVisibility(View.VISIBLE);
			String yanyuan = video.getCompere();
			holder.tv_yanyuan.setText("主演:" + yanyuan);
		}

		if (TextUtils.isEmpty(video.getReleaseDate())) {
			holder.tv_release.setVisibility(View.GONE);
		}else{
			holder.tv_release.setVisibility(View.VISIBLE);
			String release = video.getReleaseDate();
			holder.tv_release.setText("上映:" + release);
		}

		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is read again from beans at click time, using the position captured at
				// bind time.
				MediaDataListBean bean = beans.get(position).getVideoDataListBean();
				// If cid and vid are both empty, a toast is shown; otherwise either isPlayOnweb
				// branch opens OnlineVideoListActivity with the cid, title and platform extras.
				if(TextUtils.isEmpty(bean.getCid())&&TextUtils.isEmpty(bean.getVid()))
					Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
				else{
					if( AppConfig.isPlayOnweb(bean.getPlatform()) ){
						Intent intent = new Intent();
						intent.putExtra("EXTRA_CVID", bean.getCid());
						intent.putExtra("EXTRA_TITLE", bean.getName());
						intent.putExtra("platform",bean.getPlatform());
						intent.setClass(context, OnlineVideoListActivity.class);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("EXTRA_CVID", bean.getCid());
						intent.putExtra("EXTRA_TITLE", bean.getName());
						intent.putExtra("platform",bean.getPlatform());
						intent.setClass(context, OnlineVideoListActivity.class);
						context.startActivity(intent);
					}

				}
			}
		});
	}

	/**
	 * Strips one specific em opening tag and every closing em tag from the text.
	 */
	private String remove(String str) {
		String st = str.replace("<em  class=\"c_txt3\">", "");
		st = st.replace("</em>", "");
		return st;
	}

	/**
	 * Views of the item_jp layout, shared by video rows and promoted-item rows.
	 */
	private static class ViewHolder {
		LinearLayout la_content;
		SimpleDraweeView my_image_view;
		TextView tv_title;
		TextView tv_yanyuan;
		TextView tv_release;
		TextView tv_gengxin;
		TextView tv_type;
		ImageView ad_log;
		View tvOriginHint;
	}

	/**
	 * Views of the item_ad layout; download carries the status text that fillGDTData and
	 * updateDownloadingItem set.
	 */
	private static class ViewHolderGDT {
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

	private static class ViewHolderGDTMB {
		ViewGroup container;
	}

	/**
	 * The given map becomes the one fillGDTMBData writes to, so the caller holding it sees each ad
	 * view's latest position.
	 */
	public void setAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
		this.mAdViewPositionMap = mAdViewPositionMap;
	}

	/**
	 * 更新广点通下载类广告的组件状态
	 */
	public void updateDownloadingItem(NativeMediaADData data, ListView lvContent){
		// 通过data.isAPP()判断是否为下载类广告，进行相应的UI改变
		int firstVisiblePosition = lvContent.getFirstVisiblePosition();
		// Only on-screen rows are scanned, and each child index is the position minus the first
		// visible one; with first visible 10, position 12 is child 2. This updates the button text
		// in place without rebinding the list.
		int lastVisiblePosition = lvContent.getLastVisiblePosition();
		for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
			if(!isAd(position))
				continue;
			// A row is updated only when its ad data equals the given data, so a null data value
			// skips every row.
			if(data == null || !data.equals(beans.get(position).getAdData()))
				continue;
			View view = lvContent.getChildAt(position - firstVisiblePosition);
			// The tag check confirms the child uses the item_ad holder before its download button
			// is written.
			if (view.getTag() instanceof ViewHolderGDT) {
				ViewHolderGDT tag = ((ViewHolderGDT) view.getTag());
				if (!data.isAPP()) {
					tag.download.setText("浏览");
					continue;
				}
				switch (data.getAPPStatus()) {
					case 0:
						tag.download.setText("下载");
						break;
					case 1:
						tag.download.setText("启动");
						break;
					case 2:
						tag.download.setText("更新");
						break;
					case 4:
						tag.download.setText(data.getProgress() + "%");
						break;
					case 8:
						tag.download.setText("安装");
						break;
					case 16:
						tag.download.setText("下载失败，重新下载");
						break;
					default:
						tag.download.setText("浏览");
						break;
				}
			}
		}
	}

}
