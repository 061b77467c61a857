/*
 * A lazily made singleton keeps a set of the urls in progress and a pool of two threads.
 * addDownload claims the url in the set, copies the response to a file on a pool thread, hands the
 * file to the installer, and releases the url whatever the outcome.
 */
package com.melnodex.xgplayer.download;

import com.melnodex.xgplayer.activity.mApplication;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an ad's apk (ad_apkurl) into the download folder, one task per url, then opens the
 * installer.
 */
public class DownLoaderAPKUtil implements IData {
    private static DownLoaderAPKUtil instance;
    /**
     * Guarded by its own lock, since both addDownload and the pool threads change it.
     */
    private final Set<String> downloading = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized DownLoaderAPKUtil getInstance() {
        if (instance == null) {
            instance = new DownLoaderAPKUtil();
        }
        return instance;
    }

    /**
     * @return false when this apk is already downloading
     */
    public boolean addDownload(final ADBean bean) {
        final String url = bean.getAd_apkurl();
        synchronized (downloading) {
            // add returns false when the url is already present, so a second tap during a download
            // starts nothing.
            if (!downloading.add(url)) {
                return false;
            }
        }
        executor.execute(() -> {
            // Named after the package, so a package name a.b gives a.b.apk in the download folder;
            // the url's hash is used only when the package name is null.
            File apk = new File(DEFAULT_DOWNLOAD_FOLDER, (bean.getAd_packagename() == null ? String.valueOf(url.hashCode()) : bean.getAd_packagename()) + ".apk");
            try {
                apk.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    connection.disconnect();
                }
                // Runs only after the copy has finished and the try block has closed both streams.
                PackageUtil.installNormal(mApplication.getContext(), apk.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no partial apk behind.
                apk.delete();
            } finally {
                synchronized (downloading) {
                    // Removed in every case, so the same url can be downloaded again later.
                    downloading.remove(url);
                }
            }
        });
        return true;
    }
}
