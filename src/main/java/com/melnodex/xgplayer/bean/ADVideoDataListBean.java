package com.melnodex.xgplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * One row of the online lists: a video, or an ad. type is null for a video, "gdt" for adData and
 * "gdtmb" for adView.
 */
public class ADVideoDataListBean {

	private MediaDataListBean videoDataListBean;

	private String type;

	private NativeMediaADData adData;

	private NativeExpressADView adView;

	public MediaDataListBean getVideoDataListBean() {
		return videoDataListBean;
	}

	public void setVideoDataListBean(MediaDataListBean videoDataListBean) {
		this.videoDataListBean = videoDataListBean;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public NativeMediaADData getAdData() {
		return adData;
	}

	public void setAdData(NativeMediaADData adData) {
		this.adData = adData;
	}

	public NativeExpressADView getAdView() {
		return adView;
	}

	public void setAdView(NativeExpressADView adView) {
		this.adView = adView;
	}
}
