package com.melnodex.xgplayer.pay.constants;

/**
 * Settings of the sign-in and payment client.
 */
public class Constant {
    /**
     * Address of the server the app talks to (config mirrors, sign-in and pay, FM directory). The
     * one setting of it: the system property "xgplayer.server" (pom.xml's &lt;xgplayer.server&gt;);
     * on this machine it is the stand-in server of stubs/stubserver.
     */
    public static String SERVER_URL = System.getProperty("xgplayer.server", "http://127.0.0.1:8787/");

    /**
     * Dates in the server's JSON, e.g. "2024-05-01 08:30:00".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * File that keeps the device's nick sign; set by the Application once its storage is known.
     */
    public static String PAY_NICK_FILE_LOCAL_PATH = "";
}
