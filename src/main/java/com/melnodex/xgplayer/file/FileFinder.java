/*
 * Scans directory trees for files that DataUtil turns into DownloadInfo objects. Each object goes
 * into an all list and into one of the album, wx, qq or other lists, with a running getFileSize
 * total kept per list. startFind stores the roots and category paths, then doFind runs off the
 * caller's thread and submits one DirectoryRunner per root to a pool sized to the processor count.
 * Each runner queues its subdirectories as new tasks and handles its own files inline. As the pool
 * gives no completion signal, TimeoutChecker ends the search after two idle seconds and releases
 * the semaphore doFind waits on. doFind then copies the lists under the instance lock and passes
 * them to the listener on the UI thread.
 */
package com.melnodex.xgplayer.file;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FileFinderInfo;
import com.melnodex.xgplayer.pay.Linq;
import com.melnodex.xgplayer.utils.DataUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FileFinder {
    /**
     * Volatile because callers' threads, the doFind worker and the UI thread all read or write it.
     */
    private volatile boolean isFind;
    // root dir list to find files
    private List<String> rootDirs = new ArrayList<String>();

    /**
     * Running totals for the matching lists. They change only under the instance lock in
     * FileFinder.FileRunner and are zeroed by clearLocalSize.
     */
    private long albumLocalSize;
    private long wxLocalSize;
    private long elseLocalSize;
    private long qqLocalSize;
    private long allLocalSize;
    /**
     * A new semaphore with zero permits is created for each search. Only TimeoutChecker releases
     * it, so doFind's acquire returns only after the timeout fires.
     */
    private Semaphore isComplete;

    /**
     * Every task checks this between items. cancel, destroy and the timeout set it, and it is
     * cleared once results are delivered.
     */
    private AtomicBoolean stopSearch = new AtomicBoolean(false);
    /**
     * Held weakly so the finder does not keep the listener alive. If the listener has been
     * collected, results are dropped.
     */
    private WeakReference<FileFindListener> fileFindListenerWeakReference;
    private List<DownloadInfo> allLocalList = new ArrayList<>();
    private List<DownloadInfo> albumLocalList = new ArrayList<>();
    private List<DownloadInfo> wxLocalList = new ArrayList<>();
    private List<DownloadInfo> qqLocalList = new ArrayList<>();
    private List<DownloadInfo> elseLocalList = new ArrayList<>();
    /**
     * Category paths are lists of path fragments joined by separator; a file belongs to a category
     * when its absolute path contains any fragment. With an SD path of /sdcard, /sdcard/DCIM/a.mp4
     * is an album file.
     */
    private String albumPath = EnvironmentUtil.getSDPath()+"/DCIM";
    private String wxPath = EnvironmentUtil.getSDPath()+
            "/Tencent/MicroMsg,"+
            EnvironmentUtil.getSDPath()+
            "/tencent/MicroMsg,"+
            EnvironmentUtil.getSDPath()+
            "/Android/data/com.tencent.mm/MicroMsg";
    private String qqPath = EnvironmentUtil.getSDPath()+
            "/Tencent/MobileQQ,"+
            EnvironmentUtil.getSDPath()+
            "/tencent/MobileQQ";

    /**
     * Must match the commas used to join fragments here and in the paths given to startFind.
     */
    final String separator = ",";

    private ExecutorService fileExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Time of the latest progress from any task; TimeoutChecker measures idleness from it.
     */
    private AtomicLong lastUpdateTime = new AtomicLong(0);
    /**
     * Idle time in milliseconds before the search is ended.
     */
    private long timeout = 2000;

    public FileFinder() {
    }

    /**
     * 开始递归搜索文件
     */
    public void startFind(String albumPath, String qqPath, String wxPath, List<String> rootDirs) {
        // isFind refuses a second start until the completion callback clears it on the UI thread.
        // It is set here, on the caller's thread, so a second call at once is refused too.
        if (isFind) return;
        isFind = true;
        // These replace the category paths, and the given root list is kept by reference, not
        // copied.
        this.albumPath = albumPath;
        this.qqPath = qqPath;
        this.wxPath = wxPath;
        this.rootDirs = rootDirs;
        // Lists and totals are reset before the worker starts so nothing from an earlier search is
        // reported.
        clearList();
        clearLocalSize();
        ThreadUtil.runOnMulti(this::doFind);

    }

    /**
     * Adds this root to those already held and keeps the previous lists and totals, so results add
     * onto the last search.
     */
    public void startFind(String rootDirs) {
        if (isFind) return;
        isFind = true;
        this.rootDirs.add(rootDirs);
        ThreadUtil.runOnMulti(this::doFind);
    }

    public boolean getIsFind(){
        return isFind;
    }

    /**
     * Clearing the weak reference makes a running doFind find no listener, so it only resets its
     * flags.
     */
    public void destroy() {
        stopSearch.set(true);
        clearList();
        clearLocalSize();
        if (fileFindListenerWeakReference != null) {
            fileFindListenerWeakReference.clear();
        }

    }

    private void doFind() {
        isFind = true;
        // Set before the checker starts; otherwise an old timestamp would make it end the search
        // at once.
        lastUpdateTime.set(System.currentTimeMillis());
        isComplete = new Semaphore(0);
        // The checker gets its own thread, not the pool, so it keeps running while every pool
        // thread is busy.
        Executors.newSingleThreadExecutor().execute(new TimeoutChecker());
        for (String path : rootDirs) {
            if (stopSearch.get()) return;
            File rootFile = new File(path);
            // Roots that do not exist or are not directories are skipped without notice.
            if (rootFile.exists() && rootFile.isDirectory()) {
                addDirectoryScan(rootFile);
            }
        }
        try {
            // Waits for the checker's release, which comes only after two idle seconds, so even an
            // empty root list waits about that long.
            isComplete.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // setFileFindListener must have been called before startFind; otherwise the reference is
        // null here.
        FileFindListener listener = fileFindListenerWeakReference.get();
        // Copies taken under the lock that the file tasks add under, so a task still reading a
        // file when the timeout fired does not change what the listener gets.
        FileFinderInfo all, album, wx, qq, other;
        synchronized (this) {
            all = new FileFinderInfo(new ArrayList<>(allLocalList), allLocalSize);
            album = new FileFinderInfo(new ArrayList<>(albumLocalList), albumLocalSize);
            wx = new FileFinderInfo(new ArrayList<>(wxLocalList), wxLocalSize);
            qq = new FileFinderInfo(new ArrayList<>(qqLocalList), qqLocalSize);
            other = new FileFinderInfo(new ArrayList<>(elseLocalList), elseLocalSize);
        }
        if (listener != null)
            ThreadUtil.runOnUi(() -> {
                listener.onFindComplete(all, album, wx, qq, other);
                // Cleared after the callback, so a startFind issued inside onFindComplete is
                // refused. stopSearch is reset so the next search does not stop at once.
                isFind = false;
                stopSearch.set(false);
            });
        else {
            // Nobody takes the results (destroyed), but the finder can search again.
            isFind = false;
            stopSearch.set(false);
        }
    }



    /**
     * Walks a tree on the calling thread, submitting each file as its own pool task and recursing
     * into subdirectories that pass filterDirectory.
     */
    private void directoryScan(File rootDir) {
        lastUpdateTime.set(System.currentTimeMillis());
        // listFiles gives null when the directory cannot be read.
        File[] files = rootDir.listFiles(file -> file.isFile());
        if (files != null) {
            for (File f : files) {
                if(stopSearch.get()) return;
                fileExecutor.execute(new FileRunner(f));
            }
        }
        if(stopSearch.get()) return;
        File[] directories = rootDir.listFiles(file -> file.isDirectory());
        if (rootDir != null) {
            for (File directory : directories) {
                if(stopSearch.get()) return;
                if (filterDirectory(directory)) {
                    directoryScan(directory);
                }
            }
        }
    }

    /**
     * Each directory becomes a separate pool task. The timestamp is refreshed at submission so
     * queued work counts as progress.
     */
    private void addDirectoryScan(File rootDir) {
        lastUpdateTime.set(System.currentTimeMillis());
        fileExecutor.execute(new DirectoryRunner(rootDir));
    }


    /**
     * The list is rebuilt on every call, and filterDirectory compares exact absolute path strings,
     * so another spelling of the same folder is not excluded.
     */
    public List<String> getExcludeDirs() {
        return Arrays.asList(PathUtil.getRecoveredVideoDir(), PathUtil.getFileRecoverDir(), PathUtil.getRecoveredImageDir());
    }

    public void cancel() {
        stopSearch.set(true);
    }

    /**
     * Accepts every file. An override can reject files before DataUtil is consulted.
     */
    public boolean filterFile(ExtFile file) {
        return true;
    }

    public boolean filterDirectory(File file) {
        if (getExcludeDirs().contains(file.getAbsolutePath())) {
            return false;
        } else {
            return true;
        }
    }

    public FileFinder setFileFindListener(FileFindListener listener) {
        fileFindListenerWeakReference = new WeakReference<>(listener);
        return this;
    }

    /**
     * Each of these hooks adds the file's size to one total and returns the same object, so adding
     * and counting happen in one expression. Callers hold the instance lock.
     */
    protected DownloadInfo getAllTypeData(DownloadInfo file) {
        allLocalSize  += file.getFileSize();
        return file;
    }
    protected DownloadInfo getAlbumTypeData(DownloadInfo file) {
        albumLocalSize +=file.getFileSize();
        return file;
    }
    protected DownloadInfo getWxTypeData(DownloadInfo file) {
        wxLocalSize +=file.getFileSize();
        return file;
    }
    protected DownloadInfo getQQTypeData(DownloadInfo file) {
        qqLocalSize +=file.getFileSize();
        return file;
    }
    protected DownloadInfo getElseTypeData(DownloadInfo file) {
        elseLocalSize +=file.getFileSize();
        return file;
    }

    private class DirectoryRunner implements Runnable {
        private File dir;

        public DirectoryRunner(File dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            // An unreadable directory ends the task without updating lastUpdateTime.
            File[] files = dir.listFiles();
            if (files == null) return;
            Linq<File> linq = Linq.of(files);
            // Subdirectories are submitted first so other pool threads can start on them while
            // this thread handles the files.
            List<File> directories = linq.where(file -> file.isDirectory()).toList();
            for (File directory : directories) {
                if (stopSearch.get()) return;
                if (filterDirectory(directory)) {
                    addDirectoryScan(directory);
                }
            }
            List<File> fileList = linq.where(file -> file.isFile()).toList();
            for(File file :fileList){
                if(stopSearch.get()) return;
                FileRunner fileRunner = new FileRunner(file);
                // Called directly, not submitted, so the files of one directory are processed one
                // after another on this thread.
                fileRunner.run();
            }
        }
    }


    private class FileRunner implements Runnable {
        File f;

        public FileRunner(File f) {
            this.f = f;
        }

        @Override
        public void run() {
            try {
                lastUpdateTime.set(System.currentTimeMillis());
                String pathStr = f.getAbsolutePath();
                ExtFile file = new ExtFile(pathStr);
                if (filterFile(file)) {
                    DownloadInfo localInfo = DataUtil.getLocalData(pathStr);
                    // Files that DataUtil gives no data for are skipped without being counted.
                    if (localInfo == null)
                        return;
                    // The all list gets this copy, while the category lists receive localInfo
                    // itself.
                    DownloadInfo localData = new DownloadInfo(localInfo.getVid(), localInfo.getName(), localInfo.getDir(),
                            localInfo.getFileSize(), localInfo.getTd(), localInfo.getTimes(), localInfo.getCreatTimeStr(),
                            localInfo.getName_cid(), localInfo.getIndex(), localInfo.getCid_scal_small(), localInfo.getCid_scal_big(),
                            localInfo.getCid_thumbnail(), localInfo.getCid_bigThumbnail(), localInfo.getVid_scal_small(),
                            localInfo.getVid_scal_big(), localInfo.getVid_thumbnail(), localInfo.getVid_bigThumbnail(),
                            localInfo.getFileType(),localInfo.getAllTime());
                    localData.setCreateTime(localInfo.getCreateTime());
                    // Files of several folders are added from the pool's threads at once.
                    synchronized (FileFinder.this) {
                    allLocalList.add(getAllTypeData(localData));
                    // Album is tested before wx and qq, so a path matching several categories goes
                    // to the first match. Each file lands in exactly one category besides all.
                    if(isAlbumFile(pathStr)){
                        albumLocalList.add(getAlbumTypeData(localInfo));
                    }else if(isWxFile(pathStr)){
                        wxLocalList.add(getWxTypeData(localInfo));
                    }else if(isQQFile(pathStr)){
                        qqLocalList.add(getQQTypeData(localInfo));
                    }else {
                        elseLocalList.add(getElseTypeData(localInfo));
                    }
                    }

                }
            } catch (Exception e) {

                // A failure on one file is printed and that file is left out. Other files are
                // unaffected.
                e.printStackTrace();
            }

        }
    }

    private boolean isAlbumFile(String path){
        // For example, the fragment /sdcard/DCIM matches /sdcard/DCIM/Camera/x.jpg, and also any
        // path that contains it anywhere.
        String[] strings = albumPath.split(separator);
        for(String string:strings){
            if(path.contains(string)){
                return true;
            }
        }
        return false;
    }
    private boolean isQQFile(String path){
        String[] strings = qqPath.split(separator);
        for(String string:strings){
            if(path.contains(string)){
                return true;
            }
        }
        return false;
    }
    private boolean isWxFile(String path){
        String[] strings = wxPath.split(separator);
        for(String string:strings){
            if(path.contains(string)){
                return true;
            }
        }
        return false;
    }
    /**
     * Each old list is emptied for anyone still holding it. The listener's lists are copies, so
     * they are untouched.
     */
    private void clearList() {
        allLocalList.clear();
        allLocalList = new ArrayList<>();
        albumLocalList.clear();
        albumLocalList = new ArrayList<>();
        qqLocalList.clear();
        qqLocalList = new ArrayList<>();
        wxLocalList.clear();
        wxLocalList = new ArrayList<>();
        elseLocalList.clear();
        elseLocalList = new ArrayList<>();
    }

    private void clearLocalSize() {
        allLocalSize = 0;
        albumLocalSize  = 0;
        wxLocalSize  = 0;
        qqLocalSize  = 0;
        elseLocalSize  = 0;
    }

   public interface FileFindListener {
        void onFileFind(List<DownloadInfo> allFiles, List<DownloadInfo> albumFiles,List<DownloadInfo> wxFiles,List<DownloadInfo> qqFiles,List<DownloadInfo> elseFiles);

        /**
         * Called once per completed search on the UI thread, with copies of the lists and their
         * totals.
         */
        void onFindComplete(FileFinderInfo allInfo, FileFinderInfo albumInfo, FileFinderInfo wxInfo, FileFinderInfo qqInfo, FileFinderInfo otherInfo);
   }


    // ends the search once no progress has been made for the timeout period
    private class TimeoutChecker implements Runnable {
        @Override
        public void run() {
            // Polls every 500 ms, so the search ends between 2 and 2.5 seconds after the last
            // progress.
            while ((System.currentTimeMillis() - lastUpdateTime.get()) < timeout) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The stop flag is set before the release, so remaining tasks stop early while doFind
            // copies the lists.
            stopSearch.set(true);
            isComplete.release();
        }
    }

}
