package com.melnodex.xgplayer.data;

import android.os.Environment;

/**
 * Folder constants shared by the classes that implement it. mApplication reads them before its
 * static context is set, so they rest on the storage root alone. Each ends with "/".
 */
public interface IData {

    /** Disk cache of video data. */
    String DEFAULT_DISK_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xgplayer/cache/";

    /** Default download folder; the "DownLoadDir" setting may replace it. */
    String DEFAULT_DOWNLOAD_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xgplayer/download/";

    /** Disk cache of other files. */
    String DEFAULT_FILES_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xgplayer/files/";

    /** Pictures of WeChat accounts, read as DEFAULT_GZH_CACHE + id + ".jpg". */
    String DEFAULT_GZH_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xgplayer/gzh/";
}
