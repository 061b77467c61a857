/*
 * Plain holder of cached version and content strings; every field is public and starts as an empty
 * string rather than null, so readers can compare values without a null check.
 */
package com.melnodex.xgplayer.utils;

public class AdPublicConfigBean {

    public String videosourceVersion = "";  //缓存的视频源版本号   Formate示范：3.0
    public String selfadVersion = "";  //缓存的自主广告版本号
    public String dashangContent = "";  //缓存的打赏二维码名字
    public String wxgzhversion = "";  //缓存的微信公众号二维码名字
    public String goodPinglunVersion = "";  //缓存的评论好评版本
    public String onlineVideoParseVersion = "";
    public String baiduCpuId = "";
    public String qqKey = "";
    public String Information = "";  //缓存的赞助页问题版本
    public String fenxiangInfo = "";  //缓存的分享信息
    public String zhikouling = ""; //缓存的智能优化的直播源
}
