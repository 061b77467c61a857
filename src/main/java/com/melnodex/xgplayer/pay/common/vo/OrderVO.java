package com.melnodex.xgplayer.pay.common.vo;

import com.melnodex.xgplayer.pay.constants.PayStatusEnum;

/**
 * An order on the server and where its payment stands.
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
