/*
 * Holds the MediaAddressListBean segments that make up one video and walks them as a playlist. A
 * cursor field, index, is reset by init, checked by hasNext, advanced by nextUrl and repositioned
 * by getVideoUrl, which maps a playback position onto a segment; getBeforeSecond then sums the
 * segments before the current one. Segment lengths come from TextFileUtil.get4s5r applied to each
 * segment's second string, and isLocal decides whether local paths or remote urls are handed out.
 */
package com.melnodex.xgplayer.bean;

import android.text.TextUtils;

import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.TextFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineVideoAddressData implements Serializable, IData {
	private static final long serialVersionUID = 37380817;
	private int fs = 0;
	private String td = "";
	private String ti = "";
	private String vid = "";
	private boolean isLocal = false;// 是否是本地视频

	/** 存放一个视频切分成的若干片段的地址、时间 */
	private List<MediaAddressListBean> videoAddrListBeans = new ArrayList<MediaAddressListBean>();

	private String playUrl = "";

	/**
	 * Call before iterating with hasNext and nextUrl to restart at the first segment; returns this
	 * for chaining.
	 */
	public OnlineVideoAddressData init() {
		index = 0;
		return this;
	}

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * When fs is 0 it is filled with the sum of the segment file sizes and kept; the += narrows
	 * each long size into the int field, and if every segment reports 0 the loop repeats on each
	 * call.
	 */
	public int getFs() {
		if (fs == 0) {
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				fs += videoAddrListBeans.get(i).getFileSize();
			}
		}
		return fs;
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public List<MediaAddressListBean> getVideoAddrListBeans() {
		return videoAddrListBeans;
	}

	public void setVideoAddrListBeans(
			List<MediaAddressListBean> videoAddrListBeans) {
		this.videoAddrListBeans = videoAddrListBeans;
	}

	/**
	 * Returns "" when the list is empty whatever the index; otherwise the local branch returns the
	 * segment's localVideoPath and the remote branch its url.
	 */
	private String getUrl(int index) {
		String videoUrl = "";
		if (isLocal) {
			if (videoAddrListBeans.size() > 0) {
				if (index >= videoAddrListBeans.size()) {
					throw new IndexOutOfBoundsException("index:" + index
							+ " is out of videoAddrListBeans");
				} else {
					videoUrl = videoAddrListBeans.get(index).getLocalVideoPath();
				}
			}
		} else {
			if (videoAddrListBeans.size() > 0) {
				if (index > videoAddrListBeans.size()) {
					throw new IndexOutOfBoundsException("index:" + index
							+ " is out of videoAddrListBeans");
				} else {
					videoUrl = videoAddrListBeans.size() == 0 ? "" : videoAddrListBeans.get(index).getUrl();
				}
			}
		}
		Logger.debug("index:" + index + " play video url:" + videoUrl);

		return videoUrl;
	}

	private int index = 0;

	public boolean hasNext() {
		if (videoAddrListBeans.size() == 0) {
			return false;
		}
		return index < videoAddrListBeans.size();
	}

	/**
	 * Errors from getUrl are logged and swallowed, so the caller gets "" and the cursor still
	 * advances by one.
	 */
	public String nextUrl() {
		String result = "";
		try {
			result = getUrl(index);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("eorro:\n", e);
		}
		Logger.debug("tt", "next index:" + index);
		index++;

		return result;
	}

	public int getVideoSize() {
		return videoAddrListBeans.size();
	}

	/**
	 * A non-empty td replaces the per-segment sum; with td empty and segments yielding 30 and 40
	 * the result is 70, and negative results are clamped to 0.
	 */
	public int getSeekMax() {
		int re = 0;

		if (TextUtils.isEmpty(td)) {
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				MediaAddressListBean addrBean = videoAddrListBeans.get(i);
				re += TextFileUtil.get4s5r(addrBean.getSecond());
			}
		} else {
			re = TextFileUtil.get4s5r(td);
		}
		Logger.debug("re:" + re);

		if (re <= 0) {
			re = 0;
		}
		return re;
	}

	/** 找到播放位置所在的片段，返回其地址及片段内的位置，并把索引移到下一片段 */
	public MediaAddressListBean getVideoUrl(int position) {
		MediaAddressListBean re = null;

		// This local shadows the cursor field; only the final assignment writes the field.
		int index = 0;
		if (videoAddrListBeans.size() != 0) {
			int seconds = 0;
			int total = 0;
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				MediaAddressListBean addrBean = videoAddrListBeans.get(i);

				seconds = TextFileUtil
						.get4s5r(addrBean.getSecond().trim());
				total += seconds;

				// Example: segments yielding 30, 40 and 50 with position 50; total reaches 70 at
				// i=1, lastSeconds is 30, so segment 1 is returned with offset 20 and the cursor
				// becomes 2.
				if (total >= position) {
					int lastSeconds = total - seconds;
					index = i;
					lastSeconds = (lastSeconds < 0 ? 0 : lastSeconds);
					re = new MediaAddressListBean(getUrl(i), position
							- lastSeconds);
					break;
				}
			}
		} else {
			// With no segments getUrl returns "", so the result carries an empty url and the
			// unchanged position.
			re = new MediaAddressListBean(getUrl(0), position);
		}

		// If position exceeds the summed total, the loop ends without a match, re stays null and
		// the cursor is set to 1.
		this.index = (index + 1);

		return re;
	}

	/** 获取当前索引之前各片段的总秒数 */
	public int getBeforeSecond() {
		int re = 0;

		// Sums segments 0 through index-2, the ones before the segment last handed out: after
		// getVideoUrl picks segment 1 the cursor is 2 and only segment 0 is counted; a cursor of 0
		// or 1 gives 0.
		for (int i = 0; i <= (index - 2); i++) {
			MediaAddressListBean addrBean = videoAddrListBeans.get(i);
			int seconds = TextFileUtil.get4s5r(addrBean.getSecond().trim());
			re += seconds;
		}

		return re;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
