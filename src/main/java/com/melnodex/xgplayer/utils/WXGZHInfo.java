package com.melnodex.xgplayer.utils;

import java.io.Serializable;

/**
 * A WeChat official account of wxgzh.json (AppConfig.getWXGZHBeans); passed in intents as the
 * "wxgzhbean" extra.
 */
public class WXGZHInfo implements Serializable {
    public String displayName = "";
    public String id = "";
    public String type = "";
    public String introduction = "";
    public String thumb = "";
    public String url = "";
    /**
     * True when the QR image GZHPath + id + ".jpg" is on disk.
     */
    public boolean isPicExist;
}
