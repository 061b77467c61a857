package com.melnodex.xgplayer.pay;

import com.melnodex.xgplayer.pay.common.vo.LoginVO;

/**
 * Request body of a server call: who asks. Filled from the signed-in user that CacheUtils keeps.
 */
public class BaseDto {
    protected String appCode;
    protected String userName;
    protected String token;

    public BaseDto() {
        userName = CacheUtils.getUserName();
        LoginVO loginData = CacheUtils.getLoginData();
        if (loginData != null) {
            appCode = loginData.getAppCode();
            token = loginData.getToken();
        }
    }
}
