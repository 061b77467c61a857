/*
 * Fills a ListView with rows for promoted apps from the ADBean list passed at construction.
 * getView reuses recycled row views through a ViewHolder stored as the view's tag. It sizes the
 * icon to a quarter of the screen width, with the height scaled by the bean's icon ratio. It then
 * picks the action button's label, and whether the button or the download icon shows, from the
 * installed flag and the ad type. Every tappable part of a row calls AppConfig.openAD with the
 * "wall_count" key.
 */
package com.melnodex.xgplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.download.ADBean;
import com.melnodex.xgplayer.utils.AppConfig;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TuijianAppAdapter extends BaseAdapter implements IData {

	private List<ADBean> beans;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it refers only to the row built most recently.
	 */
	private ViewHolder holder;
	Display display;
	private Activity mActivity;

	public TuijianAppAdapter(Context context,Activity mActivity ,List<ADBean> beans) {
		this.context = context;
		this.mActivity = mActivity;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// Read by getView to size icons, so the Activity passed in must have a window manager at
		// construction.
		display = mActivity.getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated and their child views looked up once; recycled rows get the same
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tuijian_app, null);
			holder.la_content = convertView.findViewById(R.id.la_content);
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_dec = convertView.findViewById(R.id.tv_dec);
			holder.btn_chaozuo = convertView.findViewById(R.id.btn_chaozuo);
			holder.ivDownload = convertView.findViewById(R.id.ivDownload);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	

		final ADBean bean = beans.get(position);
		
	
		ViewGroup.LayoutParams layoutParams = holder.iv_icon.getLayoutParams();
		// Example: on a 1080-pixel-wide display the width is 270, and an icon ratio of 1.5 gives a
		// height of (int)(1.5 * 270) = 405.
		layoutParams.width = display.getWidth() / 4;
		layoutParams.height = (int) (bean.getAd_iconscal() * layoutParams.width);
		holder.iv_icon.setLayoutParams(layoutParams);

		
		// Set on every bind, so a recycled row is always shown.
		holder.la_content.setVisibility(View.VISIBLE);

		holder.tv_name.setText(bean.getAd_name());
		holder.tv_dec.setText(bean.getAd_description());
		holder.iv_icon.setImageURI(bean.getAd_iconurl());	
		holder.la_content.setOnClickListener((v)->AppConfig.openAD(context, bean, "wall_count"));
		
		// Installed apps get the open label. Uninstalled apps get the download, enter or add label
		// for types 1, 2 and 3.
		if (bean.isAd_have()) {
			// 已经安装
			holder.btn_chaozuo.setText("打开");
		} else {
			if (bean.getAd_type() == 1) {
				holder.btn_chaozuo.setText("下载");
			} else if (bean.getAd_type() == 2) {
				holder.btn_chaozuo.setText("进入");
			} else if (bean.getAd_type() == 3) {
				holder.btn_chaozuo.setText("添加");
			}
		}
		
		// Exactly one of the button and the download icon is visible. The button shows when the
		// app is installed or the type is 2 or 3, and the download icon shows in all other cases.
		// This is why the type 1 label is never seen.
		holder.btn_chaozuo.setVisibility((bean.isAd_have() || bean.getAd_type() == 2 || bean.getAd_type() == 3) ? View.VISIBLE :View.GONE);
		holder.ivDownload.setVisibility((bean.isAd_have() || bean.getAd_type() == 2 || bean.getAd_type() == 3) ? View.GONE :View.VISIBLE);
		// Listeners are set again on each bind, so a recycled row opens the bean now in it and not
		// the one it held before.
		holder.btn_chaozuo.setOnClickListener((v)->AppConfig.openAD(context, bean, "wall_count"));
		holder.ivDownload.setOnClickListener((v)->AppConfig.openAD(context, bean, "wall_count"));
		return convertView;
	}

	private class ViewHolder {
		LinearLayout la_content;
		TextView tv_name, tv_dec;
		Button btn_chaozuo;
		View ivDownload;
		SimpleDraweeView iv_icon;
		
	}

}
