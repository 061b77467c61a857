/*
 * Download operations, add, remove, stop, pause, resume and list, each task given as a
 * DownloadInfo and matched by vid in DownLoaderClass's implementation.
 */
package com.melnodex.xgplayer.download;

import com.melnodex.xgplayer.bean.DownloadInfo;

import java.util.List;

public interface IDownLoaderListener {

    List<DownloadInfo> getDownloadInfos();


    boolean addDownload(DownloadInfo downloadInfo);


    boolean addDownload(List<DownloadInfo> downloadInfos);

    boolean removeDownload(DownloadInfo downloadInfo);

    boolean stopDownload(DownloadInfo downloadInfo);

    void pauseDownload(DownloadInfo downloadInfo);

    void resumeDownload(DownloadInfo downloadInfo);

    void stopAll();


}
