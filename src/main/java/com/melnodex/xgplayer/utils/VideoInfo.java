package com.melnodex.xgplayer.utils;

/**
 * One online video platform of video.json (AppConfig.getVideoBean).
 */
public class VideoInfo {
    public String platform = "";
    public String name = "";
    public String playonbroswer = "";
    public String noadVideowebBaseUrl = "";
    public String imgUrl = "";
}
