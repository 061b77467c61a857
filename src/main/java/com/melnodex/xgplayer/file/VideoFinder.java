package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;

/**
 * Scans the storage for videos and names each found file's category with the titles VideoFragment
 * stores the categories under.
 */
public class VideoFinder extends FileFinder {

    public void startFind() {
        startFind(PathUtil.getAlbumDir(), PathUtil.getQQDirs(), PathUtil.getWxDirs(), PathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtFile file) {
        return BXFile.MimeType.fromFileName(file.getName()) == BXFile.MimeType.VIDEO;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo file) {
        file.setGroupName("全部视频");
        return super.getAllTypeData(file);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo file) {
        file.setGroupName("相册视频");
        return super.getAlbumTypeData(file);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo file) {
        file.setGroupName("微信视频");
        return super.getWxTypeData(file);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo file) {
        file.setGroupName("QQ视频");
        return super.getQQTypeData(file);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo file) {
        file.setGroupName("其他视频");
        return super.getElseTypeData(file);
    }
}
