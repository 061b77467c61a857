/*
 * Narrows the storage scan to one media type and gives each match a category title before the base
 * class takes it. The no-argument form looks for videos, and subclasses pass another type and
 * title ending. startFind hands the album, QQ, WeChat and root folders to the base scan.
 * filterFile keeps only names whose type matches, and each category hook writes a title such as
 * "相册视频" into the file before deferring to the superclass.
 */
package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;

/**
 * Scans the storage for videos and names each found file's category with the titles VideoFragment
 * stores the categories under.
 */
public class VideoFinder extends FileFinder {
    /**
     * This is the only type filterFile lets through.
     */
    private final BXFile.MimeType mimeType;
    private final String kind;

    public VideoFinder() {
        this(BXFile.MimeType.VIDEO, "视频");
    }

    /**
     * @param kind the end of each category title, e.g. "视频" in "全部视频"
     */
    protected VideoFinder(BXFile.MimeType mimeType, String kind) {
        this.mimeType = mimeType;
        this.kind = kind;
    }

    public void startFind() {
        // The QQ and WeChat arguments are comma-joined folder lists, and the root list is empty
        // when storage is not mounted.
        startFind(PathUtil.getAlbumDir(), PathUtil.getQQDirs(), PathUtil.getWxDirs(), PathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtFile file) {
        // The type is judged from the file name alone, so a video with an unknown extension is
        // left out.
        return BXFile.MimeType.fromFileName(file.getName()) == mimeType;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo file) {
        // The title is the category word followed by kind: "全部" plus "视频" gives "全部视频".
        file.setGroupName("全部" + kind);
        return super.getAllTypeData(file);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo file) {
        file.setGroupName("相册" + kind);
        return super.getAlbumTypeData(file);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo file) {
        file.setGroupName("微信" + kind);
        return super.getWxTypeData(file);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo file) {
        file.setGroupName("QQ" + kind);
        return super.getQQTypeData(file);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo file) {
        // Every hook builds its title the same way, so VoiceFinder gets "其他音频" here with no code
        // of its own.
        file.setGroupName("其他" + kind);
        return super.getElseTypeData(file);
    }
}
