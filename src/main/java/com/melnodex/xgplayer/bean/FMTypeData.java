package com.melnodex.xgplayer.bean;

/**
 * A category of radio stations. Gson may fill it: the json keys are the field names.
 */
public class FMTypeData {

	private String categoryId = "";

	private String name = "";

	public String getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}
}
