package com.melnodex.xgplayer.download;

import java.io.Serializable;

/**
 * One self-promotion ad (an entry of selfad.json). FavoriteBean, HistoryBean, DownloadInfo and
 * MediaDataListBean extend it so that an ad can stand as a row of their lists; ad_platform "ad"
 * marks such a row. The fields are not database columns.
 */
public class ADBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ad_name = "";

    private String ad_description = "";

    private String ad_iconurl = "";

    /** Icon height / width; also the default when the json has no "iconscal". */
    private float ad_iconscal = 1.0f;

    private String ad_thumbnail = "";

    /** Thumbnail height / width; also the default when the json has no "thumbnailscal". */
    private float ad_thumbnailscal = 0.75f;

    private String ad_banner = "";

    private String ad_kp = "";

    private String ad_apkurl = "";

    private String ad_packagename = "";

    /** Ask before downloading. */
    private boolean ad_isConfirm = false;

    /** 1 app, 2 web link, 3 WeChat account. */
    private int ad_type = 0;

    private int ad_versioncode = 0;

    private String ad_platform = "";

    /** The app of the ad is installed. */
    private boolean ad_have = false;

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public void setAd_description(String ad_description) {
        this.ad_description = ad_description;
    }

    public String getAd_iconurl() {
        return ad_iconurl;
    }

    public void setAd_iconurl(String ad_iconurl) {
        this.ad_iconurl = ad_iconurl;
    }

    public float getAd_iconscal() {
        return ad_iconscal;
    }

    public void setAd_iconscal(float ad_iconscal) {
        this.ad_iconscal = ad_iconscal;
    }

    public String getAd_thumbnail() {
        return ad_thumbnail;
    }

    public void setAd_thumbnail(String ad_thumbnail) {
        this.ad_thumbnail = ad_thumbnail;
    }

    public float getAd_thumbnailscal() {
        return ad_thumbnailscal;
    }

    public void setAd_thumbnailscal(float ad_thumbnailscal) {
        this.ad_thumbnailscal = ad_thumbnailscal;
    }

    public void setAd_banner(String ad_banner) {
        this.ad_banner = ad_banner;
    }

    public void setAd_kp(String ad_kp) {
        this.ad_kp = ad_kp;
    }

    public String getAd_apkurl() {
        return ad_apkurl;
    }

    public void setAd_apkurl(String ad_apkurl) {
        this.ad_apkurl = ad_apkurl;
    }

    public String getAd_packagename() {
        return ad_packagename;
    }

    public void setAd_packagename(String ad_packagename) {
        this.ad_packagename = ad_packagename;
    }

    public boolean isAd_isConfirm() {
        return ad_isConfirm;
    }

    public void setAd_isConfirm(boolean ad_isConfirm) {
        this.ad_isConfirm = ad_isConfirm;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getAd_versioncode() {
        return ad_versioncode;
    }

    public void setAd_versioncode(int ad_versioncode) {
        this.ad_versioncode = ad_versioncode;
    }

    public String getAd_platform() {
        return ad_platform;
    }

    public void setAd_platform(String ad_platform) {
        this.ad_platform = ad_platform;
    }

    public boolean isAd_have() {
        return ad_have;
    }
}
