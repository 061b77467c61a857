package com.melnodex.xgplayer.utils;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.db.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对bean的操作
 * 对数据的操作
 */

public class DataUtil {

    /**
     * 获取本地文件数据
     *
     * @param path
     * @return
     */
    public static DownloadInfo getLocalData(String path) {
        // Returns null when the path does not exist, so callers must check the result.
        File file = new File(path);
        if (file.exists()) {

            // The FileUtils duration is divided by 1000 and truncated, so 125900 becomes 125. That
            // seconds string fills two constructor slots.
            int all = (int) (FileUtils.getDuration(path) / 1000);
            String allTime = "" + all;
            int type = FileUtils.getFileType(path);

            //获取文件的最后修改时间
            long lt = file.lastModified();

            DownloadInfo bean = new DownloadInfo(TextFileUtil.getVidFromUrl(path),file.getName(),path,file.length(),allTime,allTime, TimeUtil.getTime(lt),file.getName(),0,0.75f,0.75f,path,path,0.75f,0.75f,path,path,type,TimeUtil.sToHMS(all));
            // Creation time is the file's last-modified time, the same value that is formatted
            // into the time field.
            bean.setCreateTime(lt);
            return bean;
        }

        return null;
    }


    // 历史转换为收藏
    public static FavoriteBean historyToFavoriteBean(HistoryBean bean){

        // Copies identity, scale and thumbnail fields in order; the trailing -1 is fixed for every
        // conversion.
        FavoriteBean favorite =new FavoriteBean(
                bean.getIndex(),
                bean.getVid(),
                bean.getCid(),
                bean.getName(),
                bean.getName_cid(),
                bean.getType(),
                bean.getPlatform(),
                bean.getCid_scal_small(),
                bean.getCid_scal_big(),
                bean.getCid_thumbnail(),
                bean.getCid_bigThumbnail(),
                bean.getVid_scal_small(),
                bean.getVid_scal_big(),
                bean.getVid_thumbnail(),
                bean.getVid_bigThumbnail(),
                bean.getFileSize(),
                bean.getFileType(),
                -1);

        favorite.setFilePath(bean.getFilePath());
        // The favorite's time is the moment of conversion, not the history entry's time.
        favorite.setTime(System.currentTimeMillis());
        favorite.setAllTime(bean.getAllTime());
        // Progress is copied only from history; the download conversion leaves it at the bean's
        // default.
        favorite.setProgress(bean.getProgress());

        return favorite;
    }


    // 下载转换为收藏
    public static FavoriteBean downloadToFavoriteBean(DownloadInfo bean){

        // The type is forced to the literal TYPE_LOCAL whatever the download's own type is, and
        // the path comes from getDir.
        FavoriteBean favorite =new FavoriteBean(
                bean.getIndex(),
                bean.getVid(),
                bean.getCid(),
                bean.getName(),
                bean.getName_cid(),
                "TYPE_LOCAL",
                bean.getPlatform(),
                bean.getCid_scal_small(),
                bean.getCid_scal_big(),
                bean.getCid_thumbnail(),
                bean.getCid_bigThumbnail(),
                bean.getVid_scal_small(),
                bean.getVid_scal_big(),
                bean.getVid_thumbnail(),
                bean.getVid_bigThumbnail(),
                bean.getFileSize(),
                bean.getFileType(),
                -1);

        favorite.setFilePath(bean.getDir());
        favorite.setTime(System.currentTimeMillis());
        favorite.setAllTime(bean.getAllTime());

        return favorite;
    }


    /**
     * 将收藏数据转换为 离线数据
     * @return
     */
    public static DownloadInfo favoriteToDownloadBean(FavoriteBean bean){

        // allTime text is turned back into seconds with hMSToS and stringified, while the original
        // text still goes into the last argument.
        String allTime = "" + TimeUtil.hMSToS(bean.getAllTime());

        // java.io.File reports 0 as last-modified for a missing file, so the date becomes
        // TimeUtil.getTime(0). A null file path throws when the File is built.
        return new DownloadInfo(bean.getVid(),
                bean.getName(),
                bean.getFilePath(),
                bean.getFileSize(),
                allTime,
                allTime,
                TimeUtil.getTime(new File(bean.getFilePath()).lastModified()),
                bean.getName(),
                bean.getIndex(),
                bean.getCid_scal_small(),
                bean.getCid_scal_big(),
                bean.getCid_thumbnail(),
                bean.getCid_bigThumbnail(),
                bean.getVid_scal_small(),
                bean.getVid_scal_big(),
                bean.getVid_thumbnail(),
                bean.getVid_bigThumbnail(),
                bean.getFileType(),
                bean.getAllTime());
    }


