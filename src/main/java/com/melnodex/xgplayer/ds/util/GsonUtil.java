/*
 * Turns any object into JSON text through one shared Gson instance.
 */
package com.melnodex.xgplayer.ds.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
