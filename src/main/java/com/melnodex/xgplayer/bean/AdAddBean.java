package com.melnodex.xgplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * One row of the grouping, history and favourite lists: a data bean, or an ad. type is null for a
 * data row, "grouping" for a grouping, "gdt" for adData and "gdtmb" for adView.
 */
public class AdAddBean {

	private GroupingBean groupingBean;

	private HistoryBean historyBean;

	private FavoriteBean favoriteBean;

	private String type;

	private NativeMediaADData adData;

	private NativeExpressADView adView;

	public GroupingBean getGroupingBean() {
		return groupingBean;
	}

	public void setGroupingBean(GroupingBean groupingBean) {
		this.groupingBean = groupingBean;
	}

	public HistoryBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(HistoryBean historyBean) {
		this.historyBean = historyBean;
	}

	public FavoriteBean getFavoriteBean() {
		return favoriteBean;
	}

	public void setFavoriteBean(FavoriteBean favoriteBean) {
		this.favoriteBean = favoriteBean;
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
