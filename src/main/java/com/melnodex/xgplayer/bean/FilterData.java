/*
 * Holds four string ids as a serializable IData value; the only constructor sets all four at once,
 * setters change them one by one, and QueryParam carries an instance in its filterBean field.
 */
package com.melnodex.xgplayer.bean;

import com.melnodex.xgplayer.data.IData;

import java.io.Serializable;

public class FilterData implements Serializable, IData {
	private static final long serialVersionUID = -582784321;
	private String paixu_id = "";
	private String leixing_id = "";
	private String diqu_id = "";
	private String nianfeng_id = "";
	/**
	 * Arguments are stored as given, so passing null replaces the empty-string default; there is
	 * no no-argument constructor.
	 */
	public FilterData(String paixu_id, String leixing_id, String diqu_id,
			String nianfeng_id) {
		super();
		this.paixu_id = paixu_id;
		this.leixing_id = leixing_id;
		this.diqu_id = diqu_id;
		this.nianfeng_id = nianfeng_id;
	}
	public String getPaixu_id() {
		return paixu_id;
	}
	public void setPaixu_id(String paixu_id) {
		this.paixu_id = paixu_id;
	}
	public String getLeixing_id() {
		return leixing_id;
	}
	public void setLeixing_id(String leixing_id) {
		this.leixing_id = leixing_id;
	}
	public String getDiqu_id() {
		return diqu_id;
	}
	public void setDiqu_id(String diqu_id) {
		this.diqu_id = diqu_id;
	}
	public String getNianfeng_id() {
		return nianfeng_id;
	}
	public void setNianfeng_id(String nianfeng_id) {
		this.nianfeng_id = nianfeng_id;
	}

	
}
