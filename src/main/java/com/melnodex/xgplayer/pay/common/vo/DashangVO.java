package com.melnodex.xgplayer.pay.common.vo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One reward (打赏) someone gave.
 */
public class DashangVO {
    private String nickName;
    private String remark;
    private BigDecimal price;
    private Date createTime;

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Never null: a row without a time dates from 1970.
     */
    public Date getCreateTime() {
        return createTime == null ? new Date(0) : createTime;
    }
}
