package com.melnodex.xgplayer.pay.constants;

/**
 * How an order is paid: in the Alipay app or in the WeChat app.
 */
public enum PayTypeEnum {
    ALIPAY_APP("支付宝"),
    WECHAT_APP("微信");

    private final String appName;

    PayTypeEnum(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
