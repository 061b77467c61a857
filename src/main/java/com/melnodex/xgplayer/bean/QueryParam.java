/*
 * Bundles the parameters for a query: ids, page number, platform, free-text query, an optional
 * FilterData and display settings for column count and scale. Each constructor fills a different
 * subset and leaves the other fields at their defaults, such as page_no "0", column 3 and scal
 * 1.2.
 */
package com.melnodex.xgplayer.bean;

import com.melnodex.xgplayer.data.IData;

import java.io.Serializable;

public class QueryParam implements Serializable, IData {
	private static final long serialVersionUID = -582784321;
	private String auto_id = "";
	private String vid = "";
	private String cid = "";
	private String page_no = "0";
	private String platform = "";

	private int column = 3;
	/**
	 * 缩放比例
	 */
	private float scal = 1.2f;
	private String query = "";
	
	private FilterData filterBean;

	public QueryParam() {}
	
	public QueryParam(FilterData filterBean, String auto_id,
			String page_no, String platform) {
		super();
		this.filterBean = filterBean;
		this.auto_id = auto_id;
		this.page_no = page_no;
		this.platform = platform;
	}

	/**
	 * Constructors store their arguments as given, so a null argument replaces the field's empty
	 * default.
	 */
	public QueryParam(String vid, String platform) {
		super();
		this.vid = vid;
		this.platform = platform;
	}

	public QueryParam(String cid, String page_no, String platform) {
		super();
		this.cid = cid;
		this.page_no = page_no;
		this.platform = platform;
	}
	
	/**
	 * getImage_state, getPage_size and getTitle return fixed values with no backing field or
	 * setter, so every instance reports "1", "100" and "".
	 */
	public String getImage_state() {
		return "1";
	}

	public String getPage_size() {
		return "100";
	}

	public String getTitle() {
		return "";
	}

	/**
	 * Includes only platform, query and page_no.
	 */
	@Override
	public String toString() {
		return "platform" + platform + " query:" + query + " page_no:" + page_no;
	}
	
	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public float getScal() {
		return scal;
	}

	public void setScal(float scal) {
		this.scal = scal;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public FilterData getFilterBean() {
		return filterBean;
	}

	public void setFilterBean(FilterData filterBean) {
		this.filterBean = filterBean;
	}

	
	
}
