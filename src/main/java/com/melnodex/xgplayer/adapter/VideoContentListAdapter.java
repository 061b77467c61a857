/*
 * Fills a ListView with a mix of video rows and ad rows, telling them apart by ad_platform equal
 * to "ad". Ad rows show the ad thumbnail, name and description, the promotion label and the ad
 * marker. Video rows instead show a normal or high-definition thumbnail, chosen by
 * AppConfig.isshowHDPicture, with the name, category, episode number and view count. Tapping an ad
 * opens it through AppConfig.openAD with the "yuansheng_count" key. Tapping a video passes its
 * bean to the Listener when it has a cid or a vid, and shows a toast otherwise.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VideoContentListAdapter extends BaseAdapter implements IData {

	private Context context;
	private List<MediaDataListBean> beans;
	private LayoutInflater inflater;
	private ViewHolder holder;
	Display display;
	private Listener listener;

	public VideoContentListAdapter(Context context,
								   List<MediaDataListBean> beans, Listener listener) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// New rows are inflated and their child views looked up once; recycled rows get the holder
		// back from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_videocontentlist, null);
			holder = new ViewHolder();
			holder.la_content = convertView.findViewById(R.id.la_content);
			holder.ad_log = convertView.findViewById(R.id.ad_log);
			holder.my_image_view = convertView.findViewById(R.id.my_image_view);
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.tvOriginHint = convertView.findViewById(R.id.tvOriginHint);
			holder.tv_dianji = convertView.findViewById(R.id.tv_dianji);
			holder.tv_type = convertView.findViewById(R.id.tv_type);
			holder.tv_videoCount = convertView.findViewById(R.id.tv_videoCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Calling equals on the constant keeps a null ad_platform from throwing, and such a row is
		// treated as a video.
		if ("ad".equals(beans.get(position).getAd_platform())) {
			// 广告
			
			ViewGroup.LayoutParams layoutParams = holder.my_image_view.getLayoutParams();
			// Example: a 720-pixel-wide display gives a width of 180, and an ad thumbnail ratio of
			// 0.75 gives a height of (int)(0.75 * 180) = 135.
			layoutParams.width = display.getWidth() / 4;
			
			layoutParams.height = (int) (beans.get(position).getAd_thumbnailscal() * layoutParams.width);
			holder.my_image_view.setLayoutParams(layoutParams);
			
			holder.tv_videoCount.setVisibility(View.GONE);
			holder.my_image_view.setImageURI(beans.get(position).getAd_thumbnail());
			holder.tv_title.setText(beans.get(position).getAd_name());
			holder.ad_log.setVisibility(View.VISIBLE);
			holder.tv_dianji.setVisibility(View.VISIBLE);
			holder.tv_dianji.setText(beans.get(position).getAd_description());
			holder.tv_type.setText("推广");
			// Both branches set the visibility of every view they toggle: the episode count, ad
			// marker, click text and origin hint. This way a recycled row carries no leftover
			// visibility from the other kind of row.
			holder.tvOriginHint.setVisibility(View.GONE);
		} else {
			// 元生
			holder.tvOriginHint.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = holder.my_image_view.getLayoutParams();
			layoutParams.width = display.getWidth() / 4;
			
			// The ratio matches the image chosen below: the big ratio goes with the big thumbnail
			// in high-definition mode, and the small ratio with the normal thumbnail otherwise.
			layoutParams.height = (int) ((AppConfig.isshowHDPicture ? beans.get(position).getScal_big()
					: beans.get(position).getScal_small()) * layoutParams.width);
			holder.my_image_view.setLayoutParams(layoutParams);
			
			// The index is zero-based, so an index of 0 is shown as episode 1.
			holder.tv_videoCount.setText(String.format("第%s集 ", Integer.valueOf(beans.get(position).getIndex() + 1)));
			holder.tv_videoCount.setVisibility(View.VISIBLE);
			holder.my_image_view.setImageURI(AppConfig.isshowHDPicture?beans.get(position)
					.getBigThumbnail():beans.get(position).getThumbnail());
			holder.tv_title.setText(beans.get(position).getName());
			holder.tv_type.setText(beans.get(position).getCategory());
			holder.ad_log.setVisibility(View.GONE);
			
			// A view count of zero hides the click text. Any other count is formatted by
			// TextFileUtil.getDianji.
			if (beans.get(position).getView_count() != 0) {
				holder.tv_dianji.setVisibility(View.VISIBLE);
				holder.tv_dianji.setText("点击:" + TextFileUtil.getDianji(beans.get(position).getView_count()));
			}else {
				holder.tv_dianji.setVisibility(View.GONE);
			}
		
			
		}

		
		// A new listener is made on each bind. It captures this call's position and reads the bean
		// from the list when the tap happens.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if ("ad".equals(beans.get(position).getAd_platform())) {
					// 广告
					AppConfig.openAD(context, beans.get(position), "yuansheng_count");

				}else {
					// A row is playable if either id is present. Only when both cid and vid are
					// null or empty does the toast appear and the listener not get called.
					if ((TextUtils.isEmpty(beans.get(position).getCid())
							&& TextUtils.isEmpty(beans.get(position).getVid()))) {
						Toast.makeText(context, "Sorry,该视频不存在!",	Toast.LENGTH_SHORT).show();
					
					} else {
						if (AppConfig.isPlayOnweb(beans.get(position).getPlatform())) {
							listener.onVideoClick(beans.get(position));
						}else {
							listener.onVideoClick(beans.get(position));
						}
					}

				}
				
			
			}
		});
		

		return convertView;
	}

	private class ViewHolder {
		LinearLayout la_content;
		ImageView ad_log;
		SimpleDraweeView my_image_view;
		TextView tv_title;
		View tvOriginHint;
		TextView tv_dianji;
		TextView tv_type;
		TextView tv_videoCount;
	}


	/**
	 * Called only for tapped non-ad rows that have a cid or vid.
	 */
	public interface  Listener{

		void onVideoClick(MediaDataListBean entity);

	}


}
