/*
 * ORMLite row of the stream history; the two-argument constructor builds a new entry, and the
 * getters give the title and the address for the list.
 */
package com.melnodex.xgplayer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stream URL that was played, with its domain as the row title.
 */
@DatabaseTable
public class StreamMediaHistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id = 0;

	@DatabaseField
	private String domainName = "";

	@DatabaseField
	private String url = "";

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the table.
	 */
	public StreamMediaHistoryBean() {
	}

	public StreamMediaHistoryBean(String domainName, String url) {
		this.domainName = domainName;
		this.url = url;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getUrl() {
		return url;
	}
}
