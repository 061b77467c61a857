package com.melnodex.xgplayer.bean;

import com.melnodex.xgplayer.download.ADBean;

import java.io.Serializable;

/**
 * One online video or episode. Gson fills it from the catalogue's json, whose keys are the field
 * names.
 */
public class MediaDataListBean extends ADBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";

	/** Album id. */
	private String cid = "";

	/** Episode id. */
	private String vid = "";

	private String platform = "";

	private String playUrl = "";

	private String thumbnail = "";

	private String bigThumbnail = "";

	/** Height / width of thumbnail. */
	private float scal_small = 0.75f;

	/** Height / width of bigThumbnail. */
	private float scal_big = 0.75f;

	private String category = "";

	/** "1" when the series is finished. */
	private String completed = "";

	private String episode_count = "";

	private String episode_updated = "";

	private int view_count = 0;

	/** Episode index from 0. */
	private int index = 0;

	private String compere = "";

	private String releaseDate = "";

	public String getName() {
		return name;
	}

	public String getCid() {
		return cid;
	}

	public String getVid() {
		return vid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getBigThumbnail() {
		return bigThumbnail;
	}

	public float getScal_small() {
		return scal_small;
	}

	public float getScal_big() {
		return scal_big;
	}

	public String getCategory() {
		return category;
	}

	public String getCompleted() {
		return completed;
	}

	public String getEpisode_count() {
		return episode_count;
	}

	public String getEpisode_updated() {
		return episode_updated;
	}

	public int getView_count() {
		return view_count;
	}

	public int getIndex() {
		return index;
	}

	public String getCompere() {
		return compere;
	}

	public String getReleaseDate() {
		return releaseDate;
	}
}
