package com.melnodex.xgplayer.pay.common.vo;

import java.util.List;

/**
 * Answer of the sign-in: the app signed in to, the token later calls send, and the paid features.
 */
public class LoginVO {
    private String appCode;
    private String token;
    private List<UserFeatureVO> userFeatures;

    public String getAppCode() {
        return appCode;
    }

    public String getToken() {
        return token;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
