/*
 * Keeps the credentials and the server's login response in one private preferences file. Every
 * getter reads the file afresh, so a value written by a setter shows on the next call. BaseDto
 * takes the user name and login data from here for each request, and isVIP checks the stored
 * features against the current time.
 */
package com.melnodex.xgplayer.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;

import java.util.Date;

/**
 * The signed-in user, kept across restarts in preferences (the login data as JSON).
 */
public class CacheUtils {
    /**
     * Renaming this file leaves earlier sign-ins unread.
     */
    private static final String PREFERENCES_NAME = "pay_cache";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_DATA = "loginData";
    private static final String FEATURE_VIP = "VIP";

    private static SharedPreferences getPreferences() {
        // The system caches preferences by name, so looking them up on each call does not reread
        // the file.
        return UtilInitial.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setUserNamePassword(String userName, String password) {
        // Both values go in one edit, so they are saved together.
        getPreferences().edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    public static String getUserName() {
        // This returns "" before the first sign-in, so BaseDto then sends an empty user name.
        return getPreferences().getString(KEY_USER_NAME, "");
    }

    public static void setLoginData(LoginVO loginVO) {
        // The same Gson instance reads it back in getLoginData.
        getPreferences().edit().putString(KEY_LOGIN_DATA, HttpUtils.GSON.toJson(loginVO)).apply();
    }

    /**
     * Null until the first sign-in.
     */
    public static LoginVO getLoginData() {
        String json = getPreferences().getString(KEY_LOGIN_DATA, null);
        // Each call parses a new object, so changes to it are not saved unless passed back to
        // setLoginData.
        return json == null ? null : HttpUtils.GSON.fromJson(json, LoginVO.class);
    }

    /**
     * True while the signed-in user has a VIP feature whose expiry is still to come.
     */
    public static boolean isVIP() {
        LoginVO loginData = getLoginData();
        if (loginData == null || loginData.getUserFeatures() == null) {
            return false;
        }
        Date now = new Date();
        for (UserFeatureVO feature : loginData.getUserFeatures()) {
            // A feature "VIP" expiring tomorrow gives true. One that expired yesterday, has no
            // expiry, or is named "vip" is skipped, since the comparison is case-sensitive.
            if (FEATURE_VIP.equals(feature.getFeature()) && feature.getExpireTime() != null && feature.getExpireTime().after(now)) {
                return true;
            }
        }
        return false;
    }
}
