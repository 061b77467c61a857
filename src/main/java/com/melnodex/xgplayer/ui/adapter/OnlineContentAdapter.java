/*
 * Binds a list of ADVideoDataListBean items into a RecyclerView, picking one of three layouts per
 * item from the item's type string: native media ads, express ad views, and ordinary video or
 * promotion cards. getItemViewType maps the type string to a constant. onCreateViewHolder inflates
 * the matching layout. onBindViewHolder casts the holder to that type, passes it to the matching
 * fill method, and sets whether the cell spans a whole row of a StaggeredGridLayoutManager. The
 * list is replaced as a whole by addAlbums and read on every bind.
 */
package com.melnodex.xgplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.AppConfig;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineContentAdapter extends RecyclerView.Adapter implements IData {
	private LayoutInflater inflater;
	private Context context;
	private List<ADVideoDataListBean> beans;
	private Listener listener;
	private QueryParam param;
	/**
	 * Default display of the hosting Activity, used to size thumbnails as fractions of the screen;
	 * the constructor casts context to Activity, so any other Context type throws
	 * ClassCastException.
	 */
	Display display;
	/**
	 * Last adapter position each express ad view was bound at; a rebind at another position
	 * overwrites the entry.
	 */
	private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

	/**
	 * Gets the cid, name and platform of a tapped ordinary video card; it is only called when the
	 * cid is non-empty.
	 */
	public interface Listener {
		void onVideoClick(String cid, String name, String platform);
	}

	/**
	 * Starts with an empty list, so getItemCount is 0 until addAlbums supplies data.
	 */
	public OnlineContentAdapter(Context context, QueryParam param, Listener listener) {
		this.context = context;
		beans = new ArrayList<ADVideoDataListBean>();
		inflater = LayoutInflater.from(context);
		this.param = param;
		display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		this.listener = listener;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits the caller makes to
	 * that list show up in later binds.
	 */
	public void addAlbums(List<ADVideoDataListBean> beans, Boolean isListSame) {
		this.beans = beans;
	}

	@Override
	public int getItemCount() {
		// addAlbums can store null, which is counted here as an empty list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each view type gets its own layout; TYPE_DATA, TYPE_SELF and any other value share the
		// plain content card.
		switch (viewType) {
		case TYPE_GDT: {
			View view = inflater.inflate(R.layout.item_ad, null);
			return new ViewHolderGDT(view);
		}
		case TYPE_GDTMB: {
			View view = inflater.inflate(R.layout.item_express_ad, null);
			return new ViewHolderGDTMB(view);
		}
		case TYPE_DATA:
		case TYPE_SELF:
		default:{
			View view = inflater.inflate(R.layout.item_online_content, null);
			return new ViewHolder(view);
		}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the bean, so the cast below matches the holder created for
		// this position as long as the item's type string has not changed since creation.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_GDT: {
			fillGDTData(position, (ViewHolderGDT) holder);
			// Native ad cells take a single column of a staggered grid; for other layout managers
			// the check skips this.
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(false);
			}
			break;
		}
		case TYPE_GDTMB: {
			fillGDTMBData(position, (ViewHolderGDTMB) holder);
			// express ads span the whole row
			StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Replaces the item's params with new full-span staggered params on every bind, so the
			// express ad stretches across all columns.
			params.setFullSpan(true);
			holder.itemView.setLayoutParams(params);
			break;
		}
		case TYPE_DATA:
		case TYPE_SELF:
		default: {
			fillNormalData((ViewHolder)holder, type, position);
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(false);
			}
			break;
		}
		}

	}

	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);
		// Matching is exact and case-sensitive; "gdt" gives TYPE_GDT, while "GDT", null or any
		// unknown string falls through to TYPE_DATA.
		String type = beans.get(position).getType();

		if ("gdt".equals(type)) {
			return TYPE_GDT;
		} else if ("gdtmb".equals(type)) {
			return TYPE_GDTMB;
		} else if ("self".equals(type)) {
			return TYPE_SELF;
		} else {
			return TYPE_DATA;
		}
	}

	/**
	 * View-type keys shared by onCreateViewHolder and onBindViewHolder; they only need to be
	 * distinct.
	 */
	private final static int TYPE_DATA = 0;
	private final static int TYPE_GDT = 1;
	private final static int TYPE_GDTMB = 2;
	private final static int TYPE_SELF = 3;

	/**
	 * Caches the native-ad layout's views so each bind avoids repeated findViewById lookups.
	 */
	private static class ViewHolderGDT extends RecyclerView.ViewHolder {

		RelativeLayout adInfoContainer;
		SimpleDraweeView logo;
		MediaView mediaView;
		ImageView poster;
		TextView title;
		TextView name;
		TextView desc;
		Button play;
		Button download;

		public ViewHolderGDT(View itemView) {
			super(itemView);
			mediaView = itemView.findViewById(R.id.gdt_media_view);
			adInfoContainer = itemView.findViewById(R.id.ad_info);
			logo = itemView.findViewById(R.id.img_logo);
			poster = itemView.findViewById(R.id.img_poster);
			name = itemView.findViewById(R.id.text_title);
			desc = itemView.findViewById(R.id.text_desc);
			download = itemView.findViewById(R.id.btn_download);
			play = itemView.findViewById(R.id.btn_play);
		}
	}

	/**
	 * A null bean or null ad data returns at once and leaves the holder's views as they were.
	 */
	private void fillGDTData(final int position, final ViewHolderGDT gdt) {
		if (beans.get(position) == null)
			return;
		final NativeMediaADData ad = beans.get(position).getAdData();
		if (null == ad) {
			return;
		}

		// Uses the icon URL and falls back to the image URL when the icon URL is null or empty.
		gdt.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl());

		gdt.name.setText(ad.getTitle());
		gdt.desc.setText(ad.getDesc());
		// Reports exposure to the ad object on every bind, including rebinds after the row scrolls
		// back into view.
		ad.onExposured(gdt.adInfoContainer);

		// Both the button and the info area pass the tapped view on to the ad object's click
		// handler.
		gdt.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.onClicked(v);
			}
		});

		gdt.adInfoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.onClicked(v);
			}
		});

		// Non-app ads, and app ads whose status code is unlisted, get the same fallback label;
		// status 4 shows the progress as a percent, e.g. progress 42 gives "42%".
		if (!ad.isAPP()) {
			gdt.download.setText("浏览");
		} else {
			switch (ad.getAPPStatus()) {
			case 0:
				gdt.download.setText("下载");
				break;
			case 1:
				gdt.download.setText("启动");
				break;
			case 2:
				gdt.download.setText("更新");
				break;
			case 4:
				gdt.download.setText(ad.getProgress() + "%");
				break;
			case 8:
				gdt.download.setText("安装");
				break;
			case 16:
				gdt.download.setText("下载失败，重新下载");
				break;
			default:
				gdt.download.setText("浏览");
				break;
			}
		}
	}

	/**
	 * Only the container is kept, because the ad SDK's own view is added into it at bind time.
	 */
	private static class ViewHolderGDTMB extends RecyclerView.ViewHolder {

		ViewGroup container;

		public ViewHolderGDTMB(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.express_ad_container);
		}
	}

	private void fillGDTMBData(final int position, final ViewHolderGDTMB gdtmb) {
		if (beans.get(position) == null)
			return;
		final NativeExpressADView ad = beans.get(position).getAdView();
		if (null == ad) {
			return;
		}

		// The position is stored before the early return below, so an ad that is already shown but
		// now sits at a new position still updates the map.
		mAdViewPositionMap.put(ad, position);

		if (gdtmb.container.getChildCount() > 0 && gdtmb.container.getChildAt(0) == ad) {
			// 已经有广告在界面上，直接返回
			return;
		}
		// Removes any other ad left in a recycled container.
		if (gdtmb.container.getChildCount() > 0) {
			gdtmb.container.removeAllViews();
		}
		// A View can have only one parent; addView throws IllegalStateException if the ad is still
		// attached to another holder's container.
		if (ad.getParent() != null) {
			((ViewGroup) ad.getParent()).removeView(ad); // detach from its previous parent
		}

		gdtmb.container.addView(ad);
		// Rendered only when the view is newly placed, not when this container already showed the
		// same ad.
		ad.render();
	}

	/**
	 * Views of the ordinary content card; ad_log is made visible only for entries whose ad
	 * platform is "ad".
	 */
	private static class ViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout la_content;
		private SimpleDraweeView my_image_view;
		private ImageView iv_image, ad_log;
		private TextView tv_text;
		private TextView tv_name;

		public ViewHolder(View view) {
			super(view);
			la_content = view.findViewById(R.id.la_content);
			iv_image = view.findViewById(R.id.iv_image);
			ad_log = view.findViewById(R.id.ad_log);
			my_image_view = view.findViewById(R.id.my_image_view);
			tv_text = view.findViewById(R.id.tv_text);
			tv_name = view.findViewById(R.id.tv_name);
		}
	}

	private void fillNormalData(ViewHolder holder, int viewType, final int position) {
		if(beans.get(position)==null)
			return;
		final MediaDataListBean bean = beans.get(position).getVideoDataListBean();
		if (bean == null) {
			return;
		}
		// The thumbnail is a third of screen width by a fifth of screen height, e.g. a 1080x1920
		// display gives 360x384; the params are reassigned so the new size is applied.
		ViewGroup.LayoutParams layoutParams = holder.my_image_view.getLayoutParams();
		layoutParams.width = display.getWidth() / 3;
		layoutParams.height = display.getHeight() / 5;
		holder.my_image_view.setLayoutParams(layoutParams);
		if ("ad".equals(bean.getAd_platform())) {
			holder.ad_log.setVisibility(View.VISIBLE);
			holder.tv_name.setText(bean.getAd_name());

			String desc = bean.getAd_description();
			// GONE rather than INVISIBLE, so an empty description takes up no space in the card.
			if(!TextUtils.isEmpty(desc)){
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.tv_text.setText(desc);
			}else{
				holder.tv_text.setVisibility(View.GONE);
			}

			String url = bean.getAd_thumbnail();
			holder.my_image_view.setImageURI(url);
		} else {
			holder.tv_name.setText(bean.getName());
			String mRecommend = "";
			// Episode label, from string comparisons only: when completed is "1", a count of "",
			// "0" or "1" shows the finished label, and any other count shows the full-count label.
			// When not completed, a missing count shows only the updated label. A count with no
			// update shows nothing. Equal values show the full-count label, and otherwise both are
			// shown, e.g. count "24", updated "12" gives "(更新到12集  共24集)".
			if ("1".equals(bean.getCompleted())) {
				String cou = bean.getEpisode_count();
				if ("".equals(cou) || "1".equals(cou) || "0".equals(cou))
					mRecommend = "(已完结)";
				else
					mRecommend = "(" + cou + "集全)";
			} else {
				String cou = bean.getEpisode_count();
				String upd = bean.getEpisode_updated();
				if ("".equals(cou) || "0".equals(cou)) {
					if ("".equals(upd) || "0".equals(upd))
						mRecommend = "";
					else
						mRecommend = "(更新到" + upd + "集)";
				} else {
					if ("".equals(upd) || "0".equals(upd)) {
						mRecommend = "";
					} else {
						if (cou.contentEquals(upd)) {
							mRecommend = "(" + cou + "集全)";
						} else
							mRecommend = "(更新到" + upd + "集  " + "共" + cou
									+ "集)";
					}
				}

			}

			holder.ad_log.setVisibility(View.GONE);

			if(!TextUtils.isEmpty(mRecommend)){
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.tv_text.setText(mRecommend);
			}else{
				holder.tv_text.setVisibility(View.GONE);
			}

			String url = bean.getThumbnail();
			// The HD setting switches to the larger thumbnail URL but keeps the same fixed cell
			// size.
			if(AppConfig.isshowHDPicture)
				url=bean.getBigThumbnail();
			holder.my_image_view.setImageURI(url);
		}
		// Set again on each bind, so a recycled card always acts on the bean bound last.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ad entries open through AppConfig with a fixed counter key; an empty cid shows a
				// toast; either result of isPlayOnweb leads to the same onVideoClick call.
				if ("ad".equals(bean.getAd_platform())) {
					AppConfig.openAD(context, bean, "yuansheng_count");
				} else {
				if(TextUtils.isEmpty(bean.getCid())){
					Toast.makeText(context, "Sorry," + "该视频不存在!",
							Toast.LENGTH_SHORT).show();
				}else {
					if (AppConfig.isPlayOnweb(bean.getPlatform())) {
						listener.onVideoClick(bean.getCid(), bean.getName(), bean.getPlatform());
					} else
						listener.onVideoClick(bean.getCid(), bean.getName(), bean.getPlatform());
				}
				}
			}
		});

	}

	/**
	 * Ids equal positions, so an id names a slot in the list, not a particular item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
