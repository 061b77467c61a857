package com.melnodex.xgplayer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user grouping ("文件夹") of favourites; FavoriteBean.groupId holds its _id. exist is screen
 * state only and is not a column.
 */
@DatabaseTable
public class GroupingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id = 0;

	@DatabaseField
	private String name = "";

	/** Sum of the sizes of its favourites. */
	@DatabaseField
	private long fileSize = 0L;

	/** One of the groupings made with the database. */
	@DatabaseField
	private boolean isDefault = false;

	/** The favourite being moved is already in this grouping. */
	private boolean exist = false;

	public GroupingBean() {
	}

	public GroupingBean(String name, long fileSize) {
		this.name = name;
		this.fileSize = fileSize;
	}

	public int get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
