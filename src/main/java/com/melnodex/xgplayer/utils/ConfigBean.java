package com.melnodex.xgplayer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsed config.json (AppConfig.getConfigBean). Every string starts as "" and every map
 * exists, because AppConfig splits and puts without null checks. Each no…channel value is a comma
 * list of version codes that turn a feature off; the …type values are "code:value" lists.
 */
public class ConfigBean {

    public UpdateMsg updatemsg = new UpdateMsg();

    public Map<String, String> ad_banner_idMap = new HashMap<>();
    public Map<String, String> ad_ysbanner_idMap = new HashMap<>();
    public Map<String, String> ad_kp_idMap = new HashMap<>();
    public Map<String, String> ad_cp_idMap = new HashMap<>();
    public Map<String, String> ad_tp_idMap = new HashMap<>();
    public Map<String, String> ad_pos_idMap = new HashMap<>();

    public String cpuidorurl = "";
    public String nomeinvchannel = "";
    public String nocpuadchannel = "";
    public String nofenxiang = "";
    public String nozhikouling = "";
    public String nohaoping = "";
    public String noadbannerchannel = "";
    public String noadkpchannel = "";
    public String noadtpchannel = "";
    public String noadcpchannel = "";
    public String noupdatechannel = "";
    public String noselfadchannel = "";
    public String noaddvideochannel = "";
    public String noshowdschannel = "";
    public String noadVideowebchannel = "";
    public String noadposchannel = "";
    public String nosearchpaychannel = "";
    public String playonwebchannel = "";
    public String nogzhchannel = "";
    public String bannertype = "";
    public String cptype = "";
    public String kptype = "";
    public String tptype = "";
    public String postype = "";

    /**
     * The "updatemsg" object: the newest version and where to get it.
     */
    public static class UpdateMsg {
        public String msg = "";
        public int versioncode;
        public String url = "";
        public String packageName = "";
    }
}
