/*
 * Process-wide setup that runs once before any activity. It reads the version code and the
 * UMENG_APPKEY and UMENG_CHANNEL meta-data into AppConfig, sets parser and cache paths, and
 * configures the Baidu Cloud player and Fresco. It also restores the ISGiveHaoping flag from
 * "userinfo" preferences, starts UnusedDownLoadService, and points the payment nickname file at
 * the first usable storage directory. getContext exposes the application as a static, and getModel
 * and getName cache device strings on first use.
 */
package com.melnodex.xgplayer.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.melnodex.xgplayer.data.DownloadData;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.download.DownLoaderAPKUtil;
import com.melnodex.xgplayer.pay.UtilInitial;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ppareit.swiftp.FtpApp;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@TargetApi(9)
public class mApplication extends FtpApp implements IData {
    /**
     * This is assigned only after DownloadData.initAll(this) returns, so getContext() returns null
     * until that point in onCreate.
     */
    private static Context context;
    private final String ak = "YOUR_BAIDU_CLOUD_AK";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DownloadData.initAll(this);
        context = this;

        ApplicationInfo appInfo;
        try {
            // All three AppConfig assignments share this try block, so a NameNotFoundException
            // here leaves versioncode, APPKEY and Channel unchanged.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppConfig.versioncode = GetVersionCode(this);
            AppConfig.APPKEY = appInfo.metaData.getString("UMENG_APPKEY"); //获取Mainfestmeta-data中对应key的值
            AppConfig.Channel = appInfo.metaData.getString("UMENG_CHANNEL"); //获取Mainfestmeta-data中对应key的值
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UtilInitial.init(this);

        // The path lives in internal cache storage, joined with the platform separator.
        AppConfig.youkulibPath = getCacheDir() + File.separator + "videoparse.jar";
        AppConfig.GZHPath = DEFAULT_GZH_CACHE;
        // The key is set before any player instance is created elsewhere in the app.
        BDCloudMediaPlayer.setAK(ak);

        Fresco.initialize(this);
        System.out.println("重启Application");
        DownLoaderAPKUtil.getInstance();
        // Defaults to false when the key has never been stored.
        ADControl.ISGiveHaoping = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("ISGiveHaoping", false);

        Intent intent = new Intent();
        intent.setClass(this, UnusedDownLoadService.class);
        startService(intent);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        // If every directory lookup returns null, getDirectory yields "", and the path becomes
        // "/nick.txt".
        Constant.PAY_NICK_FILE_LOCAL_PATH = getDirectory() + "/nick.txt";
    }

    private String getDirectory() {
        File cacheFile = getDiskCacheFile(this);
        return cacheFile == null ? "" : cacheFile.getPath();
    }

    /**
     * Fallback order: external files (the Documents subfolder on Q and later, the root external
     * files dir before that), then external cache, then internal files, then internal cache. The
     * first non-null result wins.
     */
    private File getDiskCacheFile(Context context) {
        File cacheFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cacheFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            cacheFile = context.getExternalFilesDir("");
        }

        if (cacheFile == null) {
            cacheFile = context.getExternalCacheDir();
        }
        if (cacheFile == null) {
            cacheFile = context.getFilesDir();
        }
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    //获取版本号
    public String GetVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is returned as text, for example 42 becomes "42"; a failed
            // lookup returns "".
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the first non-loopback address, looks up its interface and hex-encodes the hardware
     * address. Any exception, including a null address or interface, is caught and leaves the
     * result as "".
     */
    private static String getLocalMacAddressFromIp(Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Each byte is masked with 0xFF to drop sign extension and padded to two hex digits: -1
     * becomes "ff" and 10 becomes "0a". The output length is therefore twice b.length, and the
     * buffer grows past its initial capacity as needed.
     */
    private static String byte2hex(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);
        String sTemp;
        for (int aB : b) {
            sTemp = Integer.toHexString(0xFF & aB);
            if (sTemp.length() == 1) {
                buffer.append("0");
                buffer.append(sTemp);
            } else {
                buffer.append(sTemp);
            }
        }
        return buffer.toString();
    }

    /**
     * Interfaces and their addresses are scanned in enumeration order, and the first non-loopback
     * one is returned, whether IPv4 or IPv6. If there is none, or a SocketException is thrown, the
     * result is null.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * An empty string marks "not computed yet", so each value is read from Build only once per
     * process.
     */
    private static String model = "";
    private static String name = "";

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            // Runs of whitespace collapse to a single "+" after trimming, so " Model X  2 "
            // becomes "Model+X+2".
            model = android.os.Build.MODEL.trim().replaceAll("\\s+", "+");
        }
        return model;
    }

    /**
     * 获取厂家
     */
    public static String getName() {
        if (TextUtils.isEmpty(name)) {
            // Only trimmed, so inner spaces in the brand are kept, unlike getModel.
            name = android.os.Build.BRAND.trim();
        }
        return name;
    }
}
