package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;

/**
 * A new order for one product. extra is the JSON the screen adds (a DashangDto for rewards).
 */
public class CreateOrderDto extends BaseDto {
    private String sku;
    private BigDecimal money;
    private PayTypeEnum payType;
    private String extra;
    private String attach;

    public CreateOrderDto(String sku, BigDecimal money, PayTypeEnum payType, String extra, String attach) {
        this.sku = sku;
        this.money = money;
        this.payType = payType;
        this.extra = extra;
        this.attach = attach;
    }
}
