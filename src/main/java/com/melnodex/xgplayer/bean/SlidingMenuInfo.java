package com.melnodex.xgplayer.bean;

/**
 * One category of an online platform. Gson fills it from the catalogue's json, whose keys are the
 * field names.
 */
public class SlidingMenuInfo {

	private String id = "";

	private String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
