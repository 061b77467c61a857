package com.melnodex.xgplayer.fm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.utils.HttpUtil;
import com.melnodex.xgplayer.utils.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FM directory at the server's address: categories, each category's stations and a station's
 * schedule. getFmTypeBeans blocks and keeps the stations of every category, so that
 * getFmNodesBeans answers on the UI thread with the same objects each time.
 */
public class FmGetData {
    private static FmGetData instance;
    private final HttpUtil httpUtil = new HttpUtil();
    private final Gson gson = new Gson();
    private final Map<String, List<FMNodesBean>> fmNodesBeans = new HashMap<String, List<FMNodesBean>>();

    public static synchronized FmGetData getInstance(Context context) {
        if (instance == null) {
            instance = new FmGetData();
        }
        return instance;
    }

    /**
     * The categories, with their stations kept; empty when the directory can't be read.
     */
    public List<FMTypeData> getFmTypeBeans() {
        List<FMTypeData> fmTypeBeans = new ArrayList<FMTypeData>();
        try {
            fmTypeBeans.addAll(read("fm/categories", new TypeToken<List<FMTypeData>>() {
            }));
            for (FMTypeData fmTypeData : fmTypeBeans) {
                List<FMNodesBean> nodes = read("fm/channels?categoryId=" + URLEncoder.encode(fmTypeData.getCategoryId(), "UTF-8"),
                        new TypeToken<List<FMNodesBean>>() {
                        });
                synchronized (this) {
                    fmNodesBeans.put(fmTypeData.getCategoryId(), nodes);
                }
            }
        } catch (IOException e) {
            Logger.error("fm directory", e);
        }
        return fmTypeBeans;
    }

    /**
     * The kept stations of a category, or an empty list.
     */
    public synchronized List<FMNodesBean> getFmNodesBeans(String categoryId) {
        List<FMNodesBean> nodes = fmNodesBeans.get(categoryId);
        return nodes == null ? new ArrayList<FMNodesBean>() : nodes;
    }

    /**
     * The programmes of a station on a date (yyyy-MM-dd), read now; blocks, empty on failure.
     */
    public List<FMNodesBean> getProgramBeans(String channelId, String date) {
        try {
            return read("fm/schedule?channelId=" + URLEncoder.encode(channelId, "UTF-8") + "&date=" + URLEncoder.encode(date, "UTF-8"),
                    new TypeToken<List<FMNodesBean>>() {
                    });
        } catch (IOException e) {
            Logger.error("fm schedule", e);
            return new ArrayList<FMNodesBean>();
        }
    }

    public synchronized void clear() {
        fmNodesBeans.clear();
    }

    private <T> List<T> read(String path, TypeToken<List<T>> type) throws IOException {
        List<T> list = gson.fromJson(httpUtil.getJson(Constant.SERVER_URL + path), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