    /**
     * 将历史记录转换为 离线数据
     * @return
     */
    public static DownloadInfo historyToDownloadBean(HistoryBean bean){

        // Same mapping as favoriteToDownloadBean, fed from a history record.
        String allTime = "" + TimeUtil.hMSToS(bean.getAllTime());
        return new DownloadInfo(
                bean.getVid(),
                bean.getName(),
                bean.getFilePath(),
                bean.getFileSize(),
                 allTime,
                allTime,
                TimeUtil.getTime(new File(bean.getFilePath()).lastModified()),
                bean.getName(),
                bean.getIndex(),
                bean.getCid_scal_small(),
                bean.getCid_scal_big(),
                bean.getCid_thumbnail(),
                bean.getCid_bigThumbnail(),
                bean.getVid_scal_small(),
                bean.getVid_scal_big(),
                bean.getVid_thumbnail(),
                bean.getVid_bigThumbnail(),
                bean.getFileType(),
                bean.getAllTime());
    }




    /**
     * 将下载数据 转换为List<FavoriteBean>
     * @return
     */
    public static List<FavoriteBean> toPlayListbyDownload(List<DownloadInfo> list){
        // An empty input gives an empty list, and a null list throws at the loop.
        List<FavoriteBean> playList = new ArrayList<>();
        for (DownloadInfo info : list) {
            playList.add(downloadToFavoriteBean(info));
        }
        return playList;
    }


    /**
     * 将历史记录 转换为List<FavoriteBean>
     * @return
     */
    public static List<FavoriteBean> toPlayListbyHistory(List<HistoryBean> list){
        // Each history entry goes through historyToFavoriteBean, so every item gets the current
        // time and the trailing -1.
        List<FavoriteBean> playList = new ArrayList<>();
        for (HistoryBean info : list) {
            playList.add(historyToFavoriteBean(info));
        }
        return playList;
    }


    /**
     * 更新3个数据库表中重命名的数据
     * （收藏 离线 历史）
     * @param context
     * @param filePath
     * @param newName
     * @param oldVid
     */
    public static boolean renameAndUpdateData(Context context, String filePath,String newName,String oldVid) {

        // 1、重命名
        String path = com.melnodex.xgplayer.ds.util.FileUtils.rename(context, filePath, newName);
        // A null path from rename stops here: no rows change and false is returned.
        if (path!=null){

            File file = new File(path);
            // The new name and vid both come from the renamed path, so all three tables receive
            // identical values.
            String newFileName = file.getName();
            String newVid = TextFileUtil.getVidFromUrl(path);

            // 2.根据旧的Vid  从下载数据库 查询
            // 3.根据新的Vid 更新数据库对应的数据
            List<DownloadInfo> localList = DBHelper.getInstance(context).queryLocalListFromVid(oldVid);
            if (localList !=null){
                for (DownloadInfo localInfo : localList) {
                    // 设置新的数据
                    localInfo.setVid(newVid);
                    localInfo.setName(newFileName);
                    localInfo.setName_cid(newFileName);
                    localInfo.setDir(path);
                    localInfo.setCid_thumbnail(toStoragePath(path));
                    localInfo.setCid_bigThumbnail(toStoragePath(path));
                    localInfo.setVid_thumbnail(toStoragePath(path));
                    localInfo.setVid_bigThumbnail(toStoragePath(path));
                    // 更新
                    DBHelper.getInstance(context).updateLocalInfo(localInfo);
                }
            }


             // 2.旧的Vid  从收藏数据库 中查询并更新
            // 3.根据新的Vid 更新数据库对应的数据
            List<FavoriteBean> favoriteBeans = DBHelper.getInstance(context).queryAllFavoriteBeanByVid(oldVid);
            if (favoriteBeans !=null){
                // Favorites use setFilePath instead of setDir but otherwise mirror the download
                // update.
                for (FavoriteBean bean : favoriteBeans) {
                    bean.setVid(newVid);
                    bean.setName(newFileName);
                    bean.setName_cid(newFileName);
                    bean.setFilePath(path);
                    bean.setCid_thumbnail(toStoragePath(path));
                    bean.setCid_bigThumbnail(toStoragePath(path));
                    bean.setVid_thumbnail(toStoragePath(path));
                    bean.setVid_bigThumbnail(toStoragePath(path));
                   DBHelper.getInstance(context).updateFavoriteBean(bean);
                }
            }


            // 2.旧的Vid  从历史播放数据库中查询并更新
            // 3.根据新的Vid 更新数据库对应的数据
            HistoryBean queryHistory = DBHelper.getInstance(context).queryHistoryBeanFromVid(oldVid);
            // History is fetched as one record, so at most one history row changes per rename.
            if (queryHistory !=null){
                queryHistory.setVid(newVid);
                queryHistory.setName(newFileName);
                queryHistory.setName_cid(newFileName);
                queryHistory.setFilePath(path);
                queryHistory.setCid_thumbnail(toStoragePath(path));
                queryHistory.setCid_bigThumbnail(toStoragePath(path));
                queryHistory.setVid_thumbnail(toStoragePath(path));
                queryHistory.setVid_bigThumbnail(toStoragePath(path));
                DBHelper.getInstance(context).updateHistoryBean(queryHistory);
            }


            // True once the file is renamed; the results of the update calls are not checked.
            return true;
        }


        return false;
    }



    public static String toStoragePath(String path) {

        return path.startsWith("file://") ? path :  "file://"+path;
    }


}
