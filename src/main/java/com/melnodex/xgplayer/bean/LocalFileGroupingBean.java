/*
 * ORMLite row for one scan category, holding the totals shown for it: the summed size and the
 * number of its files. The two setters let these totals be rewritten after a scan while name,
 * which ties the row to its DownloadInfo rows, stays fixed.
 */
package com.melnodex.xgplayer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One category of the local scan ("全部视频", "相册音频", ...): its files are the DownloadInfo rows
 * whose groupName equals name.
 */
@DatabaseTable
public class LocalFileGroupingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Left at 0 so that ORMLite assigns the id when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int _id = 0;

	@DatabaseField
	private String name = "";

	@DatabaseField
	private long fileSize = 0L;

	@DatabaseField
	private int count = 0;

	/** 0 video, 1 audio. */
	@DatabaseField
	private int type = 0;

	public LocalFileGroupingBean() {
	}

	public LocalFileGroupingBean(String name, long fileSize, int count, int type) {
		this.name = name;
		this.fileSize = fileSize;
		this.count = count;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
