/*
 * Maps one stored media entry to an ORMLite table: each @DatabaseField becomes a column, _id is
 * the database-generated key, and plain getters and setters read and edit each column. ORMLite
 * fills rows through the no-argument constructor, while app code can build a row with the long
 * constructor, which swaps null or empty text ids for fallbacks before the row is saved. Compared
 * with HistoryBean, it adds a groupId column and leaves vid non-unique, so several rows may share
 * one vid.
 */
package com.melnodex.xgplayer.bean;

import android.text.TextUtils;

import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.download.ADBean;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class FavoriteBean extends ADBean implements Serializable,
		IData {

	private static final long serialVersionUID = 654813201;

	/**
	 * ORMLite writes the database-generated key here when the row is created, so 0 marks an object
	 * that has not been inserted yet.
	 */
	@DatabaseField(generatedId = true)
	private int _id = 0;

	/**
	 * vid is the only column declared non-null; the long constructor substitutes a placeholder for
	 * null or empty input, but setVid stores whatever it is given.
	 */
	@DatabaseField(canBeNull = false)
	private String vid = "";

	@DatabaseField
	private String cid = "";
	
	
	/**
	 * playTime, allTime, progress, time and filePath are not constructor parameters, so a row from
	 * the long constructor holds "", "", 0, 0 and "" for them until the setters run.
	 */
	@DatabaseField
	private String playTime = "";
	
	@DatabaseField
	private String allTime = "";
	
	@DatabaseField
	private int progress = 0;

	
	@DatabaseField
	private String name = "";
	
	@DatabaseField
	private long time = 0L;
	
	@DatabaseField
	private String type = "";
	
	@DatabaseField
	private long fileSize = 0L;
	
	@DatabaseField
	private int fileType = 0;
	
	/**
	 * Starts at -1 unless the long constructor or setGroupId sets it.
	 */
	@DatabaseField
	private int groupId = -1;
	
	@DatabaseField
	private String platform = "";
	
	@DatabaseField
	private String filePath = "";
	@DatabaseField
	private int index = 0;
	
	@DatabaseField
	private String name_cid = "";
	
	/**
	 * The four scale fields start at 1.2, the same value QueryParam.scal starts with; the long
	 * constructor overwrites all four with its arguments.
	 */
	@DatabaseField
	private float cid_scal_small = 1.2f;
	
	@DatabaseField
	private float cid_scal_big = 1.2f;
	
	@DatabaseField
	private String cid_thumbnail = "";
	
	@DatabaseField
	private String cid_bigThumbnail = "";
	
	@DatabaseField
	private float vid_scal_small = 1.2f;
	
	@DatabaseField
	private float vid_scal_big = 1.2f;
	
	@DatabaseField
	private String vid_thumbnail = "";
	
	@DatabaseField
	private String vid_bigThumbnail = "";
	
	/**
	 * Has no ORMLite annotation, so it is not mapped to a column.
	 */
	private ForeignCollection<String> collection;


	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}



	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * ORMLite needs this no-argument constructor to create instances when loading rows; fields
	 * keep their declared defaults until ORMLite sets the columns.
	 */
	public FavoriteBean() {}
	
	
	public String getName_cid() {
		return name_cid;
	}

	public void setName_cid(String name_cid) {
		this.name_cid = name_cid;
	}

	public float getCid_scal_small() {
		return cid_scal_small;
	}

	public void setCid_scal_small(float cid_scal_small) {
		this.cid_scal_small = cid_scal_small;
	}

	public float getCid_scal_big() {
		return cid_scal_big;
	}

	public void setCid_scal_big(float cid_scal_big) {
		this.cid_scal_big = cid_scal_big;
	}

	public String getCid_thumbnail() {
		return cid_thumbnail;
	}

	public void setCid_thumbnail(String cid_thumbnail) {
		this.cid_thumbnail = cid_thumbnail;
	}

	public String getCid_bigThumbnail() {
		return cid_bigThumbnail;
	}

	public void setCid_bigThumbnail(String cid_bigThumbnail) {
		this.cid_bigThumbnail = cid_bigThumbnail;
	}

	public float getVid_scal_small() {
		return vid_scal_small;
	}

	public void setVid_scal_small(float vid_scal_small) {
		this.vid_scal_small = vid_scal_small;
	}

	public float getVid_scal_big() {
		return vid_scal_big;
	}

	public void setVid_scal_big(float vid_scal_big) {
		this.vid_scal_big = vid_scal_big;
	}

	public String getVid_thumbnail() {
		return vid_thumbnail;
	}

	public void setVid_thumbnail(String vid_thumbnail) {
		this.vid_thumbnail = vid_thumbnail;
	}

	public String getVid_bigThumbnail() {
		return vid_bigThumbnail;
	}

	public void setVid_bigThumbnail(String vid_bigThumbnail) {
		this.vid_bigThumbnail = vid_bigThumbnail;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Builds a row ready to insert; _id stays 0 so the database assigns the key.
	 */
	public FavoriteBean(int index, String vid, String cid,
			String name, String name_cid, String type, String platform,
			float cid_scal_small, float cid_scal_big, String cid_thumbnail,
			String cid_bigThumbnail, float vid_scal_small, float vid_scal_big,
			String vid_thumbnail, String vid_bigThumbnail, long fileSize,
			int fileType, int groupId) {
		super();
		this.index = index;
		// A null or empty vid becomes the literal "Defualt vid", so rows built here do not put
		// null into the non-null column; for example vid "" stores the placeholder while "v1" is
		// kept.
		this.vid = TextUtils.isEmpty(vid) ? "Defualt vid" : vid;
		// cid, name, name_cid and type fall back to "" on null or empty input, matching their
		// field defaults.
		this.cid = TextUtils.isEmpty(cid) ? "" : cid;

		this.name = TextUtils.isEmpty(name) ? "" : name;
		this.name_cid = TextUtils.isEmpty(name_cid) ? "" : name_cid;
		this.type = TextUtils.isEmpty(type) ? "" : type;
		// platform and the four thumbnail strings are copied unchanged, so a null argument is
		// stored as null rather than the empty default.
		this.platform = platform;
		this.cid_scal_small = cid_scal_small;
		this.cid_scal_big = cid_scal_big;
		this.cid_thumbnail = cid_thumbnail;
		this.cid_bigThumbnail = cid_bigThumbnail;
		this.vid_scal_small = vid_scal_small;
		this.vid_scal_big = vid_scal_big;
		this.vid_thumbnail = vid_thumbnail;
		this.vid_bigThumbnail = vid_bigThumbnail;

		this.fileSize = fileSize;
		this.fileType = fileType;
		this.groupId = groupId;
	}
	
}
