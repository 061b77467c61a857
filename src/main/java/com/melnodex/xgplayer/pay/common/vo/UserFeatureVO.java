package com.melnodex.xgplayer.pay.common.vo;

import java.util.Date;

/**
 * A feature the user has paid for (e.g. "VIP") and when it ends.
 */
public class UserFeatureVO {
    private String feature;
    private Date expireTime;

    public String getFeature() {
        return feature;
    }

    public Date getExpireTime() {
        return expireTime;
    }
}
