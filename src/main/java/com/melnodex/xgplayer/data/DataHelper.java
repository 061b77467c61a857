/*
 * Fetches page data for the player by calling into a class loaded at run time from a jar in the
 * app's cache directory. getInstance creates a single instance, and that instance builds the
 * DexClassLoader once. Each fetch method loads the helper class by name, makes a fresh instance,
 * finds the method of the same name by reflection, calls it with fields from a QueryParam, and
 * parses the returned JSON string with Gson into beans. Any failure along the way is printed and
 * returned as null.
 */
package com.melnodex.xgplayer.data;

import android.content.Context;

import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.bean.MediaDetailsBean;
import com.melnodex.xgplayer.bean.OnlineTable;
import com.melnodex.xgplayer.bean.OnlineVideoAddressData;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 描 述 : 有关页面数据的获取操作。
 */

public class DataHelper implements IData {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile DataHelper dataHelper;
    /**
     * Stays null if the constructor failed. Every fetch then throws a NullPointerException at
     * loadClass, and its catch turns that into a null result.
     */
    private DexClassLoader loader;
    //模块化逻辑处理
    public List<SlidingMenuInfo> getsSlidingBeans(String platform) {
        Gson gson = new Gson();
        try {
            // The class lookup and a new helper instance happen on every call; no helper object is
            // kept between calls.
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getsSlidingBeans", String.class);
            String json = (String) method.invoke(helper, platform);
            // The TypeToken keeps the List element type, which Gson needs in order to build
            // SlidingMenuInfo objects instead of generic maps.
            return gson.fromJson(json, new TypeToken<List<SlidingMenuInfo>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
    //Jar加载
    private DataHelper(Context context) {
        try {
            String dexPath = context.getCacheDir() + File.separator;
            String dexOutputPath = context.getCacheDir() + File.separator;
            ClassLoader localClassLoader = context.getClassLoader();
            // The jar is expected at cacheDir/videoparse.jar. The cache directory serves as both
            // the optimized-output directory and the native library search path.
            loader=new DexClassLoader(context.getCacheDir()+ File.separator+"videoparse.jar",dexOutputPath,dexPath, localClassLoader);
        } catch (Exception e) {
            System.out.println("初始化jar一场");
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton so the next getInstance call builds a new DexClassLoader; the context
     * argument is not used.
     */
    public static void ReleaseDataHelper(Context context){
        dataHelper=null;
    }

    /**
     * The first check skips locking once an instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two loaders. Only the first caller's
     * context is used.
     */
    public static DataHelper getInstance(Context context) {
        if (dataHelper == null) {
            synchronized (DataHelper.class) {
                if (dataHelper == null) {
                    dataHelper = new DataHelper(context);
                }
            }
        }
        return dataHelper;
    }

    public OnlineVideoAddressData getVideoAddrBeans(Context context, QueryParam queryParam, String ip) {
        OnlineVideoAddressData onlineVideoAddressData = null;
        Gson gson = new Gson();
        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            // getMethod needs these exact parameter types, and invoke must pass its arguments in
            // the same order: platform, context, vid, ip.
            Method method = classType.getMethod("getVideoAddrBeans", String.class, Context.class, String.class, String.class);
            String json = (String) method.invoke(helper, queryParam.getPlatform(), context, queryParam.getVid(), ip);
            onlineVideoAddressData = gson.fromJson(json, new TypeToken<OnlineVideoAddressData>() {
            }.getType());

            return onlineVideoAddressData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public OnlineVideoAddressData getVideoPlayAddrBeans(Context context, QueryParam queryParam, String ip) {
        OnlineVideoAddressData onlineVideoAddressData = null;
        Gson gson = new Gson();
        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            // Same call as getVideoAddrBeans, but aimed at the helper's getVideoPlayAddrBeans
            // method.
            Method method = classType.getMethod("getVideoPlayAddrBeans", String.class, Context.class, String.class, String.class);
            String json = (String) method.invoke(helper, queryParam.getPlatform(), context, queryParam.getVid(), ip);
            onlineVideoAddressData = gson.fromJson(json, new TypeToken<OnlineVideoAddressData>() {
            }.getType());

            return onlineVideoAddressData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MediaDataListBean> getVideoDataBeans(QueryParam queryParam) {
        Gson gson = new Gson();
        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getVideoDataBeans", String.class,String.class,String.class,String.class);
            // The helper method takes four Strings, so the filter bean is first serialized to its
            // own JSON string.
            String filterJson=new Gson().toJson(queryParam.getFilterBean());
            String json = (String) method.invoke(helper, queryParam.getPlatform(),queryParam.getAuto_id(),filterJson,queryParam.getPage_no());
            return gson.fromJson(json, new TypeToken<List<MediaDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public List<MediaDataListBean> getVideoMessageBeans(QueryParam queryParam) {


        Gson gson = new Gson();
        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getVideoMessageBeans", String.class, String.class);
            // Keyed by cid instead of auto_id. The result is parsed with the same list type as
            // getVideoDataBeans.
            String json = (String) method.invoke(helper, queryParam.getPlatform(), queryParam.getCid());
            return gson.fromJson(json, new TypeToken<List<MediaDataListBean>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取视频详情
     */
    public MediaDetailsBean getVideoDetailsBeans(QueryParam queryParam) {
        Gson gson = new Gson();
        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getVideoDetailsBeans", String.class, String.class);
            String json = (String) method.invoke(helper, queryParam.getPlatform(), queryParam.getCid());
            // Also keyed by platform and cid, but the JSON is parsed as one MediaDetailsBean, not
            // a list.
            return gson.fromJson(json, new TypeToken<MediaDetailsBean>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    public List<MediaDataListBean> getVideoSearchBeans(QueryParam queryParam) {


        Gson gson = new Gson();

        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getVideoSearchBeans", String.class, String.class, String.class);
            // Search passes the query text and the page number. getProgramSearchBeans below has
            // the same shape and differs only in which helper method it calls.
            String json = (String) method.invoke(helper, queryParam.getPlatform(), queryParam.getQuery(), queryParam.getPage_no());
            return gson.fromJson(json, new TypeToken<List<MediaDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public List<MediaDataListBean> getProgramSearchBeans(QueryParam queryParam) {


        Gson gson = new Gson();

        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getProgramSearchBeans", String.class, String.class, String.class);
            String json = (String) method.invoke(helper, queryParam.getPlatform(), queryParam.getQuery(), queryParam.getPage_no());
            return gson.fromJson(json, new TypeToken<List<MediaDataListBean>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public List<OnlineTable> getTables(QueryParam queryParam) {
        Gson gson = new Gson();

        try {
            Class<?> classType = loader.loadClass("com.yiyivideo.onlinevideoparsing.OnlineDataHelper");
            Object helper = classType.newInstance();
            Method method = classType.getMethod("getTables", String.class, String.class);
            String json = (String) method.invoke(helper, queryParam.getPlatform(), queryParam.getAuto_id());

            return gson.fromJson(json, new TypeToken<List<OnlineTable>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }
    public String getDownloadDir(Context context) {
        // Reads the DownLoadDir setting from the PlayerConfig preferences in private mode and
        // falls back to DEFAULT_DOWNLOAD_FOLDER. A trailing slash is added so callers can append
        // names directly: "a/b" becomes "a/b/".
        String download_dir = context.getSharedPreferences("PlayerConfig", 0).getString("DownLoadDir", DEFAULT_DOWNLOAD_FOLDER);
        if (!download_dir.endsWith("/")) {
            download_dir += "/";
        }
        return download_dir;
    }

}
