package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;

/**
 * Scans the storage for audio files and names each found file's category with the titles
 * VoiceFragment stores the categories under.
 */
public class VoiceFinder extends FileFinder {

    public void startFind() {
        startFind(PathUtil.getAlbumDir(), PathUtil.getQQDirs(), PathUtil.getWxDirs(), PathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtFile file) {
        return BXFile.MimeType.fromFileName(file.getName()) == BXFile.MimeType.MUSIC;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo file) {
        file.setGroupName("全部音频");
        return super.getAllTypeData(file);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo file) {
        file.setGroupName("相册音频");
        return super.getAlbumTypeData(file);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo file) {
        file.setGroupName("微信音频");
        return super.getWxTypeData(file);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo file) {
        file.setGroupName("QQ音频");
        return super.getQQTypeData(file);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo file) {
        file.setGroupName("其他音频");
        return super.getElseTypeData(file);
    }
}
