/*
 * Describes one segment of a video with a remote url, a local file path, a second string, a file
 * size and a position; OnlineVideoAddressData keeps a list of these and picks the url or path per
 * segment.
 */
package com.melnodex.xgplayer.bean;

import android.text.TextUtils;

import com.melnodex.xgplayer.data.IData;

import java.io.Serializable;

public class MediaAddressListBean implements Serializable, IData {
	private static final long serialVersionUID = 121546846;
	private String second = "";
	private long fileSize = 0;
	private int position = 0; // 当前集对应的url地址的位置
	private String localVideoPath = "";
	private String url = "";

	public MediaAddressListBean() {

	}

	public MediaAddressListBean(String url, int position) {
		super();
		this.url = url;
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSecond() {
		if (TextUtils.isEmpty(second)) {
			return "";
		} else {
			// Full-width 。 becomes '.' and outer spaces are dropped, so " 12。5 " reads as "12.5".
			return second.replace("。", ".").trim();// 以防有些数据会出错
		}
	}

	public void setSecond(String second) {
		// Null or empty input is stored as "", so the stored value is not null after this setter.
		this.second = TextUtils.isEmpty(second) ? "" : second;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public void setLocalVideoPath(String localVideoPath) {
		this.localVideoPath = localVideoPath;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
