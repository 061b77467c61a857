/*
 * Body of the orderStatus call, naming the order whose OrderVO it returns.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

public class OrderStatusDto extends BaseDto {
    private String orderNo;

    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
