/*
 * Holds the app's remote configuration as static state and answers feature, ad-type and playback
 * questions from it. Init fetches each JSON document, keeps it only if it parses, caches the text
 * in the "AppConfig" SharedPreferences file, and then parses the cache into the static fields.
 * InitLocal does only that last parsing step. The public config must be fetched before the video,
 * self-ad, wxgzh and parser-jar steps, because those compare its version strings with versions
 * stored in preferences. The rest of the class mixes self ads and GDT ads into media lists and
 * opens a tapped self ad according to its type.
 */
package com.melnodex.xgplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.download.ADBean;
import com.melnodex.xgplayer.download.DownLoaderAPKUtil;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.melnodex.xgplayer.ui.AdGZHSeachActivity;
import com.melnodex.xgplayer.ui.LoadType;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
	/**
	 * Compared against the comma-separated lists in configBean, so callers must set it before any
	 * is* or get*Type check. While it still holds its initial empty value, an empty list splits
	 * into one empty entry, that entry matches, and the feature reads as hidden.
	 */
	public static String versioncode = "";
	/**
	 * Put in place of %s in the config URL path, so initConfigJson requests SERVER_URL +
	 * "videoapp1/" + APPKEY + "/config.json".
	 */
	public static String APPKEY = "";
	/**
	 * Key looked up inside the config's "channel" object. If that object exists but has no entry
	 * under this key, getConfigBean returns null.
	 */
	public static String Channel = "";
	/**
	 * Set by initConfigBean from the cached config text. It is null before that and after any
	 * parse failure, and every check below then returns a fixed default.
	 */
	public static ConfigBean configBean;
	/**
	 * Set by initPublicConfigBean. Its version strings gate the video, self-ad, wxgzh and
	 * parser-jar downloads, and all of those downloads are skipped while it is null.
	 */
	public static AdPublicConfigBean publicConfigBean;
	/**
	 * Base URLs that every fetch in this class tries in the order 1, 2, 3. As written, all three
	 * are Constant.SERVER_URL plus "videoapp1/", so each later attempt requests the same address
	 * again.
	 */
	private static final String  baseURL1 = Constant.SERVER_URL + "videoapp1/";
	private static final String  baseURL2 = Constant.SERVER_URL + "videoapp1/";
	private static final String  baseURL3 = Constant.SERVER_URL + "videoapp1/";
	
	/**
	 * Templates that String.format fills with APPKEY. Only the per-app config.json is fetched
	 * through them.
	 */
	private static final String  configbaseURL1 = baseURL1+"%s/";
	private static final String  configbaseURL2 = baseURL2+"%s/";
	private static final String  configbaseURL3 = baseURL3+"%s/";

	//清晰度
	public static boolean isshowHDPicture = true;

	/**
	 * File path the parser jar is written to. It must be set before initvideosourceVersion runs,
	 * because that method builds a File from it.
	 */
	public static String youkulibPath;
	/**
	 * Prefix joined directly to id + ".jpg" for wxgzh thumbnails, so it must end with its
	 * separator.
	 */
	public static String GZHPath;
	public static String[] qingxiduArray = { "标清", "高清", "超清", "1008P" };
	/**
	 * In-memory copies of the stored values. They read "1" until a Context getter or setter runs,
	 * while a Context getter with nothing stored returns and caches "2".
	 */
	private static String download_qingxidu = "1";
	private static String play_qingxidu = "1";
	/**
	 * Reads the stored download quality, falling back to "2" when nothing has been saved. It also
	 * refreshes the cache that the no-argument getter returns.
	 */
	public static String getDownload_qingxidu(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				"AppConfig", Context.MODE_PRIVATE);
		download_qingxidu = sPreferences.getString("download_qingxidu", 2 + "");
		return download_qingxidu;
	}

	public static String getDownload_qingxidu() {
		return download_qingxidu;
	}

	/**
	 * commit() writes synchronously on the calling thread. The cache is updated afterwards so that
	 * both getters agree.
	 */
	public static void setDownload_qingxidu(Context context,
			String qingxidu) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString("download_qingxidu", qingxidu);
		editor.commit();
		download_qingxidu = qingxidu;
	}
	
	/**
	 * Works like the download quality, with the key "play_qingxidu" and the fallback "2". The
	 * result is cached for the no-argument getter.
	 */
	public static String getPlay_Qingxidu(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		play_qingxidu = sp.getString("play_qingxidu",2+"");
		return play_qingxidu;
	}
	
	public static String getPlay_Qingxidu() {
		return play_qingxidu;
	}
	public static void setPlay_Qingxidu(Context context, String qingxidu) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("play_qingxidu", qingxidu);
		ed.commit();
		play_qingxidu = qingxidu;
	}
	public static List<DownloadInfo> downloadInfos = new ArrayList<>();
	/**
	 * Network path. Each step fetches, validates and caches its JSON and then parses the cache.
	 * The public-config step must run before the four version-gated steps that read
	 * publicConfigBean. The downloads block on network I/O, so this belongs on a background
	 * thread.
	 */
	public static void Init(Context context){
		initConfigJson(context);
		initPublicConfigJson(context);
		initVideoJson(context);
		initselfadJson(context);
		initwxgzhJson(context);
		initvideosourceVersion(context);
	}

	/**
	 * Offline path that rebuilds the same static fields from whatever JSON is already cached, with
	 * no version checks and no jar download. On a first run with nothing cached, configBean and
	 * publicConfigBean come out null and the lists come out empty.
	 */
	public static void InitLocal(Context context){
		initConfigBean(context);
		initPublicConfigBean(context);
		initVideoBean(context);
		initselfadBeans(context);
		initwxgzhBeans(context);

	}
	
	/*********************************配置文件************************************/
	/**
	 * 获取配置信息实体
	 * @param result 配置服务器返回的json数据
	 * @return 配置文件实体
	 */
	public static ConfigBean getConfigBean(String result){
		// Parses the config JSON into a new ConfigBean. It returns null for malformed input,
		// including an empty string, and when a "channel" object exists without an entry for
		// AppConfig.Channel. When "channel" is absent altogether, the bean is returned with only
		// the top-level fields filled. Keys that are missing or hold JSON null are skipped through
		// haveKey, so the bean keeps its own defaults for them.
		ConfigBean bean = new ConfigBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (haveKey(jsonObject, "updatemsg")) {
				JSONObject json = jsonObject.getJSONObject("updatemsg");

				bean.updatemsg.msg = json.optString("msg");
				
				bean.updatemsg.versioncode = json.optInt("versioncode");
				bean.updatemsg.url = json.optString("url");
				bean.updatemsg.packageName = json.optString("packageName");
			}
			// Each ad-id object is copied key by key into its map, so the map keys are whatever
			// names the server sends.
			if (haveKey(jsonObject, "ad_banner_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_banner_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_banner_idMap.put(key, json.getString(key));
				}
			}
			if (haveKey(jsonObject, "ad_ysbanner_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_ysbanner_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_ysbanner_idMap.put(key, json.getString(key));
				}
			}
			if (haveKey(jsonObject, "ad_kp_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_kp_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_kp_idMap.put(key, json.getString(key));
				}
			}
			if (haveKey(jsonObject, "ad_cp_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_cp_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_cp_idMap.put(key, json.getString(key));
				}
			}
			if (haveKey(jsonObject, "ad_tp_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_tp_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_tp_idMap.put(key, json.getString(key));
				}
			}
			if (haveKey(jsonObject, "ad_pos_id")) {
				JSONObject json = jsonObject.getJSONObject("ad_pos_id");
				Iterator<String> str = json.keys();
				while (str.hasNext()) {
					String key = str.next();
					bean.ad_pos_idMap.put(key, json.getString(key));
}
			}
			if (haveKey(jsonObject, "cpuidorurl")) {
				bean.cpuidorurl = jsonObject.getString("cpuidorurl");
			}
			// Per-channel switches. Each is a string that the is* and get*Type methods split on
			// commas. Only the object stored under AppConfig.Channel is read, and entries for
			// other channels are ignored.
			if (haveKey(jsonObject, "channel")) {
				JSONObject channelJson = jsonObject.getJSONObject("channel");
				if (!haveKey(channelJson,AppConfig.Channel)) {
					return null;
				}
					JSONObject channelConfig = channelJson
							.getJSONObject(AppConfig.Channel);
					if (haveKey(channelConfig, "nomeinvchannel")) {
						bean.nomeinvchannel = channelConfig
								.getString("nomeinvchannel");
					}
					if (haveKey(channelConfig, "nocpuadchannel")) {
						bean.nocpuadchannel = channelConfig
								.getString("nocpuadchannel");
					}
					if (haveKey(channelConfig, "nofenxiang")) {
						bean.nofenxiang = channelConfig.getString("nofenxiang");
					}
					if (haveKey(channelConfig, "nozhikouling")) {
						bean.nozhikouling = channelConfig
								.getString("nozhikouling");
					}
					if (haveKey(channelConfig, "nohaoping")) {
						bean.nohaoping = channelConfig.getString("nohaoping");
					}
					if (haveKey(channelConfig, "noadbannerchannel")) {
						bean.noadbannerchannel = channelConfig
								.getString("noadbannerchannel");
					}
					if (haveKey(channelConfig, "noadkpchannel")) {
						bean.noadkpchannel = channelConfig
								.getString("noadkpchannel");
					}
					if (haveKey(channelConfig, "noadtpchannel")) {
						bean.noadtpchannel = channelConfig
								.getString("noadtpchannel");
					}
					if (haveKey(channelConfig, "noadcpchannel")) {
						bean.noadcpchannel = channelConfig
								.getString("noadcpchannel");
					}
					if (haveKey(channelConfig, "noupdatechannel")) {
						bean.noupdatechannel = channelConfig
								.getString("noupdatechannel");
					}
					if (haveKey(channelConfig, "noselfadchannel")) {
						bean.noselfadchannel = channelConfig
								.getString("noselfadchannel");
					}
					if (haveKey(channelConfig, "noaddvideochannel")) {
						bean.noaddvideochannel = channelConfig
								.getString("noaddvideochannel");
					}
					if (haveKey(channelConfig, "noshowdschannel")) {
						bean.noshowdschannel = channelConfig
								.getString("noshowdschannel");
					}
					if (haveKey(channelConfig, "noadVideowebchannel")) {
						bean.noadVideowebchannel = channelConfig
								.getString("noadVideowebchannel");
					}
					if (haveKey(channelConfig, "noadposchannel")) {
						bean.noadposchannel = channelConfig
								.getString("noadposchannel");
					}
					if (haveKey(channelConfig, "nosearchpaychannel")) {
						bean.nosearchpaychannel = channelConfig
								.getString("nosearchpaychannel");
					}


					// Unlike its neighbours, this field is read with optString, so a missing key
					// stores "" instead of leaving the field as it was.
					bean.playonwebchannel = channelConfig
							.optString("playonwebchannel");

					if (haveKey(channelConfig, "nogzhchannel")) {
						bean.nogzhchannel = channelConfig
								.getString("nogzhchannel");
					}
					if (haveKey(channelConfig, "bannertype")) {
						bean.bannertype = channelConfig
								.getString("bannertype");
					}
					if (haveKey(channelConfig, "cptype")) {
						bean.cptype = channelConfig
								.getString("cptype");
					}
					if (haveKey(channelConfig, "kptype")) {
						bean.kptype = channelConfig
								.getString("kptype");
					}
					if (haveKey(channelConfig, "tptype")) {
						bean.tptype = channelConfig
								.getString("tptype");
					}
					if (haveKey(channelConfig, "postype")) {
						bean.postype = channelConfig
								.getString("postype");
					}

				}
				
		} catch (Exception e) {
			// Any JSON error throws the partly filled bean away, for example a non-object under
			// "updatemsg".
			return null;
		}
		return bean;
	}
	/**
	 * 获取配置信息实体
	 * @param result 配置服务器返回的json数据
	 * @return 配置文件实体
	 */
	public static AdPublicConfigBean getpublicConfigBean(String result){
		// Reads the flat public config, in which every field is optional. Any JSON error returns
		// null, including the empty string that an empty cache yields. initPublicConfigBean then
		// stores that null, which turns off the version-gated downloads.
		AdPublicConfigBean bean = new AdPublicConfigBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (haveKey(jsonObject, "videosourceVersion"))
			{
				bean.videosourceVersion = jsonObject.getString("videosourceVersion");
			}
			if (haveKey(jsonObject, "selfadVersion"))
			{
				bean.selfadVersion = jsonObject.getString("selfadVersion");
			}
			if (haveKey(jsonObject, "dashangContent"))
			{
				bean.dashangContent = jsonObject.getString("dashangContent");
			}
			if (haveKey(jsonObject, "wxgzhversion"))
			{
				bean.wxgzhversion = jsonObject.getString("wxgzhversion");
			}
			if (haveKey(jsonObject, "goodPinglunVersion"))
			{
				bean.goodPinglunVersion = jsonObject.getString("goodPinglunVersion");
			}
			
			
			if (haveKey(jsonObject, "onlineVideoParseVersion"))
			{
				bean.onlineVideoParseVersion = jsonObject.getString("onlineVideoParseVersion");
			}
			
			if (haveKey(jsonObject, "baiduCpuId"))
			{
				bean.baiduCpuId = jsonObject.getString("baiduCpuId");
			}
			if (haveKey(jsonObject, "qqKey"))
			{
				bean.qqKey = jsonObject.getString("qqKey");
			}
			if (haveKey(jsonObject, "Information"))
			{
				bean.Information = jsonObject.getString("Information");
			}
			if (haveKey(jsonObject, "fenxiangInfo"))
			{
				bean.fenxiangInfo = jsonObject.getString("fenxiangInfo");
			}
			if (haveKey(jsonObject, "zhikouling"))
			{
				bean.zhikouling = jsonObject.getString("zhikouling");
			}
			
			
			
		} catch (Exception e) {
			return null;
		}
		return bean;
	}

	/*********************************视频配置************************************/
	public static List<VideoInfo> videoBeans = new ArrayList<>();
	/**
	 * 获取视频配置信息实体
	 * @param result 视频配置服务器返回的json数据
	 * @return 页面配置实体列表
	 */
	public static List<VideoInfo> getVideoBean(String result) {
		// Builds one VideoInfo for each array element that has non-null platform, name and
		// playonbroswer, and skips the other elements. An error partway through keeps the entries
		// already added. Empty or non-array input gives an empty list, and the method never
		// returns null.
		List<VideoInfo> videoInfos = new ArrayList<>();
		try {

			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				VideoInfo videoInfo = new VideoInfo();
				
				if(!haveKey(jsonObject, "platform")){
					continue;
				}
				if(!haveKey(jsonObject, "name")){
					continue;
				}
				if(!haveKey(jsonObject, "playonbroswer")){
					continue;
				}
				
				videoInfo.platform = jsonObject.getString("platform");
				videoInfo.name = jsonObject.getString("name");
				videoInfo.playonbroswer = jsonObject.getString("playonbroswer");
				// The optional fields fall back to "" through optString. getnoadVideowebBaseUrl
				// calls contains on noadVideowebBaseUrl.
				videoInfo.noadVideowebBaseUrl = jsonObject.optString("noadVideowebBaseUrl");
				videoInfo.imgUrl = jsonObject.optString("imgUrl");
				
				
				videoInfos.add(videoInfo);
			}

		} catch (Exception e) {
		}
		return videoInfos;
	}

	/*********************************自己广告配置************************************/
	public static List<ADBean> selfadBeans = new ArrayList<ADBean>(); // 自定义广告列表
	/**
	 * Replaced as a whole by initwxgzhBeans. openAD reads the type of its first entry.
	 */
	public static List<WXGZHInfo> wxgzhBeans = new ArrayList<WXGZHInfo>(); // 微信公众号列表
	
	/**
	 * 获取自定义广告配置信息实体
	 * @param result 自定义广告配置服务器返回的json数据
	 * @return 自定义广告实体列表
	 */
	public static List<ADBean> getSelfAdBeans(String result) {
		// Creates one ADBean for each element, with no required keys. Missing strings become "",
		// missing ints 0 and missing booleans false. A missing scale keeps whatever ADBean already
		// holds, because the current getter value is passed to optDouble as its fallback.
		List<ADBean> adconfigs = new ArrayList<ADBean>();
		try {

			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ADBean adBean = new ADBean();
				adBean.setAd_name(jsonObject.optString("name"));
				adBean.setAd_description(jsonObject
						.optString("description"));
				adBean.setAd_iconurl(jsonObject.optString("iconurl"));
				adBean.setAd_iconscal((float) jsonObject.optDouble(
						"iconscal", adBean.getAd_iconscal()));
				adBean.setAd_thumbnail(jsonObject
						.optString("thumbnail"));
				adBean.setAd_thumbnailscal((float) jsonObject.optDouble(
						"thumbnailscal", adBean.getAd_thumbnailscal()));
				adBean.setAd_banner(jsonObject.optString("banner"));
				adBean.setAd_kp(jsonObject.optString("kp"));
				adBean.setAd_apkurl(jsonObject.optString("apkurl"));
				adBean.setAd_packagename(jsonObject
						.optString("packagename"));
				adBean.setAd_isConfirm(jsonObject
						.optBoolean("isConfirm"));

				// openAD branches on this value: 1 launches or downloads an app, 2 opens a link, 3
				// opens a wxgzh page, and any other value opens the browser.
				adBean.setAd_type(jsonObject.optInt("type"));
				adBean.setAd_versioncode(jsonObject.optInt("versioncode"));
				// Every entry from this list is tagged "ad", and the adTo* converters copy the tag
				// over.
				adBean.setAd_platform("ad");
				adconfigs.add(adBean);
			}

		} catch (Exception e) {
		}
		return adconfigs;
	}
	/**
	 * 获取微信公众号实体列表
	 * @param result 微信公众号配置服务器返回的json数据
	 * @return 微信公众号配置实体列表
	 */
	public static List<WXGZHInfo> getWXGZHBeans(String result) {
		// An element is skipped unless all six keys are present and non-null. isPicExist only
		// records whether the thumbnail file at GZHPath + id + ".jpg" existed at parse time, so
		// the list must be parsed again after pictures are downloaded.
		List<WXGZHInfo> wxgzhInfos = new ArrayList<WXGZHInfo>();
		try {

			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				WXGZHInfo info = new WXGZHInfo();
				if (!haveKey(jsonObject, "displayName")) {
					continue;
				}
				if (!haveKey(jsonObject, "introduction")) {
					continue;
				}
				if (!haveKey(jsonObject, "url")) {
					continue;
				}
				if (!haveKey(jsonObject, "id")) {
					continue;
				}
				if (!haveKey(jsonObject, "thumb")) {
					continue;
				}
				if (!haveKey(jsonObject, "type")) {
					continue;
				}
				info.displayName = jsonObject.getString("displayName");
				info.id = jsonObject.getString("id");
				info.type = jsonObject.getString("type");
				info.introduction = jsonObject.getString("introduction");
				info.thumb = jsonObject.getString("thumb");
				info.url = jsonObject.getString("url");
				File file = new File(GZHPath+info.id+".jpg");
				if (file.exists()) {
					info.isPicExist = true;
				}

				wxgzhInfos.add(info);
			}

		} catch (Exception e) {
		}
		return wxgzhInfos;
	}
	/**
	 * 获取配置信息JSON
	 * @param url 下载地址
	 */
	private static String getConfigJson(String url){
		// Fetches a URL and keeps the body only if getConfigBean accepts it. Returning "" tells
		// the caller to try the next base URL and keeps a bad response out of the cache. An
		// exception also yields "".
		String result = "";
		try {
			HttpUtil util = new HttpUtil();
			result = util.getJson(url);
			ConfigBean bean = getConfigBean(result);
			if (bean == null) {
				result = "";
			}
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 获取配置信息JSON
	 * @param url 下载地址
	 */
	private static String getPubConfigJson(String url){
		// Same validation as getConfigJson, but through getpublicConfigBean.
		String result = "";
		try {
			HttpUtil util = new HttpUtil();
			result = util.getJson(url);
			AdPublicConfigBean bean = getpublicConfigBean(result);
			if (bean == null) {
				result = "";
			}
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 联网获取广告配置列表信息
	 * @param context
	 */
	public static void initConfigJson(Context context) {
		// Tries the three config URLs in turn and stops at the first body that parses. The cache
		// is overwritten only on success, and initConfigBean parses the cache afterwards, so a
		// failed fetch leaves the previous config in effect.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = getConfigJson(String.format(configbaseURL1, APPKEY)+"config.json");
		if (result.isEmpty()) {
			result = getConfigJson(String.format(configbaseURL2, APPKEY)+"config.json");
		}
		if (result.isEmpty()) {
			result = getConfigJson(String.format(configbaseURL3, APPKEY)+"config.json");
		}
		if (!result.isEmpty()) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ConfigJson", result);
			editor.commit();
		}
		initConfigBean(context);
	}
	/**
	 * 联网获取公共配置信息
	 * @param context
	 */
	public static void initPublicConfigJson(Context context) {
		// Same fetch, validate and cache sequence for publicconfig.json, which sits directly under
		// the base URL without the APPKEY segment.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = getPubConfigJson(baseURL1+"publicconfig.json");
		if (result.isEmpty()) {
			result = getPubConfigJson(baseURL2+"publicconfig.json");
		}
		if (result.isEmpty()) {
			result = getPubConfigJson(baseURL3+"publicconfig.json");
		}
		if (!result.isEmpty()) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("publicConfigJson", result);
			editor.commit();
		}
		initPublicConfigBean(context);
	}
	/**
	 * 获取广告配置列表信息
	 * @param context
	 */
	public static void initConfigBean(Context context) {
		// Replaces configBean with a parse of the cached text. An empty cache parses to null, so
		// configBean becomes null instead of keeping an older value.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = sp.getString("ConfigJson", "");
		try {
			configBean = getConfigBean(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取公共配置信息
	 * @param context
	 */
	public static void initPublicConfigBean(Context context) {
		// Replaces publicConfigBean with a parse of the cached text, which gives null when the
		// cache is empty.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = sp.getString("publicConfigJson", "");
		try {
			publicConfigBean = getpublicConfigBean(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 获取配置信息JSON
	 * @param url 下载地址
	 */
	private static String getVideoJson(String url){
		// A response counts as valid only if it yields at least one usable VideoInfo.
		String result = "";
		try {
			HttpUtil util = new HttpUtil();
			result = util.getJson(url);
			List<VideoInfo> videoBeans = getVideoBean(result);
			if (videoBeans.size() == 0) {
				result = "";
			}
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 联网获取视频配置列表信息
	 * @param context
	 */
	public static void initVideoJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		// Fetches again only when the server's onlineVideoParseVersion is non-empty and differs
		// from the version stored after the last successful fetch. Example: server "5" and stored
		// "4" leads to a fetch that stores "5". A failed fetch stores nothing, so the next Init
		// tries again.
		if (publicConfigBean != null) {
			if (!"".equals(publicConfigBean.onlineVideoParseVersion) && !publicConfigBean.onlineVideoParseVersion.equals(sp.getString("onlineVideoParseVersion", ""))) {
				String result = getVideoJson(baseURL1+"video/video.json");
				if (result.isEmpty()) {
					result = getVideoJson(baseURL2+"video/video.json");
				}
				if (result.isEmpty()) {
					result = getVideoJson(baseURL3+"video/video.json");
				}
				if (!result.isEmpty()) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("VideoJson", result);
					editor.putString("onlineVideoParseVersion", publicConfigBean.onlineVideoParseVersion);
					editor.commit();
				}
			}
		}

		// Runs whether or not a fetch happened, so videoBeans is rebuilt from the cache on every
		// call.
		initVideoBean(context);
	}
	
	/**
	 * 从本地缓存读取视频配置列表
	 * @param context
	 */
	public static void initVideoBean(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = sp.getString("VideoJson", "");
		try {
			videoBeans = getVideoBean(result);
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 获取配置信息JSON
	 * @param url 下载地址
	 */
	private static String getSelfadJson(String url){
		// Only IOException is caught here, because getSelfAdBeans handles its own parse errors. A
		// response is kept when at least one element was parsed.
		String result = "";
		try {
			HttpUtil util = new HttpUtil();
			result = util.getJson(url);
			List<ADBean> bean = getSelfAdBeans(result);
			if (bean.size() == 0) {
				result = "";
			}
		} catch (IOException e) {
		}
		return result;
	}
	/**
	 * 联网获取自定义广告配置列表信息
	 * @param context
	 */
	public static void initselfadJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		if (publicConfigBean != null) {
			// Same version gate as the video list, checked against selfadVersion.
			if (!"".equals(publicConfigBean.selfadVersion) && !publicConfigBean.selfadVersion.equals(sp.getString("selfadVersion", ""))) {
				String result = getSelfadJson(baseURL1+"selfad/selfad.json");
				if (result.isEmpty()) {
					result = getSelfadJson(baseURL2+"selfad/selfad.json");
				}
				if (result.isEmpty()) {
					result = getSelfadJson(baseURL3+"selfad/selfad.json");
				}
				if (!result.isEmpty()) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("SelfadJson", result);
					editor.putString("selfadVersion", publicConfigBean.selfadVersion);
					editor.commit();
				}
			}
		}
		initselfadBeans(context);
	}
	/**
	 * 从本地缓存读取自定义广告列表
	 * @param context
	 */
	public static void initselfadBeans(Context context) {
		// Replaces selfadBeans with a parse of the cached self-ad JSON, which gives an empty list
		// when nothing is cached.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = sp.getString("SelfadJson", "");
		try {
			selfadBeans = getSelfAdBeans(result);
		} catch (Exception e) {
		}
	}
	/**
	 * 获取配置信息JSON
	 * @param url 下载地址
	 */
	private static String getWXGZHJson(String url){
		// Same validation pattern. The response must yield at least one complete wxgzh entry.
		String result = "";
		try {
			HttpUtil util = new HttpUtil();
			result = util.getJson(url);
			List<WXGZHInfo> bean = getWXGZHBeans(result);
			if (bean.size() == 0) {
				result = "";
			}
		} catch (IOException e) {
		}
		return result;
	}
	/**
	 * 联网获取公众号配置列表信息
	 * @param context
	 */
	public static void initwxgzhJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		if (publicConfigBean != null) {
			// When a new version is fetched successfully, every listed thumbnail is downloaded
			// before the JSON and the version are stored.
			if (!"".equals(publicConfigBean.wxgzhversion) && !publicConfigBean.wxgzhversion.equals(sp.getString("wxgzhversion", ""))) {
				String result = getWXGZHJson(baseURL1+"wxgzh/wxgzh.json");
				if (result.isEmpty()) {
					result = getWXGZHJson(baseURL2+"wxgzh/wxgzh.json");
				}
				if (result.isEmpty()) {
					result = getWXGZHJson(baseURL3+"wxgzh/wxgzh.json");
				}
				if (!result.isEmpty()) {
					List<WXGZHInfo>  wxgzhInfos = getWXGZHBeans(result);
					for (WXGZHInfo info : wxgzhInfos) {
						initGZHPic(info);
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("wxgzhJson", result);
					editor.putString("wxgzhversion", publicConfigBean.wxgzhversion);
					editor.commit();
				}
			}
		}

		// Runs on every call, even with no new version. Any cached entry whose picture file is
		// missing is downloaded again, which also retries pictures that failed earlier.
		List<WXGZHInfo>  wxgzhInfos = getWXGZHBeans(sp.getString("wxgzhJson", ""));
		for (WXGZHInfo info : wxgzhInfos) {
			File file = new File(GZHPath+info.id+".jpg");
			if (!file.exists()) {
				initGZHPic(info);
			}
		}
		// Parsed last, so that isPicExist sees the pictures downloaded above.
		initwxgzhBeans(context);
	}


	/**
	 * Tries the entry's own thumb URL first, then the three server copies at wxgzh/<id>.jpg. The
	 * file is deleted after each failure, so when every attempt fails no file is left and
	 * isPicExist stays false.
	 */
	private static void initGZHPic(WXGZHInfo info){
		try {
			downloadgzhjpg(info,info.thumb);
		}catch (Exception e){
			deleteFile(GZHPath+info.id+".jpg");
			try {
				downloadgzhjpg(info,baseURL1+"wxgzh/"+info.id+".jpg");
			}catch (Exception e1){
				deleteFile(GZHPath+info.id+".jpg");
				try {
					downloadgzhjpg(info,baseURL2+"wxgzh/"+info.id+".jpg");
				}catch (Exception e2){
					deleteFile(GZHPath+info.id+".jpg");
					try {
						downloadgzhjpg(info,baseURL3+"wxgzh/"+info.id+".jpg");
					}catch (Exception e3){
						deleteFile(GZHPath+info.id+".jpg");
					}
				}
			}

		}
	}
	/**
	 * 从本地缓存读取微信公众号列表
	 * @param context
	 */
	public static void initwxgzhBeans(Context context) {
		// Replaces wxgzhBeans with a parse of the cached JSON, checking each picture file at the
		// same time.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		String result = sp.getString("wxgzhJson", "");
		try {
			wxgzhBeans = getWXGZHBeans(result);
		} catch (Exception e) {
		}
	}
	/**
	 * 联网更新视频解析库
	 * @param context
	 */
	public static void initvideosourceVersion(Context context) {
		// Downloads the parser jar in two cases. The first is when the server version is non-empty
		// and differs from the stored one. The second is when the server version is non-empty and
		// the jar file is missing. If publicConfigBean is null, the first test fails and the
		// second builds a File from youkulibPath, so that path must already be set.
		SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
		boolean result = true;
		if ((publicConfigBean != null && !"".equals(publicConfigBean.videosourceVersion) && !publicConfigBean.videosourceVersion.equals(sp.getString("videosourceVersion", ""))) 
				|| ( !new File(youkulibPath).exists() && publicConfigBean != null && !"".equals(publicConfigBean.videosourceVersion))) {
			// Each attempt deletes the old jar before it downloads, so a failed attempt leaves no
			// jar behind.
			try {
				downloadjar(baseURL1+"video/videoparse.jar");
			} catch (Exception e1) {
				try {
					downloadjar(baseURL2+"video/videoparse.jar");
				} catch (Exception e2) {
					try {
						downloadjar(baseURL3+"video/videoparse.jar");
					} catch (Exception e3) {
						result = false;
					}
				}
			}
			// Success stores the server version. Failure deletes any partial jar and stores "",
			// which never equals a non-empty server version, so the next call tries again.
			if (result) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("videosourceVersion", publicConfigBean.videosourceVersion);
				editor.commit();
			}else{
				deleteFile(youkulibPath);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("videosourceVersion", "");
				editor.commit();
			}
		}
	}
	/**
	 * Best-effort delete. A missing file, a false result from delete and any exception are all
	 * ignored.
	 */
	public static void deleteFile(String path){

		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}catch (Exception e){

		}
	}
	/**
	 * 下载
	 * 1.视频源lib
	 * @param URL
	 * @throws Exception
	 */
	public static void downloadjar(String URL) throws Exception{

		// The old jar is removed before the new one is requested, so a refused or failed request
		// also leaves no jar at this path.
		deleteFile(youkulibPath);
			URL url = new URL(URL);
			// The app loads this library as code, so it comes over TLS only.
			if (!"https".equals(url.getProtocol())) {
				throw new IOException("videoparse.jar is fetched over https only: " + URL);
			}
			URLConnection conn = url.openConnection();
			conn.getContentLength();
			// try-with-resources closes both streams even when a read or write throws. The body is
			// copied in 1024-byte chunks until read returns -1.
			try (InputStream inStream = conn.getInputStream();
				 OutputStream os = new FileOutputStream(youkulibPath)) {
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inStream.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			}

	}
	public static void downloadgzhjpg(WXGZHInfo info,String URL) throws Exception{
		// Same download routine for one wxgzh picture, written to GZHPath + id + ".jpg". Unlike
		// downloadjar, it does not check the URL scheme.
		deleteFile(GZHPath+info.id+".jpg");
			URL url = new URL(URL);
			URLConnection conn = url.openConnection();
			conn.getContentLength();
			try (InputStream inStream = conn.getInputStream();
				 OutputStream os = new FileOutputStream(GZHPath+info.id+".jpg")) {
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inStream.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			}

	}
	/**
	 * Treats a key that holds JSON null the same as a missing key, so the getters above are
	 * reached only for real values.
	 */
	private static boolean haveKey(JSONObject jsonObject, String key) {
		return jsonObject.has(key) && !jsonObject.isNull(key);
	}
	
	
	
	//*************************************************************************************//
	/**
	 * 是否显示打赏
	 * @return
	 */
	public static boolean isShowDs(){
		// Returns false only when versioncode exactly matches an entry in noshowdschannel. Entries
		// are not trimmed, so the list "12, 15" does not hide version 15, because that entry is "
		// 15". This is one of the two list checks that default to true when no config is loaded.
		if (configBean == null) {
			return true;
		}
		String channels = configBean.noshowdschannel;
		String[] arr = channels.split(",");
		for (String noshowdschannel : arr) {
			if (noshowdschannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示在线视频
	 * @return
	 */
	public static boolean isShowOnlineVideo(){
		// Same list test on noaddvideochannel. It defaults to false while configBean is null.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noaddvideochannel;
		String[] arr = channels.split(",");
		for (String noaddvideochannel : arr) {
			if (noaddvideochannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示微信公众号
	 * @return
	 */
	public static boolean isShowWXGZH(){
		// Same list test on nogzhchannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.nogzhchannel;
		String[] arr = channels.split(",");
		for (String nogzhchannel : arr) {
			if (nogzhchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 显示网站广告
	 * @return
	 */
	public static boolean isShowCpuWeb(){
		// The other check that defaults to true without a config. It uses nocpuadchannel.
		if (configBean == null) {
			return true;
		}
		String channels = configBean.nocpuadchannel;
		String[] arr = channels.split(",");
		for (String nocpuadchannel : arr) {
			if (nocpuadchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示分享
	 * @return
	 */
	public static boolean isFengxiang(){
		// List test on nofenxiang, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.nofenxiang;
		String[] arr = channels.split(",");
		for (String nofenxiang : arr) {
			if (nofenxiang.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否复制指控令
	 * @return
	 */
	public static boolean isCopyZhikouling(){
		// List test on nozhikouling, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.nozhikouling;
		String[] arr = channels.split(",");
		for (String nozhikouling : arr) {
			if (nozhikouling.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示好评
	 * @return
	 */
	public static boolean isShowHaoPing(){
		// List test on nohaoping, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.nohaoping;
		String[] arr = channels.split(",");
		for (String nohaoping : arr) {
			if (nohaoping.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示banner广告
	 * @return
	 */
	public static boolean isShowBanner(){
		// List test on noadbannerchannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noadbannerchannel;
		String[] arr = channels.split(",");
		for (String noadbannerchannel : arr) {
			if (noadbannerchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示开屏广告
	 * @return
	 */
	public static boolean isShowKP(){
		// List test on noadkpchannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noadkpchannel;
		String[] arr = channels.split(",");
		for (String noadkpchannel : arr) {
			if (noadkpchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示退屏广告
	 * @return
	 */
	public static boolean isShowTP(){
		// List test on noadtpchannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noadtpchannel;
		String[] arr = channels.split(",");
		for (String noadtpchannel : arr) {
			if (noadtpchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示插屏广告
	 * @return
	 */
	public static boolean isShowCP(){
		// List test on noadcpchannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noadcpchannel;
		String[] arr = channels.split(",");
		for (String noadcpchannel : arr) {
			if (noadcpchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示app自动升级
	 * @return
	 */
	public static boolean isShowUpdate(){
		// List test on noupdatechannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noupdatechannel;
		String[] arr = channels.split(",");
		for (String noupdatechannel : arr) {
			if (noupdatechannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否显示自定义广告
	 * @return
	 */
	public static boolean isShowSelfAD(){
		// List test on noselfadchannel. It also gates all four getMIX* methods.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noselfadchannel;
		String[] arr = channels.split(",");
		for (String noselfadchannel : arr) {
			if (noselfadchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 视频不用临时网址播放
	 * @return
	 */
	public static boolean isNoadVideoweb(String platform){
		// Entries in this list are platform:versioncode pairs, and entries without exactly one
		// colon are ignored. A matching pair returns false, so listing a platform turns the base
		// URL off for that version. Example: with the list "a:12,b:15", platform "b" and
		// versioncode "15", the result is false.
		if (configBean == null ) {
			return false;
		}
		if (TextUtils.isEmpty(platform)) {
			return false;
		}
		String channels = configBean.noadVideowebchannel;
		String[] arr = channels.split(",");
		for (String noadVideochannel : arr) {
			String[] arr2 = noadVideochannel.split(":");
			if (arr2.length == 2) {
				String platformTmp = arr2[0];
				String platformVersionCode = arr2[1];
				if (platform.equals(platformTmp) && versioncode.equals(platformVersionCode)) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Wraps onlineurl in the platform's noadVideowebBaseUrl only when isNoadVideoweb is true and
	 * the template contains %s. Only the first VideoInfo whose platform matches is considered.
	 * Example: template "p?u=%s" and onlineurl "v1" give "p?u=v1". In every other case the URL is
	 * returned unchanged.
	 */
	public static String getnoadVideowebBaseUrl(String platform,String onlineurl){
		if (videoBeans == null || videoBeans.size() == 0) {
			return onlineurl;
		}
		if (TextUtils.isEmpty(platform)) {
			return onlineurl;
		}
		if (!isNoadVideoweb(platform)) {
			return onlineurl;
		}else{
			for (VideoInfo videoInfo : videoBeans) {
				if (videoInfo.platform.equals(platform)) {
					if (videoInfo.noadVideowebBaseUrl.contains("%s")) {
						return String.format(videoInfo.noadVideowebBaseUrl, onlineurl);
					}else{
						return onlineurl;
					}
				}
			}
			return onlineurl;
		}	
	}
	
	//播放页联网
	public static boolean isPlayOnweb(String platform){
		// Checks the video list first. The first entry for this platform decides, returning true
		// if its playonbroswer is "1", and the loop stops there either way. Otherwise the method
		// searches playonwebchannel for a platform:versioncode pair. An empty video list returns
		// false before that channel list is consulted.
		System.out.println("当前频道:"+platform);
		if (videoBeans == null || videoBeans.size() == 0) {
			return false;
		}
		if (TextUtils.isEmpty(platform)) {
			return false;
		}
		for (VideoInfo videoInfo : videoBeans) {
			if (videoInfo.platform.equals(platform)) {
				if ("1".equals(videoInfo.playonbroswer)) {
					return true;
				}
				break;
			}
		}
		
		if (configBean == null ) {
			return false;
		}
		String channels = configBean.playonwebchannel;
		String[] arr = channels.split(",");
		for (String playOnChannel : arr) {
			String[] arr2 = playOnChannel.split(":");
			if (arr2.length == 2) {
				String platformTmp = arr2[0];
				String platformVersionCode = arr2[1];
				if (platform.equals(platformTmp) && versioncode.equals(platformVersionCode)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Type lists use versioncode:type pairs, the reverse order of the platform lists. Example:
	 * with "12:self,15:gdtmb" and versioncode "15", the result is "gdtmb". Both the no-config case
	 * and the no-match case return "gdt".
	 */
	public static String getKPType(){
		if (configBean == null) {
			return "gdt";
		}
		String channels = configBean.kptype;
		String[] arr = channels.split(",");
		for (String typeTMP : arr) {
			String[] arr2 = typeTMP.split(":");
			if (arr2.length == 2) {
				String versioncodeType = arr2[0];
				String adtype = arr2[1];
				if (versioncode.equals(versioncodeType)) {
					return adtype;
				}
			}
		}
		return "gdt";
	}
	/**
	 * Returns "" while configBean is null, but "gdt2" when the list has no entry for this version.
	 */
	public static String getTPType(){
		if (configBean == null) {
			return "";
		}
		String channels = configBean.tptype;
		String[] arr = channels.split(",");
		for (String typeTMP : arr) {
			String[] arr2 = typeTMP.split(":");
			if (arr2.length == 2) {
				String versioncodeType = arr2[0];
				String adtype = arr2[1];
				if (versioncode.equals(versioncodeType)) {
					return adtype;
				}
			}
		}
		return "gdt2";
	}
	/**
	 * Returns "gdt2" both when there is no config and when there is no match.
	 */
	public static String getCPType(){
		if (configBean == null) {
			return "gdt2";
		}
		String channels = configBean.cptype;
		String[] arr = channels.split(",");
		for (String typeTMP : arr) {
			String[] arr2 = typeTMP.split(":");
			if (arr2.length == 2) {
				String versioncodeType = arr2[0];
				String adtype = arr2[1];
				if (versioncode.equals(versioncodeType)) {
					return adtype;
				}
			}
		}
		return "gdt2";
	}
	/**
	 * Same pair lookup on bannertype. Both fallbacks are "gdt2".
	 */
	public static String getBannerType(){
		if (configBean == null) {
			return "gdt2";
		}
		String channels = configBean.bannertype;
		String[] arr = channels.split(",");
		for (String typeTMP : arr) {
			String[] arr2 = typeTMP.split(":");
			if (arr2.length == 2) {
				String versioncodeType = arr2[0];
				String adtype = arr2[1];
				if (versioncode.equals(versioncodeType)) {
					return adtype;
				}
			}
		}
		return "gdt2";
	}

	
	
	
	
	
	
	/**
	 * Bounds passed to RandomUtil.getRandomInterval for the first GDT ad slot. The history methods
	 * use the AD_ pair and the paged list methods use the MB_ pair.
	 */
	public static int AD_MIN_INTERVAL = 8, AD_MAX_INTERVAL = 10; // 设置一个随机区间
	public static int MB_AD_MIN_INTERVAL = 2, MB_AD_MAX_INTERVAL = 10; // 设置一个随机区间

	public static int  AD_COUNT = 10;
	/**
	 * Type tags set on inserted items. AD_GDT marks native ad data, and AD_GDTMB marks express ad
	 * views.
	 */
	public static String AD_GDT = "gdt", 
			AD_SELF = "self", AD_GDTMB = "gdtmb";
	public static float AD_percent = 0.1f;
	
	
	
	/**
	 * Returns count distinct integers from [0, maxValue), sorted in ascending order, by drawing
	 * until enough unique values have come up. count must not exceed maxValue, or the loop cannot
	 * finish. Example: count 2 and maxValue 5 might give [1, 3].
	 */
	private static List<Integer> GetRandomList(int count, int maxValue) { 
	    Random ran = new Random(); 
	    List<Integer> intList = new ArrayList<Integer>(); 
	    while (intList.size() < count){ 
	        int ranInt = ran.nextInt(maxValue); 
	        if (!intList.contains(ranInt)){ 
	            intList.add(ranInt); 
	        } 
	    } 
	    Collections.sort(intList); 
	    return intList; 
	}
	/**
	 * True when packageName matches the package of any configured self ad. The device's installed
	 * packages are not checked. Through TextUtils.equals, a null name matches an ad whose package
	 * is also null.
	 */
	public static Boolean isInstallSelfAD(String packageName){
		for (ADBean bean : selfadBeans) {
			if(TextUtils.equals(packageName, bean.getAd_packagename())){
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否显示原生广告
	 * @return
	 */
	public static boolean isShowPosAD(){
		// List test on noadposchannel. It gates all four GDT insertion methods.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.noadposchannel;
		String[] arr = channels.split(",");
		for (String noselfadchannel : arr) {
			if (noselfadchannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 搜索页付款
	 * @return
	 */
	public static boolean isSearchPay(){
		// List test on nosearchpaychannel, defaulting to false.
		if (configBean == null) {
			return false;
		}
		String channels = configBean.nosearchpaychannel;
		String[] arr = channels.split(",");
		for (String nosearchpaychannel : arr) {
			if (nosearchpaychannel.equals(versioncode)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Same pair lookup on postype. Both fallbacks are "", unlike the other type getters.
	 */
	public static String getPOSType(){
		if (configBean == null) {
			return "";
		} 
		String channels = configBean.postype;
		String[] arr = channels.split(",");
		for (String typeTMP : arr) {
			String[] arr2 = typeTMP.split(":");
			if (arr2.length == 2) {
				String versioncodeType = arr2[0];
				String adtype = arr2[1];
				if (versioncode.equals(versioncodeType)) {
					return adtype;
				}
			}
		}
		return "";
	}
	/**
	 * Picks up to count self ads whose apps are not installed. If count covers every candidate,
	 * all of them are returned in list order. Otherwise GetRandomList picks count distinct sorted
	 * indices, so the chosen ads keep their original order; with 5 candidates and count 2,
	 * candidates 1 and 3 might be returned. Each returned ad is logged through MobclickAgent as
	 * event titleString, with showAsView set to the ad's name.
	 */
	public static List<ADBean> GetSelfADByCount(Context context, int count, String titleString){
		List<ADBean> rList = new ArrayList<ADBean>();
		List<ADBean> unInstallADlist = new ArrayList<ADBean>();
		for (ADBean ad : AppConfig.selfadBeans) {
			if (!PackageUtil.isInstallApp(context, ad.getAd_packagename())) {
				unInstallADlist.add(ad); 
			}
		}

		if (count >= unInstallADlist.size()) {
			rList.addAll(unInstallADlist); 
		}else{
			List<Integer> adPos = AppConfig.GetRandomList(count, unInstallADlist.size()); 
			for (Integer i : adPos) {
				rList.add(unInstallADlist.get(i));
			}
		}
		
		for (ADBean ad : rList) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("showAsView", ad.getAd_name());
			MobclickAgent.onEvent(context, titleString, map);
		}
		return rList;
	}
	/**
	 * Copies the ad fields into a DownloadInfo so the ad can sit in a download list. The three
	 * converters below do the same for their bean types.
	 */
	public static DownloadInfo adToDownloadInfo(ADBean adbean){
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setAd_name(adbean.getAd_name());
		downloadInfo.setAd_description(adbean.getAd_description());
    	downloadInfo.setAd_iconurl(adbean.getAd_iconurl());
    	downloadInfo.setAd_thumbnail(adbean.getAd_thumbnail());
    	downloadInfo.setAd_iconscal(adbean.getAd_iconscal());
    	downloadInfo.setAd_thumbnailscal(adbean.getAd_thumbnailscal());
    	downloadInfo.setAd_thumbnail(adbean.getAd_thumbnail());
    	downloadInfo.setAd_apkurl(adbean.getAd_apkurl());
    	downloadInfo.setAd_packagename(adbean.getAd_packagename());
    	downloadInfo.setAd_isConfirm(adbean.isAd_isConfirm());
    	downloadInfo.setAd_type(adbean.getAd_type());
		downloadInfo.setAd_versioncode(adbean.getAd_versioncode());
		downloadInfo.setAd_platform(adbean.getAd_platform());
		return downloadInfo;
	}
	public static HistoryBean adToHistoryBean(ADBean adbean){
		HistoryBean historyBean = new HistoryBean();
		historyBean.setAd_name(adbean.getAd_name());
		historyBean.setAd_description(adbean.getAd_description());
    	historyBean.setAd_iconurl(adbean.getAd_iconurl());
    	historyBean.setAd_thumbnail(adbean.getAd_thumbnail());
    	historyBean.setAd_iconscal(adbean.getAd_iconscal());
    	historyBean.setAd_thumbnailscal(adbean.getAd_thumbnailscal());
    	historyBean.setAd_thumbnail(adbean.getAd_thumbnail());
    	historyBean.setAd_apkurl(adbean.getAd_apkurl());
    	historyBean.setAd_packagename(adbean.getAd_packagename());
    	historyBean.setAd_isConfirm(adbean.isAd_isConfirm());
    	historyBean.setAd_type(adbean.getAd_type());
		historyBean.setAd_versioncode(adbean.getAd_versioncode());
		historyBean.setAd_platform(adbean.getAd_platform());
		return historyBean;
	}
	public static FavoriteBean adToFavoriteBean(ADBean adbean){
		FavoriteBean favoriteBean = new FavoriteBean();
		favoriteBean.setAd_name(adbean.getAd_name());
		favoriteBean.setAd_description(adbean.getAd_description());
		favoriteBean.setAd_iconurl(adbean.getAd_iconurl());
		favoriteBean.setAd_thumbnail(adbean.getAd_thumbnail());
		favoriteBean.setAd_iconscal(adbean.getAd_iconscal());
		favoriteBean.setAd_thumbnailscal(adbean.getAd_thumbnailscal());
		favoriteBean.setAd_thumbnail(adbean.getAd_thumbnail());
		favoriteBean.setAd_apkurl(adbean.getAd_apkurl());
		favoriteBean.setAd_packagename(adbean.getAd_packagename());
		favoriteBean.setAd_isConfirm(adbean.isAd_isConfirm());
		favoriteBean.setAd_type(adbean.getAd_type());
		favoriteBean.setAd_versioncode(adbean.getAd_versioncode());
		favoriteBean.setAd_platform(adbean.getAd_platform());
		return favoriteBean;
	}
	public static MediaDataListBean adToVideoDataListBean(ADBean adbean){
		MediaDataListBean mediaDataListBean = new MediaDataListBean();
		mediaDataListBean.setAd_name(adbean.getAd_name());
		mediaDataListBean.setAd_description(adbean.getAd_description());
		mediaDataListBean.setAd_iconurl(adbean.getAd_iconurl());
		mediaDataListBean.setAd_thumbnail(adbean.getAd_thumbnail());
		mediaDataListBean.setAd_iconscal(adbean.getAd_iconscal());
		mediaDataListBean.setAd_thumbnailscal(adbean.getAd_thumbnailscal());
		mediaDataListBean.setAd_apkurl(adbean.getAd_apkurl());
		mediaDataListBean.setAd_packagename(adbean.getAd_packagename());
		mediaDataListBean.setAd_isConfirm(adbean.isAd_isConfirm());
		mediaDataListBean.setAd_type(adbean.getAd_type());
		mediaDataListBean.setAd_versioncode(adbean.getAd_versioncode());
		mediaDataListBean.setAd_platform(adbean.getAd_platform());
		return mediaDataListBean;
	}
	
	/**
	 * Fraction of a list's length that the getMIX* methods turn into self ads.
	 */
	public static float decimal = 0.1f;

	/**
	 * Returns the input list itself when self ads are off, and a new list otherwise. The ad count
	 * is floor(size × decimal), but at least one for a non-empty list: 25 items give 2, 5 items
	 * give 1, and 0 items give 0. GetSelfADByCount may return fewer ads than requested.
	 */
	public static List<FavoriteBean> getMIXFavoriteBeans(Context context, List<FavoriteBean> mediaList){
		if (!AppConfig.isShowSelfAD()) {
			return mediaList;
		}
		int needADcount = (int)(mediaList.size() * AppConfig.decimal);
		if (needADcount == 0 && mediaList.size() != 0) {
			needADcount = 1;
		}
		List<ADBean> adlist = AppConfig.GetSelfADByCount(context, needADcount, "yuansheng_count");
		List<FavoriteBean> mixList = new ArrayList<>();
		// Ad slots are drawn from the combined length, so they always fit. The loop walks every
		// combined index, taking the next ad at a drawn slot and the next media item otherwise, so
		// both sources keep their order. Example: 5 items, 1 ad and slots [3] give m0 m1 m2 ad m3
		// m4.
		List<Integer> PosList = AppConfig.GetRandomList(adlist.size(), mediaList.size()+adlist.size()); 
		int poscount = 0;
		int needcount = 0;
		for (int i = 0; i < mediaList.size()+adlist.size() ;i++) {
			if (PosList.contains(i)) {
				mixList.add(AppConfig.adToFavoriteBean(adlist.get(poscount)));
				poscount = poscount + 1;
			}else{
				mixList.add(mediaList.get(needcount));
				needcount = needcount + 1;
			}
		}
		return mixList;
	}
	/**
	 * Same mixing as getMIXFavoriteBeans, with the ads converted by adToHistoryBean.
	 */
	public static List<HistoryBean> getMIXHistoryBeans(Context context, List<HistoryBean> mediaList){
		if (!AppConfig.isShowSelfAD()) {
			return mediaList;
		}
		int needADcount = (int)(mediaList.size() * AppConfig.decimal);
		if (needADcount == 0 && mediaList.size() != 0) {
			needADcount = 1;
		}

		List<ADBean> adlist = AppConfig.GetSelfADByCount(context, needADcount, "yuansheng_count");
		List<HistoryBean> mixList = new ArrayList<>();
		List<Integer> PosList = AppConfig.GetRandomList(adlist.size(), mediaList.size()+adlist.size()); 
		int poscount = 0;
		int needcount = 0;
		for (int i = 0; i < mediaList.size()+adlist.size() ;i++) {
			if (PosList.contains(i)) {
				mixList.add(AppConfig.adToHistoryBean(adlist.get(poscount)));
				poscount = poscount + 1;
			}else{
				mixList.add(mediaList.get(needcount));
				needcount = needcount + 1;
			}
		}
		return mixList;
	}

	/**
	 * Same mixing as getMIXFavoriteBeans, with the ads converted by adToDownloadInfo.
	 */
	public static List<DownloadInfo> getMIXDownloadListBeans(Context context, List<DownloadInfo> mediaList){
		if (!AppConfig.isShowSelfAD()) {
			return mediaList;
		}
		int needADcount = (int)(mediaList.size() * AppConfig.decimal);
		if (needADcount == 0 && mediaList.size() != 0) {
			needADcount = 1;
		}

		List<ADBean> adlist = AppConfig.GetSelfADByCount(context, needADcount, "yuansheng_count");
		List<DownloadInfo> mixList = new ArrayList<>();
		List<Integer> PosList = AppConfig.GetRandomList(adlist.size(), mediaList.size()+adlist.size()); 
		int poscount = 0;
		int needcount = 0;
		for (int i = 0; i < mediaList.size()+adlist.size() ;i++) {
			if (PosList.contains(i)) {
				mixList.add(AppConfig.adToDownloadInfo(adlist.get(poscount)));
				poscount = poscount + 1;
			}else{
				mixList.add(mediaList.get(needcount));
				needcount = needcount + 1;
			}
		}
		return mixList;
	}
	/**
	 * Same mixing as getMIXFavoriteBeans, with the ads converted by adToVideoDataListBean.
	 */
	public static List<MediaDataListBean> getMIXVideoDataListBeans(Context context, List<MediaDataListBean> mediaList){
		if (!AppConfig.isShowSelfAD()) {
			return mediaList;
		}
		int needADcount = (int)(mediaList.size() * AppConfig.decimal);
		if (needADcount == 0 && mediaList.size() != 0) {
			needADcount = 1;
		}

		List<ADBean> adlist = AppConfig.GetSelfADByCount(context, needADcount, "yuansheng_count");
		List<MediaDataListBean> mixList = new ArrayList<>();
		List<Integer> PosList = AppConfig.GetRandomList(adlist.size(), mediaList.size()+adlist.size()); 
		int poscount = 0;
		int needcount = 0;
		for (int i = 0; i < mediaList.size()+adlist.size() ;i++) {
			if (PosList.contains(i)) {
				mixList.add(AppConfig.adToVideoDataListBean(adlist.get(poscount)));
				poscount = poscount + 1;
			}else{
				mixList.add(mediaList.get(needcount));
				needcount = needcount + 1;
			}
		}
		return mixList;
	}

	// 相邻两个广告之间的间隔
	private static int AD_NEXT_INTERVAL = 20;

	/*
	 整形数据块处理GDT广告
	 */
	public static List<ADVideoDataListBean> getGDTADVideoDataListBeans(List<ADVideoDataListBean> mediaList, LoadType loadType, int pageNum) {
		// Inserts GDT native ads into mediaList in place and returns that same list. When no ads
		// are available, it asks GDTManager to load more and returns the list unchanged, so ads
		// can appear on a later call. Only odd pageNum values receive ads.
		if (!AppConfig.isShowPosAD()) {
			return mediaList;
		}
		List<NativeMediaADData> adlist = GDTManager.getInstance().getCustomADList(); // 原生广告列表
		if (adlist == null || adlist.size() == 0) {
			GDTManager.getInstance().getAD();
			return mediaList;
		}
		if (pageNum % 2 == 0) {	// 隔页插入广告
			return mediaList;
		}

			if (mediaList == null || mediaList.size() <= 0) {
				return mediaList;
			}
			// The first slot is random within the MB bounds, and each later ad goes
			// AD_NEXT_INTERVAL (20) slots further on. Slots are indices in the growing list, so
			// they include the ads already inserted. Each placed ad is removed from the list that
			// getCustomADList returned.
			int position = RandomUtil.getRandomInterval(MB_AD_MIN_INTERVAL,
					MB_AD_MAX_INTERVAL);
		Map<Integer, Integer> adFlagMap = new HashMap<Integer, Integer>();
		boolean add = false;
		for (int index = 0; index < adlist.size(); index++) {
			if (position >= 0 && position < mediaList.size()
					&& index < adlist.size()) {
				NativeMediaADData ad = adlist.remove(index);
				add = true;
				ADVideoDataListBean adBackPlay = new ADVideoDataListBean();
				adBackPlay.setType(AD_GDT);
				adBackPlay.setAdData(ad);
				mediaList.add(position, adBackPlay);
				adFlagMap.put(index, index);
				// 刷新下一个广告显示位置
				position = position + AD_NEXT_INTERVAL;
			} else {
				// If not even the first slot fits, one ad is appended at the end instead. Example:
				// with 5 items and a first slot of 7, the ad lands at index 5.
				if (!add && index < adlist.size()) {
					ADVideoDataListBean adBackPlay = new ADVideoDataListBean();
					adBackPlay.setType(AD_GDT);
					adBackPlay.setAdData(adlist.remove(index));
					mediaList.add(mediaList.size(), adBackPlay);
					adFlagMap.put(index, index);
				}
				break;
			}
		}
		return mediaList;
	}
	/*
	 历史数据块处理GDT广告
	 */
	public static List<AdAddBean> getGDTADHistoryBean(List<AdAddBean> mediaList) {
		// Same insertion as the paged version, but with no page check and using the AD_ bounds.
		if (!AppConfig.isShowPosAD()) {
			return mediaList;
		}
		List<NativeMediaADData> adlist = GDTManager.getInstance().getCustomADList(); // 原生广告列表
		if (adlist == null || adlist.size() == 0) {
			GDTManager.getInstance().getAD();
			return mediaList;
		}
		if (mediaList == null || mediaList.size() <= 0) {
			return mediaList;
		}

		int position = RandomUtil.getRandomInterval(AD_MIN_INTERVAL,
				AD_MAX_INTERVAL); // 获取GDT广告间隔
		boolean add = false;
		Map<Integer, Integer> adFlagMap = new HashMap<Integer, Integer>();
		for (int index = 0; index < adlist.size(); index++) {
			if (position >= 0 && position < mediaList.size()
					&& index < adlist.size()) {
				NativeMediaADData ad = adlist.remove(index);
				add = true;
				AdAddBean adBean = new AdAddBean();
				adBean.setAdData(ad);
				adBean.setType(AD_GDT);
				mediaList.add(position, adBean);
				adFlagMap.put(index, index);
				// Doubling the slot spreads the ads further apart each time. A first slot of 9
				// puts the next ad at 18 and the one after at 36.
				position = position + position; // 刷新下一个广告显示位置
			} else {
				if (!add && index < adlist.size()) {
					NativeMediaADData ad = adlist.remove(index);
					AdAddBean adBean = new AdAddBean();
					adBean.setType(AD_GDT);
					adBean.setAdData(ad);
					mediaList.add(mediaList.size(), adBean);
					adFlagMap.put(index, index);
				}
				break;
			}
		}
		return mediaList;
	}

	/**
	 * Before anything else, and even on pages that get no ads, the list is padded to a multiple of
	 * three by appending copies of its first items. size % 3 is re-read on each pass. Example: 7
	 * items get items 0 and 1 appended (size 8, then 9), while 8 items get only item 0.
	 */
	public static List<ADVideoDataListBean> getGDTMBVideoDataListBeans(List<ADVideoDataListBean> mediaList, HashMap<NativeExpressADView, Integer> gdtAdfyListHash, LoadType loadType, int pageNum) {
		if (!AppConfig.isShowPosAD()) {
			return mediaList;
		}
		List<NativeExpressADView> listAd = GDTManager.getInstance()
				.getModelADList(); // 获取广告列表
		if (listAd == null || listAd.size() == 0) {
			GDTManager.getInstance().getAD();
			return mediaList;
		}
		if (mediaList != null && mediaList.size() > 0) {
			for (int i = 0; i < mediaList.size() % 3; i++) {
				mediaList.add(mediaList.size(), mediaList.get(i));
			}
		}
		if (pageNum % 2 == 0) {	// 隔页插入广告
			return mediaList;
		}
			if (mediaList == null || mediaList.size() <= 0) {
				return mediaList;
			}
			int position = RandomUtil.getRandomInterval(MB_AD_MIN_INTERVAL,
					MB_AD_MAX_INTERVAL);
		Map<Integer, Integer> adFlagMap = new HashMap<Integer, Integer>();
		int gdtCount = 0;
		for (int index = 0; index < listAd.size(); index++) {
			// Each slot is rounded down to a multiple of three and then moved on by the number of
			// ads already inserted. Example: position 5 gives slot 3, the next position is 23, and
			// that gives 21 + 1 = 22. The slot is recorded for each ad view in gdtAdfyListHash,
			// and nothing is appended when the first slot does not fit.
			int tempTag = position - position % 3 + gdtCount;
			if (tempTag >= 0 && tempTag < mediaList.size()
					&& index < listAd.size()) {
				NativeExpressADView ad = listAd.remove(index);
				gdtAdfyListHash.put(ad, tempTag);
				ADVideoDataListBean adBackPlay = new ADVideoDataListBean();
				adBackPlay.setAdView(ad);
				adBackPlay.setType(AD_GDTMB);
				mediaList.add(tempTag, adBackPlay);
				adFlagMap.put(index, index);
				gdtCount = gdtCount + 1;
				position = tempTag + AD_NEXT_INTERVAL;
			} else {
				break;
			}
		}
		return mediaList;
	}

	/**
	 * Express-ad counterpart of getGDTADHistoryBean, in which slots double in the same way. Each
	 * view's insertion index is written to gdtAdfyListHash, including the old list size used by
	 * the append fallback.
	 */
	public static List<AdAddBean> getGDTMBHistoryBean(List<AdAddBean> mediaList, HashMap<NativeExpressADView, Integer> gdtAdfyListHash) {
		if (!AppConfig.isShowPosAD()) {
			return mediaList;
		}
		List<NativeExpressADView> adlist = GDTManager.getInstance()
				.getModelADList(); // 获取广告列表
		if (adlist == null || adlist.size() == 0) {
			GDTManager.getInstance().getAD();
			return mediaList;
		}
		if (mediaList == null || mediaList.size() <= 0) {
			return mediaList;
		}

		int position = RandomUtil.getRandomInterval(AD_MIN_INTERVAL,
				AD_MAX_INTERVAL); // 获取GDT广告间隔
		boolean add = false;
		Map<Integer, Integer> adFlagMap = new HashMap<Integer, Integer>();
		for (int index = 0; index < adlist.size(); index++) {
			if (position >= 0 && position < mediaList.size()
					&& index < adlist.size()) {
				NativeExpressADView ad = adlist.remove(index);
				gdtAdfyListHash.put(ad, position);
				add = true;
				AdAddBean adBean = new AdAddBean();
				adBean.setAdView(ad);
				adBean.setType(AD_GDTMB);
				mediaList.add(position, adBean);
				adFlagMap.put(index, index);
				position = position + position; // 刷新下一个广告显示位置
			} else {
				if (!add && index < adlist.size()) {
					NativeExpressADView ad = adlist.remove(index);
					AdAddBean adBean = new AdAddBean();
					adBean.setType(AD_GDTMB);
					adBean.setAdView(ad);
					int p = mediaList.size();
					mediaList.add(p, adBean);
					gdtAdfyListHash.put(ad, p);
				}
				break;
			}
		}
		return mediaList;
	}
	
	/**
	 * Logs a click event under eventID, then acts on the ad type. For type 1, an installed app is
	 * launched; otherwise a download is started through DownLoaderAPKUtil. The browser paths cast
	 * context to Activity, so callers must pass an Activity.
	 */
	public  static void openAD(final android.content.Context context, final ADBean adbean,String eventID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", adbean.getAd_name());
		MobclickAgent.onEvent(context, eventID, map);
		if (adbean.getAd_type() == 1) {// 应用
			if (PackageUtil
					.isInstallApp(context, adbean.getAd_packagename())) {
				PackageUtil.startApp(context, adbean.getAd_packagename());
				return;
			}
			// When isConfirm is set, a dialog asks first. A false result from addDownload is
			// reported as already downloading. The empty negative listener only lets the dialog
			// close.
			if (adbean.isAd_isConfirm()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("确定下载：" + adbean.getAd_name() + "?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										if (DownLoaderAPKUtil.getInstance()
												.addDownload(adbean)) {
											Toast.makeText(
													context,
													"开始下载:"
															+ adbean.getAd_name(),
													Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(
													context,
													adbean.getAd_name()
															+ " 已经在下载了:",
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				if (DownLoaderAPKUtil.getInstance().addDownload(
						adbean)) {
					Toast.makeText(context,
							"开始下载:" + adbean.getAd_name(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							adbean.getAd_name() + " 已经在下载了:",
							Toast.LENGTH_SHORT).show();
				}
			}
		}else if (adbean.getAd_type() == 2) {
			if (adbean.getAd_apkurl().contains(".taobao.com")) {
				try {
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(adbean.getAd_apkurl().startsWith("http://")?adbean
							.getAd_apkurl().replaceFirst("http://", "taobao://"):adbean
									.getAd_apkurl().replaceFirst("https://", "taobao://"));
					intent.setData(uri);
					context.startActivity(intent);
				} catch (Exception e) {
					PackageUtil.qidongLiulanqi(
							(Activity) context, adbean.getAd_apkurl());
				}

			} else if (adbean.getAd_apkurl().contains("item.jd.com/")) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder
							.append("openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,");
					stringBuilder.append("%22skuId%22:%22");
					// The product id is the text between the host marker and ".html". If ".html"
					// is missing, indexOf returns -1, substring throws, and the catch opens the
					// browser.
					stringBuilder.append(adbean.getAd_apkurl().substring(adbean.getAd_apkurl().indexOf("item.jd.com/")+"item.jd.com/".length(),adbean.getAd_apkurl().indexOf(".html")));
					stringBuilder.append("%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D");
					Uri uri = Uri.parse(stringBuilder.toString());
					intent.setData(uri);
					context.startActivity(intent);
				} catch (Exception e) {
					PackageUtil.qidongLiulanqi(
							(Activity) context, adbean.getAd_apkurl());
				}

			} else {
				PackageUtil.qidongLiulanqi(
						(Activity) context, adbean.getAd_apkurl());
			}
		} else if (adbean.getAd_type() == 3) {

			// Type 3 reuses the ad's fields as a wxgzh entry: the package name becomes id, apkurl
			// becomes url and the thumbnail becomes thumb. The type comes from the first cached
			// wxgzh entry, or from a fixed list when none is cached.
			WXGZHInfo wxgzhInfo = new WXGZHInfo();
			if (wxgzhBeans != null && wxgzhBeans.size() > 0) {
				wxgzhInfo.type = wxgzhBeans.get(0).type;
			}else{
				wxgzhInfo.type = "pengyouquan,pengyou,putong";
			}
			wxgzhInfo.thumb = adbean.getAd_thumbnail();
			wxgzhInfo.displayName = adbean.getAd_name();
			wxgzhInfo.id = adbean.getAd_packagename();
			wxgzhInfo.url = adbean.getAd_apkurl();
			wxgzhInfo.introduction = adbean.getAd_description();
			Intent intent = new Intent(context, AdGZHSeachActivity.class);
			intent.putExtra("wxgzhbean", wxgzhInfo);
			context.startActivity(intent);
		} else {
			// Any other type, including the 0 that a missing JSON value produces, opens apkurl in
			// the browser.
			PackageUtil.qidongLiulanqi((Activity) context,
					adbean.getAd_apkurl());
		}
	}

}
