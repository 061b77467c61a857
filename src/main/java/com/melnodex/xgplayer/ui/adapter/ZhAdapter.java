/*
 * Fills a BaseAdapter with a caller-supplied list of MediaDataListBean, one item_zh row each, and
 * reuses row views through a holder stored as the view's tag. The ad platform string decides
 * whether each row is a promotion entry or a video entry. Its thumbnail width is a quarter of the
 * screen, and its height comes from a per-item aspect scale. Tapping a promotion opens it through
 * AppConfig; tapping a video opens a web URL built by AppConfig through PackageUtil.
 */
package com.melnodex.xgplayer.ui.adapter;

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
import com.melnodex.xgplayer.utils.PackageUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ZhAdapter extends BaseAdapter implements IData {
	private LayoutInflater inflater;

	private Context context;

	/**
	 * Held by reference, so changes the caller makes to this list appear after the next getView.
	 */
	private List<MediaDataListBean> beans;
	/**
	 * Reassigned at the start of every getView, so it only ever holds the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;
	Display display;

	public ZhAdapter(Context context,
                     List<MediaDataListBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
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
	public View getView(final int position, View view, ViewGroup parent) {

		// New rows inflate the layout and attach a holder with setTag; recycled rows get the same
		// holder back with getTag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_zh, null);
			holder = new ViewHolder();
			holder.la_content = view.findViewById(R.id.la_content);
			holder.ad_log = view.findViewById(R.id.ad_log);
			holder.my_image_view = view.findViewById(R.id.my_image_view);
			holder.tvOriginHint = view.findViewById(R.id.tvOriginHint);
			holder.tv_title = view.findViewById(R.id.tv_title);
			holder.tv_dianji = view.findViewById(R.id.tv_dianji);
			holder.tv_type = view.findViewById(R.id.tv_type);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}

		if ("ad".equals(beans.get(position).getAd_platform())) {
			ViewGroup.LayoutParams layoutParams = holder.my_image_view
					.getLayoutParams();
			// Height is scale times width, truncated by the cast, e.g. a 1080-wide display and
			// scale 1.4 give 270x378.
			layoutParams.width = display.getWidth() / 4;
			layoutParams.height = (int) (beans.get(position).getAd_thumbnailscal() * layoutParams.width);
			holder.my_image_view.setLayoutParams(layoutParams);
			holder.my_image_view.setImageURI(beans.get(position)
					.getAd_thumbnail());

			holder.tv_title.setText(beans.get(position).getAd_name());
			holder.ad_log.setVisibility(View.VISIBLE);
			holder.tv_dianji.setVisibility(View.VISIBLE);
			holder.tv_dianji.setText(beans.get(position).getAd_description());
			holder.tv_type.setText("推广");
			holder.tvOriginHint.setVisibility(View.GONE);
		} else {

			holder.tvOriginHint.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = holder.my_image_view
					.getLayoutParams();
			layoutParams.width = display.getWidth() / 4;
			// The HD setting switches both the scale and the thumbnail URL, so the cell's aspect
			// matches the image it loads.
			float scal_small = beans.get(position).getScal_small();
			if(AppConfig.isshowHDPicture)
				scal_small = beans.get(position).getScal_big();
			layoutParams.height = (int) (scal_small * layoutParams.width);
			holder.my_image_view.setLayoutParams(layoutParams);
			if(AppConfig.isshowHDPicture)
				holder.my_image_view.setImageURI(beans.get(position).getBigThumbnail());
			else
			holder.my_image_view.setImageURI(beans.get(position).getThumbnail());
			holder.tv_title.setText(beans.get(position).getName());
			holder.tv_type.setText(beans.get(position).getCategory());
			holder.ad_log.setVisibility(View.GONE);
			// A view count of 0 hides the label; any other count is formatted by
			// TextFileUtil.getDianji.
			if (beans.get(position).getView_count() != 0) {
				holder.tv_dianji.setVisibility(View.VISIBLE);
				holder.tv_dianji.setText("点击:"
						+ TextFileUtil.getDianji(beans.get(position)
								.getView_count()));
			} else
				holder.tv_dianji.setVisibility(View.GONE);
		}

		// The listener reads beans.get(position) when tapped, so it acts on whatever item is at
		// that index at tap time.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("ad".equals(beans.get(position).getAd_platform())) {
					AppConfig.openAD(context, beans.get(position),
							"yuansheng_count");
				} else {
					// The toast appears only when cid and vid are both empty; either result of
					// isPlayOnweb opens the same URL, built from platform and play URL.
					if (TextUtils.isEmpty(beans.get(position).getCid())
							&& TextUtils.isEmpty(beans.get(position).getVid())) {
						Toast.makeText(context, "Sorry," + "该视频不存在!",
								Toast.LENGTH_SHORT).show();
					} else {
						 if (AppConfig.isPlayOnweb(beans.get(position)
						 .getPlatform()))
						 PackageUtil.qidongLiulanqi1(context,
						 AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(),
						 beans.get(position).getPlayUrl()));
						 else
						 PackageUtil.qidongLiulanqi1(context,
						 AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(),
						 beans.get(position).getPlayUrl()));
					}
				}

			}
		});

		return view;
	}

	/**
	 * Row views cached per row view through its tag.
	 */
	private class ViewHolder {
		ImageView ad_log;
		SimpleDraweeView my_image_view;
		View tvOriginHint;
		TextView tv_title, tv_dianji, tv_type;
		LinearLayout la_content;

	}

}
