package com.melnodex.xgplayer.bean;

import java.util.List;

/**
 * The files of one category of a scan and the sum of their sizes.
 */
public class FileFinderInfo {

	private List<DownloadInfo> infos;

	private long size;

	public FileFinderInfo(List<DownloadInfo> infos, long size) {
		this.infos = infos;
		this.size = size;
	}

	public List<DownloadInfo> getInfos() {
		return infos;
	}

	public long getSize() {
		return size;
	}
}
