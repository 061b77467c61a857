/*
 * Prepares local storage and rebuilds the list of downloads from disk. initAll creates the four
 * cache and download folders. initDiskData scans the configured download directory, where each
 * download has its own subfolder holding a serialized DownloadInfo in a file named info, and
 * returns those records with missing fields filled with defaults.
 */
package com.melnodex.xgplayer.data;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.cache.manager.VideoFileCacheManager;
import com.melnodex.xgplayer.utils.PlayFileUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadData implements IData {
    public static void initAll(Context context) {
        //初始化视频硬盘缓存文件夹。
        PlayFileUtil.createFolder(DEFAULT_DISK_CACHE);
        //初始化视频下载文件夹。
        PlayFileUtil.createFolder(DEFAULT_DOWNLOAD_FOLDER);
        //初始化文件硬盘缓存文件夹
        PlayFileUtil.createFolder(DEFAULT_FILES_CACHE);
        //初始化公众号硬盘缓存文件夹
        PlayFileUtil.createFolder(DEFAULT_GZH_CACHE);
        Long s=System.currentTimeMillis();
        Long end=System.currentTimeMillis();
        System.out.println("初始化时长:"+(end-s));
    }


    public static List<DownloadInfo> initDiskData(Context context) {
        // Going through DataHelper also creates the DataHelper singleton and its class loader if
        // neither exists yet.
        String downloadFilePath = DataHelper.getInstance(context).getDownloadDir(context);
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        File file = new File(downloadFilePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                int len = files.length;
                for (int i = 0; i < len; ++i) {
                    File filet = files[i];
                    String temp = filet.getPath();
                    // For an entry "dir/ep1" this builds "dir/ep1/info". A plain file among the
                    // entries gives a path that does not exist, so it is skipped.
                    if(!temp.endsWith("/")) {
                        temp += "/";
                    }
                    temp += "info";
                    File finfo = new File(temp);
                    if (finfo.exists()) {
                        DownloadInfo sdDiskDownloadInfo =
                                VideoFileCacheManager.getDownloadInfoDiskCache().get(finfo);
                        // An unreadable or corrupt info file is skipped and the scan goes on.
                        if(sdDiskDownloadInfo==null){
                            System.out.println("奇怪，VideoFileCacheManager.getDownloadInfoDiskCache().get(finfo)==null");
                            continue;
                        }
                        // Defaults are set in memory only and the info file is not rewritten: an
                        // empty or null qingxidu becomes "1", and a null cid or name_cid becomes
                        // an empty string.
                        if (sdDiskDownloadInfo.getQingxidu() == null || sdDiskDownloadInfo.getQingxidu().equals("")) {
                            sdDiskDownloadInfo.setQingxidu("1");
                        }
                        if (sdDiskDownloadInfo.getCid() == null) {
                            sdDiskDownloadInfo.setCid("");
                        }
                        if (sdDiskDownloadInfo.getName_cid() == null) {
                            sdDiskDownloadInfo.setName_cid("");
                        }
                        downloadInfos.add(sdDiskDownloadInfo);
                    }
                }
            }
        }
         System.out.println("初始化本地文件进入数据库:"+new Gson().toJson(downloadInfos));
        // The list is empty if the directory is missing or holds no readable info files. Its order
        // follows listFiles, which is not sorted.
        return downloadInfos;
    }
}
