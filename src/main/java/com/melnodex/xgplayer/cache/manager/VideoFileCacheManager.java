/*
 * Holds two process-wide disk caches, one for media list data and one for download records, so
 * every caller shares the same instances. Both are stateless serializers, so the split only fixes
 * each one's element type.
 */
package com.melnodex.xgplayer.cache.manager;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.cache.ISdDiskCache;
import com.melnodex.xgplayer.cache.MediaDiskCache;

/**
 * 本地文件缓存管家
 */
public class VideoFileCacheManager {
    private static final ISdDiskCache<MediaDataListBean> VIDEO_DATA_DISK_CACHE = new MediaDiskCache<>();
    private static final ISdDiskCache<DownloadInfo> DOWNLOADINFO_DISK_CACHE = new MediaDiskCache<>();


    /**
     * @return 视频数据序列化缓存实例
     */
    public static ISdDiskCache<MediaDataListBean> getVideoDataDiskCache() {
        return VIDEO_DATA_DISK_CACHE;
    }


    /**
     * @return 下载数据序列化缓存实例
     */
    public static ISdDiskCache<DownloadInfo> getDownloadInfoDiskCache() {
        return DOWNLOADINFO_DISK_CACHE;
    }

}
