/*
 * Runs video downloads through a single shared instance. Each added DownloadInfo goes into a
 * static list and is paired, by its vid, with a Command kept in commonCache and queued on a
 * five-thread pool. Command.run looks up the video's segment URLs through DataHelper and writes
 * each segment as a numbered .mp4 file in a per-vid folder. It resumes partly written segments
 * with an HTTP Range request and reports progress, completion and failure to the Handler passed to
 * setHandler. Stop, remove and resume only change the shared status and the queue, and the running
 * loop polls that status through isReturn and exits on its own.
 */
package com.melnodex.xgplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.MediaAddressListBean;
import com.melnodex.xgplayer.bean.OnlineVideoAddressData;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.cache.IMediaMemoryCache;
import com.melnodex.xgplayer.cache.ISdDiskCache;
import com.melnodex.xgplayer.cache.MediaMemoryCache;
import com.melnodex.xgplayer.cache.manager.VideoFileCacheManager;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.PlayFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoaderClass implements IData, IDownLoaderListener {

    private final DataHelper dataHelper;

    /**
     * Every tracked task, keyed by vid. Being static, it outlives an instance and is emptied only
     * when a new instance runs init.
     */
    private final static List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<>();

    private final Context context;
    private final DBHelper dbHelper;

    /**
     * The constructor builds this pool with a 60-second keep-alive; addDownload and resumeDownload
     * rebuild it only when it is null.
     */
    public static ThreadPoolExecutor EXECUTOR_SERVICE;

    private static DownLoaderClass downLoader;

    /**
     * Download root from DataHelper; Command.run appends a separator the first time it finds none,
     * and later Commands reuse the changed value.
     */
    private String baseDir = "";

    /**
     * Saves a finished DownloadInfo as an info file inside that task's folder.
     */
    private static ISdDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE;


    /**
     * Receives message 1000 for progress or refresh, 2000 for completion and 3000 for failure;
     * every send is skipped while this is null.
     */
    private Handler uiHandler;

    /**
     * Maps vid to its Command, so stop, remove and resume act on the same Runnable the pool holds.
     */
    private static final IMediaMemoryCache<Command> commonCache = new MediaMemoryCache<>();

    /**
     * Drops only the singleton reference; the next getInstance builds a new instance, whose
     * constructor replaces the pool and whose init empties the static list and cache.
     */
    public static void ReleaseDownLoader(Context context) {
        downLoader = null;
    }

    /**
     * Double-checked lazy creation; the context from the first call is kept for the life of the
     * instance.
     */
    public static DownLoaderClass getInstance(Context context) {
        if (downLoader == null) {
            synchronized (DownLoaderClass.class) {
                if (downLoader == null) {
                    downLoader = new DownLoaderClass(context);
                }
            }
        }

        return downLoader;
    }

    public void setHandler(Handler uiHandler) {
        Logger.debug("set handler!");
        this.uiHandler = uiHandler;
    }

    /**
     * Order matters: baseDir needs dataHelper, and init runs last so the static state starts
     * empty.
     */
    private DownLoaderClass(Context context) {
        this.dataHelper = DataHelper.getInstance(context);
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
        baseDir = dataHelper.getDownloadDir(context);
        EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        DOWNLOAD_DISK_CACHE = VideoFileCacheManager.getDownloadInfoDiskCache();
        init();
    }

    private void init() {
        commonCache.clear();
        DOWNLOAD_INFOS.clear();
    }

    @Override
    public List<DownloadInfo> getDownloadInfos() {
        return DOWNLOAD_INFOS;
    }

    /**
     * Starts a task only when no tracked entry has the same vid; a duplicate returns false and
     * leaves the existing task untouched.
     */
    @Override
    public boolean addDownload(DownloadInfo downloadInfo) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        boolean isNew = true;
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            DOWNLOAD_INFOS.add(downloadInfo);
            Command command = new Command(downloadInfo);
            commonCache.put(downloadInfo.getVid(), command);
            EXECUTOR_SERVICE.execute(command);
        }
        return isNew;
    }


    /**
     * Returns true even when every entry was a duplicate.
     */
    @Override
    public boolean addDownload(List<DownloadInfo> downloadInfos) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // Each entry goes through addDownload, which skips a vid that is already tracked.
        for (DownloadInfo downloadInfo : downloadInfos) {
            addDownload(downloadInfo);
        }
        return true;
    }

    /**
     * Status 64 reaches a running Command through the shared DownloadInfo object; its loop stops,
     * and run() then deletes the task folder. A Command still queued returns at once when the pool
     * reaches it. This method returns false whether or not a task was found.
     */
    @Override
    public boolean removeDownload(DownloadInfo downloadInfo) {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                if (commonCache.containsKey(downloadInfo.getVid()))
                    commonCache.remove(downloadInfo.getVid());
                DOWNLOAD_INFOS.get(i).setStatus(64);
                DOWNLOAD_INFOS.remove(i);
                break;
            }
        }
        handlerNotify();
        return false;
    }

    /**
     * Sets status 8 and takes the Command out of the pool queue if it is still waiting. A Command
     * already in run() sees the status at its next check and keeps its partial files. The Command
     * stays cached, so resumeDownload can queue it again.
     */
    @Override
    public boolean stopDownload(DownloadInfo downloadInfo) {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                DOWNLOAD_INFOS.get(i).setStatus(8);
                Command command = commonCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (command != null) {
                    Boolean remove = EXECUTOR_SERVICE.remove(command);
                    System.out.println("remove任务了" + remove);
                }
                break;
            }
        }
        handlerNotify();
        return true;
    }

    /**
     * Tasks at status 16 are skipped, so finished downloads stay marked done; every other task,
     * failed ones included, becomes status 8.
     */
    @Override
    public void stopAll() {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getStatus() != 16) {
                DOWNLOAD_INFOS.get(i).setStatus(8);
                Command command = commonCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (command != null) {
                    Boolean remove = EXECUTOR_SERVICE.remove(command);
                    System.out.println("remove任务了" + remove);
                }
            }
        }
        handlerNotify();
    }


    /**
     * Pausing and stopping share status 8, so a paused task resumes exactly like a stopped one.
     */
    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        stopDownload(downloadInfo);
    }


    /**
     * When no Command is cached for the vid, a new one is built around the tracked DownloadInfo
     * from the list rather than around the argument.
     */
    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                // While the cached Command is still inside run() or waits in the queue, nothing is
                // re-queued, so one task never runs on two threads.
                if (commonCache.containsKey(downloadInfo.getVid())) {
                    if (!commonCache.get(downloadInfo.getVid()).isRunning
                            && !EXECUTOR_SERVICE.getQueue().contains(commonCache.get(downloadInfo.getVid()))) {
                        downloadInfo.setStatus(2);
                        EXECUTOR_SERVICE.execute(commonCache.get(downloadInfo.getVid()));
                    } else {
                        System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                    }

                } else {
                    downloadInfo.setStatus(2);
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commonCache.put(downloadInfo.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);
                }
            }
        }
        handlerNotify();

    }

    /**
     * One download task. It holds the same DownloadInfo object the list holds, so status changes
     * made by the outer methods are seen inside run().
     */
    private class Command implements Runnable {

        private final DownloadInfo info;

        /**
         * True for the span of run() past its first checks; resumeDownload reads it so the Command
         * is not queued while still running.
         */
        private boolean isRunning = false;


        /**
         * Marks the info as started by this downloader before keeping it.
         */
        public Command(DownloadInfo downloadInfo) {
            downloadInfo.setOurDown(true);
            info = downloadInfo;
        }


        @Override
        public void run() {
            // A task stopped or removed while it waited in the queue returns here without any
            // network work.
            if (isReturn(info.getStatus())) return;
            System.out.println("队列大小" + EXECUTOR_SERVICE.getQueue().size());
            if (isRunning) {
                System.out.println("线程在运行中");
                return;
            }
            try {
                isRunning = true;
                int totalLength = 0;

                // This changes the shared baseDir, so later Commands already find the separator.
                if (!baseDir.endsWith(File.separator)) {
                    baseDir = baseDir + File.separator;
                }

                // Example: a baseDir of dl/ and vid abc give the folder dl/abc/.
                final String fileDir = (baseDir + info.getVid() + File.separator).trim().replace("\\s+", "_");

                if (!new File(fileDir).exists()) {
                    PlayFileUtil.createFolder(fileDir);
                }

                // Blocking lookup of the segment list and total size for the chosen clarity; an
                // exception here goes to the outer catch and marks the task failed.
                OnlineVideoAddressData onlineVideoAddressData = dataHelper.getVideoAddrBeans(context, new QueryParam(info.getVid(), info.getPlatform()), info.getQingxidu());

                info.setDir(fileDir);

                info.setFileSize(onlineVideoAddressData.getFs());

                // Checked again because the lookup can be slow and the task may have been stopped
                // in the meantime.
                if (isReturn(info.getStatus())) return;

                // Only a task still at status 4 after the loop is treated as complete at the end.
                info.setStatus(4);

                info.setTd(onlineVideoAddressData.getTd());

                final List<MediaAddressListBean> videoAddrBeans = onlineVideoAddressData.getVideoAddrListBeans();

                // An empty list sets status 32, so the loop below does not run and message 3000 is
                // sent at the end.
                if (videoAddrBeans.size() == 0) {
                    info.setStatus(32);
                }
                // Joins segment lengths with commas: lengths 30, 45 and 12 give "30,45,12".
                String times = "";
                for (int i = 0; i < videoAddrBeans.size(); i++) {
                    times += videoAddrBeans.get(i).getSecond() + (i == videoAddrBeans.size() - 1 ? "" : ",");
                }
                info.setTimes(times);

                // Announces the folder. Here obj is the vid string, not the DownloadInfo, and the
                // path is under the key "dir".
                if (uiHandler != null) {
                    Message obtainMessage = uiHandler.obtainMessage(1000);
                    obtainMessage.obj = info.getVid();
                    Bundle data = obtainMessage.getData();
                    data.putString("dir", fileDir);
                    obtainMessage.setData(data);
                    uiHandler.sendMessage(obtainMessage);
                }
                // The byte count starts from the total saved by earlier runs, so progress carries
                // over across pause and resume.
                totalLength = info.getCurrenLoad();
                int i = 0;
                // Walks the segments in order; i counts from 1, naming the files 1.mp4, 2.mp4 and
                // so on, and matches entry i - 1 of the address list.
                while (onlineVideoAddressData.hasNext() && !isReturn(info.getStatus())) {
                    String nextUrl = onlineVideoAddressData.nextUrl();
                    i++;

                    String filePath = (fileDir.endsWith(File.separator) ? fileDir : fileDir + File.separator) + i + ".mp4";


                    File file = new File(filePath);
                    boolean isContinue = false;
                    // Time of the last progress report, reset for each segment, so the first chunk
                    // of a segment reports at once.
                    long duration = 0;

                    long fileSize = 0;
                    // A file at least as large as its listed size counts as done and is skipped; a
                    // shorter one is resumed from its length. Example: 600 bytes on disk of 1000
                    // listed sends "Range: bytes=600-".
                    if (file.exists()) {
                        fileSize = file.length();

                        if (fileSize >= onlineVideoAddressData.getVideoAddrListBeans().get(i - 1).getFileSize()) {
                            continue;
                        } else {
                            isContinue = true;
                        }
                    }

                    InputStream inputStream = null;
                    FileOutputStream fout = null;
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(nextUrl).openConnection();

                        // A timeout throws into the catch below, which fails the whole task rather
                        // than only this segment.
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // 已有部分文件时断点续传
                        if (isContinue && fileSize > 0) {
                            conn.setRequestProperty("Range", "bytes=" + fileSize + "-");
                        }

                        // Append mode only for a ranged answer (206), so its bytes follow the ones
                        // already on disk; a server that ignores the range sends the whole segment
                        // (200), which rewrites the file.
                        fout = new FileOutputStream(filePath, conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

                        inputStream = conn.getInputStream();

                        byte[] buffer = new byte[1024];

                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            fout.write(buffer, 0, length);
                            totalLength += length;
                            // Progress goes out at most once a second, each time storing the
                            // running total in info; obj here is the DownloadInfo.
                            if ((System.currentTimeMillis() - duration > 1000)) {
                                duration = System.currentTimeMillis();
                                info.setCurrenLoad(totalLength);
                                if (uiHandler != null) {
                                    Message obtainMessage = uiHandler.obtainMessage();
                                    obtainMessage.what = 1000;
                                    obtainMessage.obj = info;
                                    uiHandler.sendMessage(obtainMessage);
                                }
                            }
                            // A stop or removal is seen between 1024-byte reads, leaving a partial
                            // file that the next run resumes with a Range request.
                            if (isReturn(info.getStatus())) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // An error on any segment sets status 32, which ends the outer loop, so no
                        // later segment is tried.
                        e.printStackTrace();
                        Logger.error(e);
                        Logger.debug("DownloadInfo.ERROR");
                        info.setStatus(32);
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fout != null) {
                                fout.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 任务被取消时删除下载目录
                if (info.getStatus() == 64) {
                    PlayFileUtil.deleteDirectory(fileDir);
                }
                // Status 4 here means the loop finished every segment. The task becomes 16, gets a
                // creation time and is saved as an info file in its folder before message 2000.
                if (info.getStatus() == 4) {
                    info.setStatus(16);
                    info.setCreatTimeStr(TimeUtil.getCurrentTime());
                    File infoFile = new File(info.getDir() + "info");
                    DOWNLOAD_DISK_CACHE.save(info, infoFile);
                    if (uiHandler != null) {
                        Message obtainMessage = uiHandler.obtainMessage();
                        obtainMessage.what = 2000;
                        obtainMessage.obj = info;
                        uiHandler.sendMessage(obtainMessage);
                    }
                } else if (info.getStatus() == 32) {
                    info.setStatus(32);
                    if (uiHandler != null) {
                        Message obtainMessage = uiHandler.obtainMessage();
                        obtainMessage.what = 3000;
                        obtainMessage.obj = info;
                        uiHandler.sendMessage(obtainMessage);
                    }
                } else {
                    // Stopped (8) and removed (64) tasks end here and only refresh the UI; a
                    // removed task's folder is already deleted.
                    if (uiHandler != null) {
                        Message obtainMessage = uiHandler.obtainMessage();
                        obtainMessage.what = 1000;
                        obtainMessage.obj = info;
                        uiHandler.sendMessage(obtainMessage);
                    }
                }
            } catch (Exception e) {
                // Failures outside the per-segment try, such as the address lookup, end here with
                // status 32 and message 3000.
                info.setStatus(32);
                if (uiHandler != null) {
                    Message obtainMessage = uiHandler.obtainMessage();
                    obtainMessage.what = 3000;
                    obtainMessage.obj = info;
                    uiHandler.sendMessage(obtainMessage);
                }
                System.out.println("下载中出现了异常:");

            } finally {
                // Reset on every exit from the try, including its early return, so resumeDownload
                // may queue this Command again.
                isRunning = false;
            }
        }

        public boolean isRunning() {
            return isRunning;
        }
    }

    /**
     * A bare message 1000 with no obj, sent after list or status changes so the UI can refresh.
     */
    private void handlerNotify() {
        if (uiHandler != null) {
            Message obtainMessage = uiHandler.obtainMessage();
            obtainMessage.what = 1000;
            uiHandler.sendMessage(obtainMessage);
        }
    }

    public ISdDiskCache<DownloadInfo> getDownloadDiskCache() {
        return DOWNLOAD_DISK_CACHE;
    }

    // 暂停、已完成、出错或已取消的任务不再继续下载
    private boolean isReturn(int status) {
        return status == 8 || status == 32 || status == 64 || status == 16;
    }
}
