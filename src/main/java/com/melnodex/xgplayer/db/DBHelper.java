/*
 * Keeps the player's downloads, play history, favorites, favorite groups, stream history and local
 * download folders in one SQLite database opened through ORMLite. Callers get one shared helper
 * from getInstance. Each table is reached through a RuntimeExceptionDao getter that creates its
 * DAO on first use, and every insert, delete, update and query method below goes through those
 * getters. The bulk deletes split their input with getBatchesList into chunks of at most 400 rows.
 * Some history, favorite and grouping writes then call notifyDBChanged, which wakes the one
 * listener stored in the static map under the matching activity class name.
 */
package com.melnodex.xgplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melnodex.xgplayer.activity.FavoriteActivity;
import com.melnodex.xgplayer.activity.HomePageActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.LocalFileGroupingBean;
import com.melnodex.xgplayer.bean.StreamMediaHistoryBean;
import com.melnodex.xgplayer.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/********************************************数据库工具类************************************************************************************/

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DBHelper.class.getName();

    /**
     * Name of the database file opened by the one-argument constructor, and therefore by
     * getInstance.
     */
    public static final String DB_NAME = "Player3";

    /**
     * SQLite stores this number with the file. An installed database with a lower number goes
     * through onUpgrade on its next open.
     */
    public static final int VERSION = 3;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built helper.
     */
    public static volatile DBHelper dbHelper;

    /**
     * Each DAO field starts null and is filled on first use by its getter, so callers should go
     * through the getters rather than read these fields.
     */
    private RuntimeExceptionDao<DownloadInfo, Integer> downloadDao = null;

    private RuntimeExceptionDao<HistoryBean, Integer> playProgressDao = null;

    private RuntimeExceptionDao<FavoriteBean, Integer> favoriteDao = null;

    private RuntimeExceptionDao<GroupingBean, Integer> groupingDao = null;

    private RuntimeExceptionDao<StreamMediaHistoryBean, Integer> streamMediaDao = null;

    private RuntimeExceptionDao<LocalFileGroupingBean, Integer> localFileGroupingDao = null;

    /**
     * Double-checked locking on the class. Only the first caller's context builds the helper;
     * later calls return that same object whatever context they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBHelper(context);
                }
            }
        }
        return dbHelper;
    }




    /**
     * Opens the default file at the current version with the default cursor factory (null).
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Lets a caller pick another file, cursor factory or version. Instances built this way are
     * separate from the one getInstance hands out, though they share the static listener map.
     */
    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);

    }

    /**
     * Keyed by tag, so a second setListener with the same tag replaces the first. It is static, so
     * every DBHelper instance shares it.
     */
    private static HashMap<String,DBChangeListener> listeners = new HashMap<>();

    /**
     * Called directly from notifyDBChanged on whatever thread made the change.
     */
    public interface DBChangeListener{
        void onDBChanged();
    }

    /**
     * Uses the class's full name as the tag, which matches the form notifyDBChanged is called
     * with, e.g. HomePageActivity.class.getName().
     */
    public void setListener(Class tag, DBChangeListener listener){
        setListener(tag.getName(),listener);
    }

    /**
     * A null listener is ignored rather than stored, so it cannot clear an existing entry;
     * removeListener does that.
     */
    public void setListener(String tag, DBChangeListener listener){
        if(listener != null){
            listeners.put(tag,listener);
        }
    }

    public void removeListener(Class tag){
        removeListener(tag.getName());
    }

    /**
     * Removing a tag that was never set does nothing.
     */
    public void removeListener(String tag){
        if(listeners != null){
            listeners.remove(tag);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        // Creates all six tables, then seeds the default groups. A failure stops the remaining
        // steps and is only printed and logged, not rethrown to the caller.
        try {

            //创建数据库表格DownloadInfo
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            //创建数据库表格HistoryBean
            TableUtils.createTable(connectionSource, HistoryBean.class);
            //创建数据库表格FavoriteBean
            TableUtils.createTable(connectionSource, FavoriteBean.class);
            // 创建数据库表格GroupingBean
            TableUtils.createTable(connectionSource, GroupingBean.class);
            // 创建数据库表格StreamMediaHistoryBean
            TableUtils.createTable(connectionSource, StreamMediaHistoryBean.class);
            // 创建数据库表格LocalFileGroupingBean
            TableUtils.createTable(connectionSource, LocalFileGroupingBean.class);

            // Must run after the GroupingBean table exists, since it counts and inserts rows
            // there.
            initGrouping();


        } catch (Exception e) {
            e.printStackTrace();

            System.out.println("初始化数据库失败" + e);
            Log.e(TAG, "Creat table error!!!");
        }
    }


    /**
     * Any version change drops all six tables and creates them again, with the default groups, so
     * every stored download, history, favorite, group and stream record is discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource source, int oldVersion, int newVersion) {
        //数据库版本更新使用
        try {
            // The true flag ignores errors for tables that are already missing, so a partly
            // created schema can still be dropped.
            TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
            TableUtils.dropTable(connectionSource, HistoryBean.class, true);
            TableUtils.dropTable(connectionSource, FavoriteBean.class, true);
            TableUtils.dropTable(connectionSource, GroupingBean.class, true);
            TableUtils.dropTable(connectionSource, StreamMediaHistoryBean.class, true);
            TableUtils.dropTable(connectionSource, LocalFileGroupingBean.class, true);
            // Rebuilds through the same path as a fresh install, default groups included.
            onCreate(sqLiteDatabase, source);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Upgrade table error!!!");
        }
    }

    /**
     * Locks on DBHelper.class, the same monitor getInstance uses, so concurrent first calls create
     * the DAO once.
     */
    public RuntimeExceptionDao<DownloadInfo, Integer> getDownloadInfoDao() {
        if (downloadDao == null) {
            synchronized (DBHelper.class) {
                if (downloadDao == null) {
                    downloadDao = getRuntimeExceptionDao(DownloadInfo.class);
                }
            }
        }
        return downloadDao;
    }

    /**
     * Backs every play-history method; same lazy creation as getDownloadInfoDao.
     */
    public RuntimeExceptionDao<HistoryBean, Integer> getHistoryBeanDao() {
        if (playProgressDao == null) {
            synchronized (DBHelper.class) {
                if (playProgressDao == null) {
                    playProgressDao = getRuntimeExceptionDao(HistoryBean.class);
                }
            }
        }
        return playProgressDao;
    }

    /**
     * Backs every favorite method; same lazy creation as getDownloadInfoDao.
     */
    public RuntimeExceptionDao<FavoriteBean, Integer> getFavoriteBeanDao() {
        if (favoriteDao == null) {
            synchronized (DBHelper.class) {
                if (favoriteDao == null) {
                    favoriteDao = getRuntimeExceptionDao(FavoriteBean.class);
                }
            }
        }
        return favoriteDao;
    }

    public RuntimeExceptionDao<GroupingBean, Integer> getGroupingBeanDao() {
        if (groupingDao == null) {
            synchronized (DBHelper.class) {
                if (groupingDao == null) {
                    groupingDao = getRuntimeExceptionDao(GroupingBean.class);
                }
            }
        }
        return groupingDao;
    }

    public RuntimeExceptionDao<StreamMediaHistoryBean, Integer> getStreamMediaDao() {
        if (streamMediaDao == null) {
            synchronized (DBHelper.class) {
                if (streamMediaDao == null) {
                    streamMediaDao = getRuntimeExceptionDao(StreamMediaHistoryBean.class);
                }
            }
        }
        return streamMediaDao;
    }

    public RuntimeExceptionDao<LocalFileGroupingBean, Integer> getLocalFileGroupingDao() {
        if (localFileGroupingDao == null) {
            synchronized (DBHelper.class) {
                if (localFileGroupingDao == null) {
                    localFileGroupingDao = getRuntimeExceptionDao(LocalFileGroupingBean.class);
                }
            }
        }
        return localFileGroupingDao;
    }

    /*******************************************************下载单集表格使用方法***************************************************************************/
    /**
     * 插入下载任务
     *
     * @param downloadInfo
     * @return
     */
    public boolean insertLocalInfo(DownloadInfo downloadInfo) {
        try {
            // Only a return of -1 counts as failure; any thrown exception also yields false.
            if (getDownloadInfoDao().create(downloadInfo) != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量插入下载任务
     *
     * @param downloadInfoList
     */
    public void insertListLocalInfo(List<DownloadInfo> downloadInfoList) {
        // Returns before locking when the list is empty; a null list would throw here.
        if (downloadInfoList.isEmpty()) return;
        // Holds the list's monitor while iterating, so other code synchronizing on the same list
        // cannot change it mid-loop. Each create is guarded on its own, so one failed row does not
        // stop the rest.
        synchronized (downloadInfoList) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                try {
                    getDownloadInfoDao().create(downloadInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 删除下载任务
     *
     * @param downloadInfo
     * @return
     */
    public boolean deleteLocalInfo(DownloadInfo downloadInfo) {
        // Removes every row whose vid matches the trimmed vid, not just this object, so duplicate
        // downloads of the same vid all go.
        List<DownloadInfo> downloadInfos = queryLocalListFromVid(downloadInfo.getVid());
        if (getDownloadInfoDao().delete(downloadInfos) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除所有视频下载任务
     *
     * @return
     */
    public boolean deleteLocalAllVideo() {
        // queryLocalVideoInfos returns an empty list on error, which yields no batches, so the
        // method reports true whether or not anything was deleted.
        List<DownloadInfo> downloadInfos = queryLocalVideoInfos();
        if (downloadInfos == null) return true;
        // Each chunk becomes one delete call covering at most 400 rows.
        List<List<DownloadInfo>> batches = getBatchesList(downloadInfos);
        for (List<DownloadInfo> infos : batches) {
            getDownloadInfoDao().delete(infos);
        }
        return true;
    }

    /**
     * 删除所有声音下载任务
     *
     * @return
     */
    public boolean deleteLocalAllVoice() {
        // Same flow as deleteLocalAllVideo, but for fileType 1 rows.
        List<DownloadInfo> downloadInfos = queryLocalVoiceInfos();
        if (downloadInfos == null) return true;

        List<List<DownloadInfo>> batches = getBatchesList(downloadInfos);

        for (List<DownloadInfo> infos : batches) {
            getDownloadInfoDao().delete(infos);
        }

        return true;
    }

    /**
     * 批量删除下载任务
     *
     * @param downloadInfos
     */
    public void deleteListLocalInfo(List<DownloadInfo> downloadInfos) {

        // An empty list yields no batches, so nothing is deleted; a null list throws inside
        // getBatchesList.
        List<List<DownloadInfo>> batches = getBatchesList(downloadInfos);

        for (List<DownloadInfo> infos : batches) {
            getDownloadInfoDao().delete(infos);
        }
    }

    /**
     * 更新下载任务
     *
     * @param downloadInfo
     * @return
     */
    public boolean updateLocalInfo(DownloadInfo downloadInfo) {
        // The row is matched by the bean's id. An update that touches 0 rows still returns true,
        // because only -1 is rejected.
        if (getDownloadInfoDao().update(downloadInfo) != -1) {
            return true;
        } else {
            return false;
        }
    }

    public List<DownloadInfo> queryLocalVideoInfosBeGroupName(String name) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        try {
            // Exact match on the groupName column. On any exception the empty list created above
            // is returned instead.
            downloadInfos = getDownloadInfoDao().queryForEq("groupName", name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfos;
    }


    public List<DownloadInfo> queryLocalVideoInfosBeGroupId(int groupId) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        try {
            // Exact match on the groupId column, with the same empty-list fallback.
            downloadInfos = getDownloadInfoDao().queryForEq("groupId", groupId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfos;
    }

    /**
     * 查询所有视频本地下载任务
     *
     * @return
     */
    public List<DownloadInfo> queryLocalVideoInfos() {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        try {
            // Rows are split by fileType: this query takes 0 and queryLocalVoiceInfos takes 1. The
            // bulk video and voice deletes rely on the same split.
            downloadInfos = getDownloadInfoDao().queryForEq("fileType", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfos;
    }

    /**
     * 查询所有声音本地下载任务
     *
     * @return
     */
    public List<DownloadInfo> queryLocalVoiceInfos() {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        try {
            downloadInfos = getDownloadInfoDao().queryForEq("fileType", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfos;
    }

    /**
     * 查询本地下载任务列表
     *
     * @param vid
     * @return
     */
    public List<DownloadInfo> queryLocalListFromVid(String vid) {
        // Trims the vid before matching, unlike the other vid lookups in this class, so padded
        // input still finds rows; a null vid throws instead of returning empty.
        return getDownloadInfoDao().queryForEq("vid", vid.trim());
    }

    /**
     * 插入播放记录
     *
     * @param historyBean
     */
    public void insertHistoryBean(HistoryBean historyBean) {
        try {
            // Errors go to Logger and are swallowed, so the caller gets no result.
            getHistoryBeanDao().create(historyBean);
        } catch (Exception e) {
            Logger.error(e);
        }
    }



    /**
     * 插入播放记录列表
     *
     * @param historyBeans
     */
    public void insertHistoryBean(List<HistoryBean> historyBeans) {
        try {
            // A failure ends the loop: rows before it stay inserted and later ones are skipped.
            RuntimeExceptionDao<HistoryBean, Integer> playProgressDao = getHistoryBeanDao();
            for (HistoryBean historyBean : historyBeans) {
                playProgressDao.create(historyBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过vid删除数据库播放记录列表
     *
     * @param vid
     */
    public void deleteHistoryBeanByVid(String vid) {
        // Only the first history row for this vid is deleted, since queryHistoryBeanFromVid
        // returns just one match.
        if (vid == null) {
            return;
        }
        HistoryBean historyBean = queryHistoryBeanFromVid(vid);
        if (historyBean != null) {
            deleteHistoryBean(historyBean);
        }
    }

    /**
     * 删除数据库播放记录列表
     *
     * @param historyBean
     */
    public void deleteHistoryBean(HistoryBean historyBean) {
        getHistoryBeanDao().delete(historyBean);

        // Only the HomePageActivity listener hears about history removals, and only from this
        // single-row delete; the list version below sends no notification.
        notifyDBChanged(HomePageActivity.class.getName());
    }

    /**
     * 删除数据库播放记录列表
     *
     * @param historyBeans
     */
    public void deleteHistoryBean(List<HistoryBean> historyBeans) {
        // Deleted in chunks of at most 400 through getBatchesList, with no listener call.
        List<List<HistoryBean>> batches = getBatchesList(historyBeans);
        for (List<HistoryBean> historyBeanList : batches) {
            getHistoryBeanDao().delete(historyBeanList);
        }


    }

    /**
     * 更新数据库播放记录列表
     *
     * @param historyBean
     */
    public void updateHistoryBean(HistoryBean historyBean) {
        getHistoryBeanDao().update(historyBean);
    }

    /**
     * 查询数据库播放记录列表
     *
     * @return
     */
    public List<HistoryBean> queryHistoryBeans() {
        List<HistoryBean> historyBeans = new ArrayList<>();
        try {
            // Loads every row. The sort then puts the largest time first, e.g. times 300, 100, 200
            // come back as 300, 200, 100; Long.compare avoids the overflow a subtraction could
            // hit.
            historyBeans = getHistoryBeanDao().queryForAll();
            if (historyBeans != null) {
                for (int i = 0; i < historyBeans.size(); i++) {
                }
            }

            /** 排序，时间字段是long，新的在前 **/
            Collections.sort(historyBeans, (lhs, rhs) -> Long.compare(rhs.getTime(), lhs.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyBeans;
    }

    /**
     * 查询vid对应的播放记录
     *
     * @param vid
     * @return
     */
    public HistoryBean queryHistoryBeanFromVid(String vid) {
        try {
            // Returns the first match, or null when there is none or the query fails.
            List<HistoryBean> list = getHistoryBeanDao().queryForEq("vid", vid);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * 查询专辑对应的播放
     *
     * @param cid
     * @return
     */
    public List<HistoryBean> queryHistoryBeanFromCvid(String cid) {
        // No trimming and no catch, so ORMLite runtime exceptions reach the caller.
        return getHistoryBeanDao().queryForEq("cid", cid);
    }

    /*************************************************************************收藏表格使用方法***************************************************************************/

    /**
     * 插入收藏表格数据
     *
     * @param favoriteBean
     */
    public boolean insertFavoriteBean(FavoriteBean favoriteBean) {
        try {
            if (getFavoriteBeanDao().create(favoriteBean) != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*****
     * 根据分组ID删除数据
     *
     * @param groupId
     * @return
     */
    public boolean deleteInGroupingFavoriteBean(int groupId) {
        // Returns false when the group has no favorites, so false does not by itself mean a delete
        // failed.
        List<FavoriteBean> favoriteBeans = getFavoriteBeanDao().queryForEq("groupId", groupId);
        if (favoriteBeans == null || favoriteBeans.size() == 0) return false;
        if (getFavoriteBeanDao().delete(favoriteBeans) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /*****
     * 根据filepath查询数据是否存在
     *
     * @param filePath
     * @return
     */
    public boolean queryFavoriteBeanIsExistFromFilePath(String filePath) {
        // True when at least one favorite row has exactly this filePath.
        List<FavoriteBean> favoriteBeans = getFavoriteBeanDao().queryForEq("filePath", filePath);
        if (favoriteBeans != null && favoriteBeans.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 插入收藏表格数据
     *
     * @param favoriteBeans
     */
    public void insertFavoriteBean(List<FavoriteBean> favoriteBeans) {
        try {
            // One failing create ends the loop, but the listener is still notified afterwards.
            RuntimeExceptionDao<FavoriteBean, Integer> favoriteDao = getFavoriteBeanDao();
            for (FavoriteBean favoriteBean : favoriteBeans) {
                favoriteDao.create(favoriteBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDBChanged(FavoriteActivity.class.getName());
    }

    /**
     * 删除收藏表格数据
     *
     * @param favoriteBean
     */
    public void deleteFavoriteBean(FavoriteBean favoriteBean) {
        getFavoriteBeanDao().delete(favoriteBean);
        notifyDBChanged(FavoriteActivity.class.getName());
    }

    /**
     * 删除收藏表格数据
     *
     * @param favoriteBeans
     */
    public void deleteFavoriteBean(List<FavoriteBean> favoriteBeans) {
        // A null list returns with no notification, while an empty list still notifies
        // FavoriteActivity's listener.
        if (favoriteBeans == null) return;
        List<List<FavoriteBean>> batches = getBatchesList(favoriteBeans);
        for (List<FavoriteBean> favoriteBeanList : batches) {
            getFavoriteBeanDao().delete(favoriteBeanList);
        }
        notifyDBChanged(FavoriteActivity.class.getName());
    }

    /**
     * 更新收藏表格数据
     *
     * @param favoriteBean
     */
    public boolean updateFavoriteBean(FavoriteBean favoriteBean) {
        try {
            if (getFavoriteBeanDao().update(favoriteBean) != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /****
     * 根据分组ID获取
     *
     * @param groupId
     * @return
     */
    public List<FavoriteBean> queryFavoriteBeansByGroupId(int groupId) {
        List<FavoriteBean> favoriteBeans = new ArrayList<>();
        try {
            // Sorted newest first by time. If the query throws, the empty list is returned
            // instead.
            favoriteBeans = getFavoriteBeanDao().queryForEq("groupId", groupId);
            if (favoriteBeans != null) {
                /**  时间字段是long，新的在前 **/
                Collections.sort(favoriteBeans, (lhs, rhs) -> Long.compare(rhs.getTime(), lhs.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoriteBeans;
    }

    /**
     * 查询收藏表格数据
     *
     * @return
     */
    public List<FavoriteBean> queryFavoriteBeans() {
        List<FavoriteBean> favoriteBeans = new ArrayList<>();
        try {
            // Same newest-first order as queryFavoriteBeansByGroupId, but across all groups.
            favoriteBeans = getFavoriteBeanDao().queryForAll();
            if (favoriteBeans != null) {
                Collections.sort(favoriteBeans, new Comparator<FavoriteBean>() {
                    @Override
                    public int compare(FavoriteBean lhs, FavoriteBean rhs) {
                        /**  时间字段是long，新的在前 **/
                        return Long.compare(rhs.getTime(), lhs.getTime());
                    }
                });
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        return favoriteBeans;
    }

    /**
     * 判断收藏是否存在（按vid和分组ID）
     *
     * @param vid
     * @param groupId
     * @return
     */

    public boolean queryFavoriteBeanIsExistFromVidAndGroupId(String vid, int groupId) {
        List<FavoriteBean> list = null;
        try {
            // Builds WHERE vid = ? AND groupId = ?, so a vid favorited in several groups is
            // checked per group.
            list = getFavoriteBeanDao().queryBuilder()
                    .where()
                    .eq("vid", vid)
                    .and()
                    .eq("groupId", groupId)
                    .query();
        } catch (SQLException e) {
            // A query error leaves list null, which is then reported as not existing.
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public List<FavoriteBean> queryAllFavoriteBeanByVid(String vid) {
        // Every favorite row for this vid across all groups, with no catch;
        // updateDeleteFileToGroupingBean walks this list.
        return getFavoriteBeanDao().queryForEq("vid", vid);
    }

    /**
     * 判断是否已收藏
     *
     * @param vid
     * @return
     */
    public boolean queryFavoriteBeanIsExistFromVid(String vid) {
        List<FavoriteBean> list = getFavoriteBeanDao().queryForEq("vid", vid);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据vid查询收藏
     *
     * @param vid
     * @return
     */
    public FavoriteBean queryFavoriteBeanFromVid(String vid) {
        // When a vid sits in several groups, the first row ORMLite returns is taken.
        List<FavoriteBean> list = getFavoriteBeanDao().queryForEq("vid", vid);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 根据专辑ID查询收藏
     *
     * @param cid
     * @return
     */

    public List<FavoriteBean> queryFavoriteBeanFromCvid(String cid) {
        return getFavoriteBeanDao().queryForEq("cid", cid);
    }

    /**
     * 查询专辑最近播放的vid
     *
     * @param cid
     * @return
     */

    public String queryVid(String cid) {
        // All history rows for the album; the sort below makes the newest one decide the answer.
        List<HistoryBean> historyBeans = queryHistoryBeanFromCvid(cid);

        String vid = "";
        if (historyBeans != null && historyBeans.size() > 0) {
            Collections.sort(historyBeans, new Comparator<HistoryBean>() {
                @Override
                public int compare(HistoryBean lhs, HistoryBean rhs) {
                    /**  时间字段是long，新的在前 **/
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
            // If the newest entry's vid is empty, the method returns an empty string rather than
            // trying the next-newest entry.
            vid = historyBeans.get(0).getVid();
            if (!TextUtils.isEmpty(vid)) {
                return vid;
            }
        }

        return "";
    }

    /*************************************************************************分组表格使用方法**********************************************************************************/

    /**
     * 初始化默认分组
     */
    public void initGrouping() {
        try {
            // onCreate and the first run (WelcomeActivity) both call this: the defaults go in once.
            if (getGroupingBeanDao().countOf() > 0) return;
            // Both defaults start with size 0 and the default flag; the video folder is inserted
            // before the audio folder.
            GroupingBean videoGroupingBean = new GroupingBean("视频文件夹", 0L);
            videoGroupingBean.setDefault(true);

            GroupingBean voiceGroupingBean = new GroupingBean("音频文件夹", 0L);
            voiceGroupingBean.setDefault(true);

            // Each insert also notifies the HomePageActivity listener.
            insertGroupingBean(videoGroupingBean);
            insertGroupingBean(voiceGroupingBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入分组
     *
     * @param groupingBean
     */
    public boolean insertGroupingBean(GroupingBean groupingBean) {
        try {
            // The notification is sent before the result code is checked, so the listener fires
            // even when create returns -1; an exception skips it.
            int code = getGroupingBeanDao().create(groupingBean);

            notifyDBChanged(HomePageActivity.class.getName());
            if (code != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除分组
     *
     * @param groupingBean
     */
    public void deleteGroupingBean(GroupingBean groupingBean) {
        try {
            // Only the group row is removed; its favorites stay until deleteInGroupingFavoriteBean
            // removes them.
            getGroupingBeanDao().delete(groupingBean);

            notifyDBChanged(HomePageActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新分组
     *
     * @param groupingBean
     */
    public void updateGroupingBean(GroupingBean groupingBean) {
        try {
            // Writes the whole row back, fileSize included, with no listener call;
            // updateDeleteFileToGroupingBean uses it after shrinking a group's size.
            getGroupingBeanDao().update(groupingBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询分组是否存在
     *
     * @param groupingBean
     * @return
     */
    public boolean queryIsExistGroupingBean(GroupingBean groupingBean) {
        try {
            // Existence is decided by name only, so any group with the same name counts as a match
            // whatever its id.
            List<GroupingBean> groupingBeans = getGroupingBeanDao().queryForEq("name", groupingBean.getName());
            if (groupingBeans != null && groupingBeans.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过id查询分组
     *
     * @param id
     * @return
     */
    public GroupingBean queryGroupingBeanById(int id) {
        // Returns null when no row has this id.
        return getGroupingBeanDao().queryForId(id);
    }

    /**
     * 查询分组列表
     *
     * @return
     */
    public List<GroupingBean> queryGroupingBeans() {
        List<GroupingBean> groupingBeans = new ArrayList<>();
        try {
            groupingBeans = getGroupingBeanDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupingBeans;
    }
    /**************************************************************************串流历史记录表使用方法***************************************************************************/

    /***
     * 插入串流历史记录
     *
     * @param streamMediaHistoryBean
     * @return
     */
    public boolean insertStreamMediaHistoryBean(StreamMediaHistoryBean streamMediaHistoryBean) {
        try {
            // A create code of -1 or an exception both give false.
            int code = getStreamMediaDao().create(streamMediaHistoryBean);
            if (code != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除串流历史记录
     *
     * @param streamMediaHistoryBean
     */
    public void deleteStreamMediaHistory(StreamMediaHistoryBean streamMediaHistoryBean) {
        try {
            getStreamMediaDao().delete(streamMediaHistoryBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新串流历史记录
     *
     * @param streamMediaHistoryBean
     */
    public void updateStreamMediaHistory(StreamMediaHistoryBean streamMediaHistoryBean) {
        try {
            getStreamMediaDao().update(streamMediaHistoryBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询所有串流历史记录列表
     *
     * @return
     */
    public List<StreamMediaHistoryBean> queryStreamMediaHistories() {
        List<StreamMediaHistoryBean> streamMediaHistoryBeans = new ArrayList<>();
        try {
            streamMediaHistoryBeans = getStreamMediaDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return streamMediaHistoryBeans;
    }


    /**
     * 删除所有串流历史纪录
     *
     * @return
     */
    public boolean deleteAllStreamMediaHistoryBean() {
        // Returns false when there is nothing to delete; otherwise every row goes in a single
        // delete call, without batching.
        List<StreamMediaHistoryBean> streamMediaHistoryBeans = queryStreamMediaHistories();
        if (streamMediaHistoryBeans == null || streamMediaHistoryBeans.size() == 0) return false;
        if (getStreamMediaDao().delete(streamMediaHistoryBeans) != -1) {
            return true;
        } else {
            return false;
        }
    }


    /*************************************************************************本地分组表格使用方法**********************************************************************************/


    /**
     * 插入本地文件夹
     *
     * @param localFileGroupingBean
     * @return
     */
    public boolean insertLocalFileGroupingBean(LocalFileGroupingBean localFileGroupingBean) {
        try {
            if (getLocalFileGroupingDao().create(localFileGroupingBean) != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除本地文件夹
     *
     * @param localFileGroupingBean
     * @return
     */
    public boolean deleteLocalFileGroupingBean(LocalFileGroupingBean localFileGroupingBean) {
        try {
            // Any exception becomes false, unlike the history and favorite deletes, which let
            // runtime exceptions through.
            if (getLocalFileGroupingDao().delete(localFileGroupingBean) != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新本地文件夹
     *
     * @param localFileGroupingBean
     * @return
     */
    public boolean updateLocalFileGroupingBean(LocalFileGroupingBean localFileGroupingBean) {
        try {
            if (getLocalFileGroupingDao().update(localFileGroupingBean) != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 获取删除文件的文件夹
     *
     * @param vid
     */
    public void updateDeleteFileToGroupingBean(String vid) {
        //删除播放历史记录
        deleteHistoryBeanByVid(vid);

        //删除本地收藏和远端分组更新
        List<FavoriteBean> favoriteBeans = queryAllFavoriteBeanByVid(vid);
        // Each favorite is deleted on its own, so FavoriteActivity's listener is called once per
        // row. The owning group's fileSize drops by that favorite's size, e.g. a group at 1000
        // losing a 300 favorite is stored as 700.
        for (FavoriteBean favoriteBean : favoriteBeans) {
            deleteFavoriteBean(favoriteBean);

            // A favorite whose group no longer exists is still deleted, with no group to adjust.
            GroupingBean groupingBean = queryGroupingBeanById(favoriteBean.getGroupId());
            if (groupingBean != null) {
                groupingBean.setFileSize(groupingBean.getFileSize() - favoriteBean.getFileSize());
                updateGroupingBean(groupingBean);
            }
        }

        //删除本地下载记录和本地分组更新
        List<DownloadInfo> downloadInfos = queryLocalListFromVid(vid);
        // The download rows themselves stay; only their folder totals change. Each row lowers its
        // folder's size by its own size and its count by one, so two rows in the same folder lower
        // the count by two.
        for (DownloadInfo downloadInfo : downloadInfos) {

            // The folder is found by the download's groupName; when nothing matches, null comes
            // back and the row is skipped.
            LocalFileGroupingBean fileGroupingBean = queryLocalGroupingBeanBeName(downloadInfo.getGroupName());
            if (fileGroupingBean != null) {
                fileGroupingBean.setFileSize(fileGroupingBean.getFileSize() - downloadInfo.getFileSize());
                fileGroupingBean.setCount(fileGroupingBean.getCount() - 1);
                updateLocalFileGroupingBean(fileGroupingBean);
            }
        }
    }

    /**
     * 查询视频下载文件夹
     *
     * @return
     */
    public List<LocalFileGroupingBean> queryLocalVideoGroupingBeans() {
        List<LocalFileGroupingBean> localFileGroupingBeans = new ArrayList<>();
        try {
            // Folders are split by type: 0 here and 1 in queryLocalVoiceGroupingBeans.
            localFileGroupingBeans = getLocalFileGroupingDao().queryForEq("type", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFileGroupingBeans;
    }

    /**
     * 删除所有视频文件夹
     *
     * @return
     */
    public boolean deleteVideoLocalFileGroupingBean() {
        List<LocalFileGroupingBean> localFileGroupingBeans = queryLocalVideoGroupingBeans();
        if (localFileGroupingBeans == null || localFileGroupingBeans.size() == 0) return false;
        // A single delete without batching; returns false when there are no video folders.
        if (getLocalFileGroupingDao().delete(localFileGroupingBeans) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过名字找到对应的分组
     *
     * @param name
     * @return
     */
    public LocalFileGroupingBean queryLocalGroupingBeanBeName(String name) {
        LocalFileGroupingBean localFileGroupingBean = null;
        try {
            // get(0) on an empty result throws and is caught, so a missing name returns null. With
            // duplicate names, the first row wins.
            localFileGroupingBean = getLocalFileGroupingDao().queryForEq("name", name).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFileGroupingBean;
    }

    /**
     * 查询声音下载分组
     *
     * @return
     */
    public List<LocalFileGroupingBean> queryLocalVoiceGroupingBeans() {
        List<LocalFileGroupingBean> localFileGroupingBeans = new ArrayList<>();
        try {
            localFileGroupingBeans = getLocalFileGroupingDao().queryForEq("type", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFileGroupingBeans;
    }

    /**
     * 删除所有声音分组
     *
     * @return
     */
    public boolean deleteVoiceLocalFileGroupingBean() {

        List<LocalFileGroupingBean> localFileGroupingBeans = queryLocalVoiceGroupingBeans();

        // Always returns true, even when no voice folders existed, whereas the video-folder delete
        // reports false in that case.
        if (localFileGroupingBeans == null) return true;
        List<List<LocalFileGroupingBean>> batches = getBatchesList(localFileGroupingBeans);
        for (List<LocalFileGroupingBean> localFileGroupingBeanList : batches) {
            getLocalFileGroupingDao().delete(localFileGroupingBeanList);
        }
        return true;
    }

    /**
     * 把list拆分成每批最多400条
     *
     * @param originList
     * @return
     */
    public <T> List<List<T>> getBatchesList(List<T> originList) {
        final int batchSize = 400;
        List<List<T>> smallBatches = new ArrayList<>();
        // Number of full batches, e.g. 900 items gives 2, copying [0,400) and [400,800).
        int times = originList.size() / batchSize;
        for (int i = 1; i <= times; i++) {
            int start = i * batchSize;
            // Copies each sublist, so the batches do not change if the original list is changed
            // later.
            List<T> smallList = new ArrayList<>(originList.subList(start - batchSize, start));
            smallBatches.add(smallList);
        }
        // What is left after the full batches, e.g. 900 - 800 = 100 items in [800,900). An exact
        // multiple such as 800 adds no trailing batch, and an empty list yields no batches at all.
        int remainder = originList.size() - smallBatches.size() * batchSize;
        if (remainder != 0) {
            List<T> remainderList = new ArrayList<>(originList.subList(smallBatches.size() * batchSize, originList.size()));
            smallBatches.add(remainderList);
        }
        return smallBatches;
    }

    private void notifyDBChanged(String tag){
        // A null or empty tag notifies no one.
        if(TextUtils.isEmpty(tag)){
            return;
        }

        Set<String> keys = listeners.keySet();

        // Only the listener stored under exactly this tag is called, and it runs on the caller's
        // thread before this method returns.
        for(String key : keys){
            if(key != null && listeners.get(key) != null && tag.equals(key)){
                listeners.get(key).onDBChanged();
            }
        }
    }
}
