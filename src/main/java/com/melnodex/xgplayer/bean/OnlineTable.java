package com.melnodex.xgplayer.bean;

/**
 * One tab inside a category of an online platform. Gson fills it from the catalogue's json, whose
 * keys are the field names.
 */
public class OnlineTable {

	private String title = "";

	private String pageId = "";

	/** Height / width of the tab's thumbnails. */
	private float scal = 0.75f;

	public String getTitle() {
		return title;
	}

	public String getPageId() {
		return pageId;
	}

	public float getScal() {
		return scal;
	}
}
