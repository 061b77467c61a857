package com.melnodex.xgplayer.bean;

/**
 * One entry of the online menu. name is the origin the content screen is styled by ("爱奇艺",
 * "优酷", "乐视", "FM电台", ...); title is the label shown in the menu. Neither is null.
 */
public class OnlineVideoInfo {

	private int drawable;

	private String name;

	private int contentDrawable;

	private int themeColor;

	private String platform;

	private String title;

	public OnlineVideoInfo(int drawable, String name, int contentDrawable, int themeColor,
			String platform, String title) {
		this.drawable = drawable;
		this.name = name == null ? "" : name;
		this.contentDrawable = contentDrawable;
		this.themeColor = themeColor;
		this.platform = platform;
		this.title = title == null ? "" : title;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}

	public int getContentDrawable() {
		return contentDrawable;
	}

	public int getThemeColor() {
		return themeColor;
	}

	public String getPlatform() {
		return platform;
	}

	public String getTitle() {
		return title;
	}
}
