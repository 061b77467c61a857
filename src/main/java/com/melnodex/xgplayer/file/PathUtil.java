package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.data.IData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders of the local scan: where it starts, the album, WeChat and QQ folders that sort files into
 * categories (several joined with ","), and the app's own folders that it leaves out, given as
 * absolute paths without a trailing "/".
 */
public class PathUtil {

    /** The storage root; none when storage is not mounted. */
    public static List<String> getRootDirs() {
        List<String> rootDirs = new ArrayList<>();
        String sdPath = EnvironmentUtil.getSDPath();
        if (sdPath != null) {
            rootDirs.add(sdPath);
        }
        return rootDirs;
    }

    public static String getAlbumDir() {
        return EnvironmentUtil.getSDPath() + "/DCIM";
    }

    public static String getWxDirs() {
        return EnvironmentUtil.getSDPath() + "/Tencent/MicroMsg,"
                + EnvironmentUtil.getSDPath() + "/tencent/MicroMsg,"
                + EnvironmentUtil.getSDPath() + "/Android/data/com.tencent.mm/MicroMsg";
    }

    public static String getQQDirs() {
        return EnvironmentUtil.getSDPath() + "/Tencent/MobileQQ,"
                + EnvironmentUtil.getSDPath() + "/tencent/MobileQQ";
    }

    /** The download folder: its numbered segment files are no videos of their own. */
    public static String getRecoveredVideoDir() {
        return new File(IData.DEFAULT_DOWNLOAD_FOLDER).getAbsolutePath();
    }

    public static String getFileRecoverDir() {
        return new File(IData.DEFAULT_FILES_CACHE).getAbsolutePath();
    }

    /** The WeChat account pictures. */
    public static String getRecoveredImageDir() {
        return new File(IData.DEFAULT_GZH_CACHE).getAbsolutePath();
    }
}
