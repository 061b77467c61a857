package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * A radio station, or one programme of its schedule. It travels in an Intent to the playing
 * service. Gson may fill it: the json keys are the field names. checked marks the playing row.
 */
public class FMNodesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channelId = "";

	private String name = "";

	/** The programme's title. */
	private String title = "";

	private String liveUrl = "";

	private String replayUrl = "";

	private String dayofweek = "";

	private String start_time = "";

	private String duration = "";

	private boolean checked = false;

	public String getChannelId() {
		return channelId;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public String getReplayUrl() {
		return replayUrl;
	}

	public String getDayofweek() {
		return dayofweek;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getDuration() {
		return duration;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
