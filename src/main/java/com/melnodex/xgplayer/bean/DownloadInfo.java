/*
 * Maps one row of an ORMLite table, where each @DatabaseField is a column and the database assigns
 * _id. The object also travels between screens as a Serializable extra, as PlayActivity reads it
 * from EXTRA_DATA. Several values have getters only, so they come from the long constructor or
 * from a row loaded from the database.
 */
package com.melnodex.xgplayer.bean;

import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.download.ADBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One local or downloaded media file. A scanned file is stored once per category it belongs to,
 * so vid is not unique; groupName names that category. check and dateType are list state only and
 * are not columns.
 */
@DatabaseTable
public class DownloadInfo extends ADBean implements Serializable,
		IData {

	/**
	 * Serialized copies are matched by this fixed number rather than a computed one, so compatible
	 * field changes do not stop them being read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until the row is inserted, when ORMLite fills in the generated key. It is the one unique
	 * key, since vid repeats.
	 */
	@DatabaseField(generatedId = true)
	private int _id = 0;

	@DatabaseField
	private String vid = "";

	@DatabaseField
	private String name = "";

	/** The file path of a local file, or the folder of a download. */
	@DatabaseField
	private String dir = "";

	@DatabaseField
	private long fileSize = 0L;

	/** Length in whole seconds. */
	@DatabaseField
	private String td = "";

	/** Seconds of each segment, joined with ",". */
	@DatabaseField
	private String times = "";

	@DatabaseField
	private String creatTimeStr = "";

	@DatabaseField
	private String name_cid = "";

	@DatabaseField
	private int index = 0;

	/**
	 * The scale fields default to 0.75 and have no setters, so only the constructor or a loaded
	 * row changes them.
	 */
	@DatabaseField
	private float cid_scal_small = 0.75f;

	@DatabaseField
	private float cid_scal_big = 0.75f;

	@DatabaseField
	private String cid_thumbnail = "";

	@DatabaseField
	private String cid_bigThumbnail = "";

	@DatabaseField
	private float vid_scal_small = 0.75f;

	@DatabaseField
	private float vid_scal_big = 0.75f;

	@DatabaseField
	private String vid_thumbnail = "";

	@DatabaseField
	private String vid_bigThumbnail = "";

	/** 0 video, 1 audio. */
	@DatabaseField
	private int fileType = 0;

	/** Length as "HH:MM:SS". */
	@DatabaseField
	private String allTime = "";

	/** Milliseconds. */
	@DatabaseField
	private long createTime = 0L;

	@DatabaseField
	private String groupName = "";

	/**
	 * Defaults to -1, the same value PlayActivity queries when no grouping id is given.
	 */
	@DatabaseField
	private int groupId = -1;

	@DatabaseField
	private String cid = "";

	/**
	 * Has no setter here, so it stays empty unless a loaded row fills it.
	 */
	@DatabaseField
	private String platform = "";

	@DatabaseField
	private String qingxidu = "";

	/** 2 waiting, 4 running, 8 paused, 16 done, 32 failed, 64 removed. */
	@DatabaseField
	private int status = 0;

	@DatabaseField
	private int currenLoad = 0;

	@DatabaseField
	private boolean ourDown = false;

	/**
	 * Not a column, but not transient either, so it is carried when the object is serialized into
	 * an Intent.
	 */
	private boolean check = false;

	/** Date label of the first row of each date range in a list; "" for the others. */
	private String dateType = "";

	/**
	 * ORMLite builds rows loaded from the table through this no-argument constructor.
	 */
	public DownloadInfo() {
	}

	/**
	 * Fills the scanned file's data. _id, createTime, groupName, groupId, cid, platform, qingxidu,
	 * status, currenLoad and ourDown keep their defaults for the caller or the database to set.
	 */
	public DownloadInfo(String vid, String name, String dir, long fileSize, String td, String times,
			String creatTimeStr, String name_cid, int index, float cid_scal_small, float cid_scal_big,
			String cid_thumbnail, String cid_bigThumbnail, float vid_scal_small, float vid_scal_big,
			String vid_thumbnail, String vid_bigThumbnail, int fileType, String allTime) {
		this.vid = vid;
		this.name = name;
		this.dir = dir;
		this.fileSize = fileSize;
		this.td = td;
		this.times = times;
		this.creatTimeStr = creatTimeStr;
		this.name_cid = name_cid;
		this.index = index;
		this.cid_scal_small = cid_scal_small;
		this.cid_scal_big = cid_scal_big;
		this.cid_thumbnail = cid_thumbnail;
		this.cid_bigThumbnail = cid_bigThumbnail;
		this.vid_scal_small = vid_scal_small;
		this.vid_scal_big = vid_scal_big;
		this.vid_thumbnail = vid_thumbnail;
		this.vid_bigThumbnail = vid_bigThumbnail;
		this.fileType = fileType;
		this.allTime = allTime;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getCreatTimeStr() {
		return creatTimeStr;
	}

	public void setCreatTimeStr(String creatTimeStr) {
		this.creatTimeStr = creatTimeStr;
	}

	public String getName_cid() {
		return name_cid;
	}

	public void setName_cid(String name_cid) {
		this.name_cid = name_cid;
	}

	public int getIndex() {
		return index;
	}

	public float getCid_scal_small() {
		return cid_scal_small;
	}

	public float getCid_scal_big() {
		return cid_scal_big;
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

	public float getVid_scal_big() {
		return vid_scal_big;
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

	public int getFileType() {
		return fileType;
	}

	public String getAllTime() {
		return allTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getQingxidu() {
		return qingxidu;
	}

	public void setQingxidu(String qingxidu) {
		this.qingxidu = qingxidu;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCurrenLoad() {
		return currenLoad;
	}

	public void setCurrenLoad(int currenLoad) {
		this.currenLoad = currenLoad;
	}

	/**
	 * This class has no getter for the flag; it is stored with the row.
	 */
	public void setOurDown(boolean ourDown) {
		this.ourDown = ourDown;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Selection in a list. Because it is not a column, a row read back from the database starts
	 * unchecked.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getDateType() {
		return dateType;
	}

	/**
	 * Set by list code per row; a new or loaded object starts with it empty.
	 */
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}
}
